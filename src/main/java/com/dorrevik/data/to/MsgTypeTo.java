/*
 * Describes one message category as Gson decodes it: id, name, icon, latest message time and
 * content, new-message count, sender and session. Only id and name are exposed publicly, and
 * getKey returns the same id under another name; the other fields have private accessors and
 * appear in toString. writeToParcel appends its eight fields after the BaseTO state, the Parcel
 * constructor reads them back in that order, and CREATOR is the entry point Android uses.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One message category entry from the init response's msg_types list, unparcelled through CREATOR
 * inside InitInfoTO.
 */
public class MsgTypeTo extends BaseTO {
    /**
     * 消息cate id
     */
    @SerializedName("id")
    private long id;

    /**
     * 消息cate名称
     */
    @SerializedName("name")
    private String name;

    /**
     * 消息cate图标
     */
    @SerializedName("icon")
    private String icon;

    /**
     * 最新消息发送时间
     */
    @SerializedName("latest_msg_time")
    private String latestMsgTime;

    /**
     * 最新消息content
     */
    @SerializedName("latest_msg_content")
    private String latestMsgContent;

    /**
     * 新消息数
     */
    @SerializedName("new_msg_num")
    private int newMsgNum;

    /**
     * 发件人mid
     */
    @SerializedName("sender_mid")
    private int senderMid;

    /**
     * 会话id
     */
    @SerializedName("session_id")
    private String sessionId;

    /**
     * Gson uses this no-arg constructor when one exists, so fields missing from the JSON stay at 0
     * or null.
     */
    public MsgTypeTo() {
    }

    /**
     * getId and getKey return the same long, so either one identifies the type.
     */
    public final long getId() {
        return id;
    }

    private void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getIcon() {
        return icon;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * latest_msg_time arrives as a string and is kept as text; nothing in this class parses it
     * into a time value.
     */
    private String getLatestMsgTime() {
        return latestMsgTime;
    }

    private void setLatestMsgTime(String latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    private String getLatestMsgContent() {
        return latestMsgContent;
    }

    private void setLatestMsgContent(String latestMsgContent) {
        this.latestMsgContent = latestMsgContent;
    }

    /**
     * newMsgNum and senderMid are plain ints while id is a long, and the parcel mirrors this with
     * writeInt versus writeLong.
     */
    private int getNewMsgNum() {
        return newMsgNum;
    }

    private void setNewMsgNum(int newMsgNum) {
        this.newMsgNum = newMsgNum;
    }

    private int getSenderMid() {
        return senderMid;
    }

    private void setSenderMid(int senderMid) {
        this.senderMid = senderMid;
    }

    private String getSessionId() {
        return sessionId;
    }

    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The type's key in the message settings ("dj_KEY_SETTING_PREFIX_" + id). */
    public final long getKey() { return id; }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then id as a long, followed by the strings and ints in declaration
        // order. The constructor reads the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(latestMsgTime);
        dest.writeString(latestMsgContent);
        dest.writeInt(newMsgNum);
        dest.writeInt(senderMid);
        dest.writeString(sessionId);
    }

    /**
     * Must call super(in) first so the base-class fields are consumed before this class's own
     * fields.
     */
    protected MsgTypeTo(Parcel in) {
        super(in);
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        latestMsgTime = in.readString();
        latestMsgContent = in.readString();
        newMsgNum = in.readInt();
        senderMid = in.readInt();
        sessionId = in.readString();
    }

    /**
     * Android finds this CREATOR by name when unparcelling, including when an enclosing object
     * reads a list of these entries through it.
     */
    public static final Parcelable.Creator<MsgTypeTo> CREATOR = new Parcelable.Creator<MsgTypeTo>() {
        @Override
        public MsgTypeTo createFromParcel(Parcel source) {
            return new MsgTypeTo(source);
        }

        @Override
        public MsgTypeTo[] newArray(int size) {
            return new MsgTypeTo[size];
        }
    };

    @Override
    public String toString() {
        // latestMsgTime is printed under the label lastestMsgTime, so a search of logged output
        // has to use the label as printed.
        return "MsgTypeTo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", lastestMsgTime='" + latestMsgTime + '\'' +
                ", latestMsgContent='" + latestMsgContent + '\'' +
                ", newMsgNum=" + newMsgNum +
                ", senderMid=" + senderMid +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
