/*
 * Holds one account's remark record, which Gson fills from the JSON keys shown and which Android
 * passes between components as a Parcelable. Several public getters return the same mid or
 * lastTime field under different names. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 账号备注信息
 */
public class AccountRemarkTO implements Parcelable {
    /**
     * appId has only private accessors, so code outside this class can set it only through Gson or
     * a Parcel.
     */
    @SerializedName("appId")
    private long appId;

    @SerializedName("mid")
    private long mid;

    @SerializedName("remark")
    private String remark;

    @SerializedName("lastAppName")
    private String lastAppName;

    @SerializedName("lastTime")
    private String lastTime;

    public AccountRemarkTO() {

    }


    // The saved-account maps are keyed by mid under each of these names.
    public final long getId() { return mid; }

    public final long getUserId() { return mid; }

    /**
     * Despite the name, this returns the numeric mid, not a text name.
     */
    public final long getUsername() { return mid; }

    public final String getLastApp() { return lastAppName; }

    public final String getDate() { return lastTime; }

    /**
     * Like getDate, this returns the raw lastTime string unparsed, or null if the JSON omitted it.
     */
    public final String getLastDate() { return lastTime; }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as appId, mid, remark, lastAppName, lastTime. Changing this order
        // without changing the constructor below shifts every later field on read.
        dest.writeLong(this.appId);
        dest.writeLong(this.mid);
        dest.writeString(this.remark);
        dest.writeString(this.lastAppName);
        dest.writeString(this.lastTime);
    }

    /**
     * Reads fields back in the same order writeToParcel wrote them. Null strings survive the round
     * trip.
     */
    protected AccountRemarkTO(Parcel in) {
        this.appId = in.readLong();
        this.mid = in.readLong();
        this.remark = in.readString();
        this.lastAppName = in.readString();
        this.lastTime = in.readString();
    }

    public static final Parcelable.Creator<AccountRemarkTO> CREATOR = new Parcelable.Creator<AccountRemarkTO>() {
        public AccountRemarkTO createFromParcel(Parcel source) {
            return new AccountRemarkTO(source);
        }

        // The new array's slots are all null, and the Parcel framework fills them.
        public AccountRemarkTO[] newArray(int size) {
            return new AccountRemarkTO[size];
        }
    };

    /**
     * Private accessors are kept only for reflection-free use; Gson fills fields directly and
     * ignores them.
     */
    private long getAppId() {
        return appId;
    }

    private void setAppId(long appId) {
        this.appId = appId;
    }

    public final long getMid() {
        return mid;
    }

    private void setMid(long mid) {
        this.mid = mid;
    }

    public final String getRemark() {
        return remark;
    }

    /**
     * This is the only public setter, so remark is the one field outside code can change after
     * loading.
     */
    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getLastAppName() {
        return lastAppName;
    }

    private void setLastAppName(String lastAppName) {
        this.lastAppName = lastAppName;
    }

    public final String getLastTime() {
        return lastTime;
    }

    private void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

}
