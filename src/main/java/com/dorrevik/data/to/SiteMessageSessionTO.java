/*
 * Holds one message session as Gson fills it from JSON, with keys such as "id" and "delete"
 * landing in sessionId and deleteFlag, and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one fixed order of eight values, and
 * CREATOR is how Android rebuilds an instance from that stream. Every getter and setter is
 * private, so other classes cannot call them and see the values only through toString.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SiteMessageSessionTO extends BaseTO {

    @SerializedName("bigMid")
    private long bigMid;
    @SerializedName("bigNickName")
    private String bigNickName;
    @SerializedName("delete")
    private int deleteFlag;
    /**
     * The "id" value is a string, so the parcel carries it with writeString and readString rather
     * than as an int or long.
     */
    @SerializedName("id")
    private String sessionId;
    @SerializedName("lastSessionTime")
    private long lastSessionTime;
    @SerializedName("sendCount")
    private int sendCount;
    @SerializedName("smMid")
    private long smMid;
    @SerializedName("smNickName")
    private String smNickName;


    public SiteMessageSessionTO() {
    }

    /**
     * Reads long, string, int, string, long, int, long, string, the exact order writeToParcel
     * writes; changing one side alone shifts every later read onto the wrong bytes.
     */
    protected SiteMessageSessionTO(Parcel in) {
        bigMid = in.readLong();
        bigNickName = in.readString();
        deleteFlag = in.readInt();
        sessionId = in.readString();
        lastSessionTime = in.readLong();
        sendCount = in.readInt();
        smMid = in.readLong();
        smNickName = in.readString();
    }

    /**
     * Android finds this public static field when it unparcels the class; createFromParcel hands
     * the stream to the Parcel constructor.
     */
    public static final Parcelable.Creator<SiteMessageSessionTO> CREATOR = new Parcelable.Creator<SiteMessageSessionTO>() {
        @Override
        public SiteMessageSessionTO createFromParcel(Parcel in) {
            return new SiteMessageSessionTO(in);
        }

        @Override
        public SiteMessageSessionTO[] newArray(int size) {
            return new SiteMessageSessionTO[size];
        }
    };

    private long getBigMid() {
        return bigMid;
    }

    private void setBigMid(long bigMid) {
        this.bigMid = bigMid;
    }

    private String getBigNickName() {
        return bigNickName;
    }

    private void setBigNickName(String bigNickName) {
        this.bigNickName = bigNickName;
    }

    private int getDeleteFlag() {
        return deleteFlag;
    }

    private void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    private String getSessionId() {
        return sessionId;
    }

    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private long getLastSessionTime() {
        return lastSessionTime;
    }

    private void setLastSessionTime(long lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    private int getSendCount() {
        return sendCount;
    }

    private void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    private long getSmMid() {
        return smMid;
    }

    private void setSmMid(long smMid) {
        this.smMid = smMid;
    }

    private String getSmNickName() {
        return smNickName;
    }

    private void setSmNickName(String smNickName) {
        this.smNickName = smNickName;
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Labels values with the JSON keys "delete" and "id" instead of the field names; a null
        // string prints as 'null' inside the quotes.
        return "SiteMessageSessionTO{" +
                "bigMid=" + bigMid +
                ", bigNickName='" + bigNickName + '\'' +
                ", delete=" + deleteFlag +
                ", id='" + sessionId + '\'' +
                ", lastSessionTime=" + lastSessionTime +
                ", sendCount=" + sendCount +
                ", smMid=" + smMid +
                ", smNickName='" + smNickName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string written here comes back as null from readString, so a missing nickname or
        // id survives the round trip.
        dest.writeLong(this.bigMid);
        dest.writeString(this.bigNickName);
        dest.writeInt(this.deleteFlag);
        dest.writeString(this.sessionId);
        dest.writeLong(this.lastSessionTime);
        dest.writeInt(this.sendCount);
        dest.writeLong(this.smMid);
        dest.writeString(this.smNickName);
    }
}
