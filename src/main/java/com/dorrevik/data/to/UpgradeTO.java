/*
 * Describes an available app upgrade as Gson maps it from JSON: version code and name, a download
 * url, a force flag, a note, a size, a time and a second url. Many public accessors are aliases of
 * one field, so the note, the force test and the gc_url value each have several names that always
 * agree. The Parcelable part writes the base fields and then these eight values, and the Parcel
 * constructor reads them back in the same order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpgradeTO extends BaseTO {
    /**
     * Kept as the JSON string; nothing here parses it into a number.
     */
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("force")
    private int force;//1表示强制更新 0表示非强制更新
    @SerializedName("msg")
    private String msg;
    @SerializedName("size")
    private long size;
    @SerializedName("time")
    private String time;
    @SerializedName("gc_url")
    private String gcUrl;

    public final String getVersionCode() {
        return versionCode;
    }

    private void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public final String getVersionName() {
        return versionName;
    }

    private void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    private void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    private int getForce() {
        return force;
    }

    private void setForce(int force) {
        this.force = force;
    }

    /**
     * Only the exact value 1 counts as forced: 0, 2, or a missing key (which leaves the default 0)
     * all give false.
     */
    public final boolean isForced() {
        return force == 1;
    }

    public final String getUpgradeNote() {
        return msg;
    }

    /**
     * getDescription, getUpdateDesc, getUpdateInfo and getUpgradeNote all return msg.
     */
    public final String getDescription() { return msg; }

    public final String getUpdateDesc() { return msg; }

    public final String getUpdateInfo() { return msg; }

    public final long getFileSize() { return size; }

    /**
     * Both force aliases delegate to isForced, so the force == 1 rule lives in one place.
     */
    public final boolean isForceUpdate() { return isForced(); }

    public final boolean isForceUpgrade() { return isForced(); }

    /** The game-centre page the upgrade screen's icon and banner open. */
    public final String getPageUrl() { return gcUrl; }

    public final String getAdUrl() { return gcUrl; }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    public final long getSize() {
        return size;
    }

    private void setSize(long size) {
        this.size = size;
    }

    public final String getTime() {
        return time;
    }

    private void setTime(String time) {
        this.time = time;
    }

    public final String getGcUrl() {
        return gcUrl;
    }

    private void setGcUrl(String gcUrl) {
        this.gcUrl = gcUrl;
    }

    public UpgradeTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.downloadUrl);
        // The raw int is parcelled, not the isForced boolean, so a value such as 2 survives the
        // round trip.
        dest.writeInt(this.force);
        dest.writeString(this.msg);
        dest.writeLong(this.size);
        dest.writeString(this.time);
        dest.writeString(this.gcUrl);
    }

    protected UpgradeTO(Parcel in) {
        super(in);
        this.versionCode = in.readString();
        this.versionName = in.readString();
        this.downloadUrl = in.readString();
        this.force = in.readInt();
        this.msg = in.readString();
        // Read as a long to match writeLong; an int read here would shift every later value.
        this.size = in.readLong();
        this.time = in.readString();
        this.gcUrl = in.readString();
    }

    public static final Parcelable.Creator<UpgradeTO> CREATOR = new Parcelable.Creator<UpgradeTO>() {
        @Override
        public UpgradeTO createFromParcel(Parcel source) {
            return new UpgradeTO(source);
        }

        @Override
        public UpgradeTO[] newArray(int size) {
            return new UpgradeTO[size];
        }
    };

}
