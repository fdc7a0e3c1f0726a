/*
 * Holds one message parsed from JSON: sender nickname, title, url, content in HTML and plain-text
 * forms, a creation time and a business category, plus a flag set locally. getContent picks one of
 * the two content forms. The Parcelable methods carry all nine fields, including the flag, so a
 * flag set in one component survives being passed to another.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 公告
 */
@SuppressWarnings("unused")
public class MessageTO implements Parcelable {
    @SerializedName("objId")
    private String objId;

    @SerializedName("senderNickName")
    private String senderNickName;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("contentHTML")
    private String contentHtml;

    @SerializedName("contentTXT")
    private String contentTxt;

    @SerializedName("createTime")
    private long createTime;

    @SerializedName("businessCategory")
    private int businessCategory;

    /**
     * 本地标志位
     */
    private int flag;

    public MessageTO() {

    }

    /**
     * True only when the flag is exactly 1; 0, 2 or any other value counts as not set.
     */
    public final boolean isFlagSet() {
        return flag == 1;
    }

    public final String getObjId() {
        return objId;
    }

    public final void setObjId(String objId) {
        this.objId = objId;
    }

    public final String getSenderNickName() {
        return senderNickName;
    }

    public final void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prefers the HTML form. TextUtils.isEmpty treats null and "" alike, so a null or ""
     * contentHtml with contentTxt "hi" returns "hi". If both are empty, the text form is returned,
     * and it may be null.
     */
    public final String getContent() {
        return TextUtils.isEmpty(contentHtml) ? contentTxt : contentHtml;
    }

    /**
     * Only the HTML form has a public setter; the text form can be set only by Gson or by reading
     * a Parcel.
     */
    public final void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    private String getContentTxt() {
        return contentTxt;
    }

    private void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getBusinessCategory() {
        return businessCategory;
    }

    public final void setBusinessCategory(int businessCategory) {
        this.businessCategory = businessCategory;
    }

    private int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings, then the long createTime, then two ints. The Parcel constructor must
     * read a long at that slot, because reading an int instead would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objId);
        dest.writeString(this.senderNickName);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.contentHtml);
        dest.writeString(this.contentTxt);
        dest.writeLong(this.createTime);
        dest.writeInt(this.businessCategory);
        dest.writeInt(this.flag);
    }

    protected MessageTO(Parcel in) {
        this.objId = in.readString();
        this.senderNickName = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.contentHtml = in.readString();
        this.contentTxt = in.readString();
        this.createTime = in.readLong();
        this.businessCategory = in.readInt();
        this.flag = in.readInt();
    }

    public static final Parcelable.Creator<MessageTO> CREATOR = new Parcelable.Creator<MessageTO>() {
        public MessageTO createFromParcel(Parcel source) {
            return new MessageTO(source);
        }

        public MessageTO[] newArray(int size) {
            return new MessageTO[size];
        }
    };
}
