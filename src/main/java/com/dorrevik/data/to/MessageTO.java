/*
 * Holds one message as Gson decodes it from the serialized names, plus a read flag that has no
 * serialized name. Several alias accessors read and write the same few fields, so a value set
 * under one name is what every other name for that field returns. getContent picks the rich-text
 * body when it is non-empty and the plain text otherwise, and isRead turns the integer flag into a
 * boolean. For passing between components, writeToParcel and the Parcel constructor walk the same
 * eleven values in one fixed sequence, and CREATOR is what Android calls to rebuild an instance.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A single message. It implements Parcelable directly rather than extending BaseTO, so there is no
 * parent state in its parcel.
 */
public class MessageTO implements Parcelable {
    /**
     * 消息id
     */
    @SerializedName("objId")
    private String objId;

    /**
     * 发送者昵称
     */
    @SerializedName("senderNickName")
    private String senderNickName;

    /**
     * 消息标题。
     */
    @SerializedName("title")
    private String title;

    /**
     * 内容地址
     */
    @SerializedName("url")
    private String url;

    /**
     * 消息内容（富文本）
     */
    @SerializedName("contentHTML")
    private String contentHtml;

    /**
     * 消息内容（文本）
     */
    @SerializedName("contentTXT")
    private String contentText;

    /**
     * 消息发布时间
     */
    @SerializedName("createTime")
    private long createTime;

    /**
     * 业务类型
     */
    @SerializedName("businessCategory")
    private int businessCategory;

    /**
     * 开始时间
     */
    @SerializedName("startTime")
    private long startTime;

    /**
     * 结束时间
     */
    @SerializedName("endTime")
    private long endTime;

    /**
     * 是否已读。1：已读，0：未读。默认为 0
     */
    private int readFlag;

    /**
     * Gson uses this no-arg constructor when one exists, so any field absent from the JSON keeps
     * its Java default; for example readFlag stays 0 and the message counts as unread.
     */
    public MessageTO() {
    }

    /**
     * Only the exact value 1 counts as read. Any other value, including the default 0, is unread.
     */
    public final boolean isRead() {
        return this.readFlag == 1;
    }

    public final String getObjId() {
        return this.objId;
    }

    public final void setObjId(String msgid) {
        this.objId = msgid;
    }

    public final String getSenderNickName() {
        return this.senderNickName;
    }

    public final void setSenderNickName(String str) {
        this.senderNickName = str;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    /**
     * Prefers the rich-text body. It falls back to plain text when the HTML is null or empty, so
     * it returns null only if both are missing.
     */
    public final String getContent() {
        // TextUtils.isEmpty is true for both null and "", so setContent("") with contentText "hi"
        // makes this return "hi", while a contentHtml of "<p>x</p>" is returned even when
        // contentText is also set.
        if (TextUtils.isEmpty(contentHtml)) {
            return contentText;
        }

        return contentHtml;
    }

    public final void setContentHtml(String str) {
        this.contentHtml = str;
    }

    public final String getContentText() {
        return this.contentText;
    }

    public final void setContentText(String str) {
        this.contentText = str;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getBusinessCategory() {
        return this.businessCategory;
    }

    public final void setBusinessCategory(int businessCategory) {
        this.businessCategory = businessCategory;
    }

    /**
     * Private, so outside this class the raw flag value shows up only through isRead and toString.
     */
    private int getReadFlag() {
        return this.readFlag;
    }

    /**
     * Stores any int unchanged; a value such as 2 is kept, but isRead still reports false for it.
     */
    public final void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * getStartTime is public, but setStartTime, getEndTime and setEndTime are private, so the
     * start and end times are filled by Gson or the Parcel constructor rather than by callers.
     */
    public final long getStartTime() {
        return this.startTime;
    }

    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private long getEndTime() {
        return this.endTime;
    }

    private void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    // Other names the callers use: objId is the id, createTime the publish time, the business
    // category the message type and url its link.
    public final String getId() { return objId; }

    /**
     * Writes the same objId field as setObjId, so whichever of the two runs last decides the id.
     */
    public final void setId(String id) { this.objId = id; }

    public final String getMessageId() { return objId; }

    public final String getSenderNickname() { return senderNickName; }

    public final void setSenderNickname(String senderNickname) { this.senderNickName = senderNickname; }

    /**
     * Sets only the HTML body and leaves contentText as it was, so the plain text still serves as
     * the fallback in getContent.
     */
    public final void setContent(String content) { this.contentHtml = content; }

    public final String getHtmlContent() { return contentHtml; }

    public final void setHtmlContent(String htmlContent) { this.contentHtml = htmlContent; }

    public final long getPublishTime() { return createTime; }

    public final void setPublishTime(long publishTime) { this.createTime = publishTime; }

    public final long getTime() { return createTime; }

    public final void setTime(long time) { this.createTime = time; }

    /**
     * Writes the same field as setReadFlag and setReadStatus, and only the value 1 makes isRead
     * true.
     */
    public final void setRead(int read) { this.readFlag = read; }

    public final void setReadStatus(int readStatus) { this.readFlag = readStatus; }

    public final String getLink() { return url; }

    public final String getLinkUrl() { return url; }

    public final void setLinkUrl(String linkUrl) { this.url = linkUrl; }

    public final int getType() { return businessCategory; }

    public final void setType(int type) { this.businessCategory = type; }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(objId);
        parcel.writeString(senderNickName);
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeString(contentHtml);
        parcel.writeString(contentText);
        parcel.writeLong(createTime);
        parcel.writeInt(businessCategory);
        // readFlag is written before startTime and endTime, which is not the declaration order,
        // and the Parcel constructor reads in this same sequence.
        parcel.writeInt(readFlag);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
    }

    /**
     * Field-for-field mirror of writeToParcel. Reordering either side corrupts every value that
     * follows.
     */
    protected MessageTO(Parcel parcel) {
        objId = parcel.readString();
        senderNickName = parcel.readString();
        title = parcel.readString();
        url = parcel.readString();
        contentHtml = parcel.readString();
        contentText = parcel.readString();
        createTime = parcel.readLong();
        businessCategory = parcel.readInt();
        readFlag = parcel.readInt();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild a MessageTO from a
     * Parcel, and newArray supplies typed arrays of the requested size.
     */
    public static final Creator<MessageTO> CREATOR = new Creator<MessageTO>() {
        @Override
        public MessageTO createFromParcel(Parcel parcel) {
            return new MessageTO(parcel);
        }

        @Override
        public MessageTO[] newArray(int i) {
            return new MessageTO[i];
        }
    };

    @Override
    public String toString() {
        // The labels use the alias names, so objId prints as id, createTime as publishTime and
        // readFlag as read; startTime and endTime are not included.
        return "MessageTO{id='" + this.objId + '\'' + ", senderNickname='" + this.senderNickName + '\'' + ", title='" + this.title + '\''
                + ", url='" + this.url + '\'' + ", contentHtml='" + this.contentHtml + '\'' + ", contentText='" + this.contentText + '\''
                + ", publishTime=" + this.createTime + ", businessCategory=" + this.businessCategory + ", read=" + this.readFlag + '}';
    }
}
