/*
 * Holds one message-center entry that Gson reads from JSON and that Android components pass around
 * as a Parcelable. Each @SerializedName ties a field to its JSON key. writeToParcel and the Parcel
 * constructor move the same eight fields in the same order, and CREATOR rebuilds an entry from
 * that stream. A second set of getters returns the same fields under other names, so one setter
 * changes what both names return.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CenterMessageTO implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("latest_msg_time")
    private long latestMsgTime;
    @SerializedName("latest_msg_content")
    private String latestMsgContent;
    /**
     * Held as a String, not a number, so it is passed on as the server sent it.
     */
    @SerializedName("new_msg_num")
    private String newMsgNum;
    @SerializedName("sender_mid")
    private long senderMid;
    @SerializedName("session_id")
    private String sessionId;

    // Other names the callers use: the category id is the message type, name its title, icon its
    // avatar, and the session / sender ids identify a chat.
    public final long getType() { return id; }

    public final String getTitle() { return name; }

    public final String getIconUrl() { return icon; }

    /**
     * Same field as getIconUrl and getIcon, so setIcon changes all three.
     */
    public final String getAvatarUrl() { return icon; }

    public final long getTime() { return latestMsgTime; }

    public final String getContent() { return latestMsgContent; }

    /**
     * Returns the raw string unparsed. It is null when the JSON had no new_msg_num key or its
     * value was null.
     */
    public final String getCount() { return newMsgNum; }

    public final String getChatId() { return sessionId; }

    /**
     * Returns the primitive, while getSenderMid returns the same value boxed.
     */
    public final long getTargetId() { return senderMid; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is long, String, String, long, String, String, long, String. The Parcel
        // constructor must read in exactly this order, or every later field gets the wrong bytes.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeLong(this.latestMsgTime);
        dest.writeString(this.latestMsgContent);
        dest.writeString(this.newMsgNum);
        dest.writeLong(this.senderMid);
        dest.writeString(this.sessionId);
    }

    /**
     * Longs start at 0 and strings at null until Gson or the setters fill them.
     */
    public CenterMessageTO() {
    }

    protected CenterMessageTO(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.icon = in.readString();
        this.latestMsgTime = in.readLong();
        this.latestMsgContent = in.readString();
        this.newMsgNum = in.readString();
        this.senderMid = in.readLong();
        this.sessionId = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild entries, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<CenterMessageTO> CREATOR = new Parcelable.Creator<CenterMessageTO>() {
        @Override
        public CenterMessageTO createFromParcel(Parcel source) {
            return new CenterMessageTO(source);
        }

        @Override
        public CenterMessageTO[] newArray(int size) {
            // Every slot of the returned array is null.
            return new CenterMessageTO[size];
        }
    };

    /**
     * Same field as getType, so setId changes both.
     */
    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Same value that getTime returns.
     */
    public final long getLatestMsgTime() {
        return latestMsgTime;
    }

    public final void setLatestMsgTime(long latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    public final String getLatestMsgContent() {
        return latestMsgContent;
    }

    public final void setLatestMsgContent(String latestMsgContent) {
        this.latestMsgContent = latestMsgContent;
    }

    public final String getNewMsgNum() {
        return newMsgNum;
    }

    public final void setNewMsgNum(String newMsgNum) {
        this.newMsgNum = newMsgNum;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public final Long getSenderMid() {
        return senderMid;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException.
     */
    public final void setSenderMid(Long senderMid) {
        this.senderMid = senderMid;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Labels use the JSON key names rather than the field names.
        return "CenterMessageTO{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", latest_msg_time=" + latestMsgTime +
                ", latest_msg_content='" + latestMsgContent + '\'' +
                ", new_msg_num='" + newMsgNum + '\'' +
                ", sender_mid=" + senderMid +
                ", session_id='" + sessionId + '\'' +
                '}';
    }
}
