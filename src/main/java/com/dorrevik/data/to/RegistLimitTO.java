package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The registration limit of the init reply ("reg_limit"): how many registrations in what
 * interval, the most allowed, the wait after, and whether the limit is on (enabled 1).
 */
public class RegistLimitTO implements Parcelable {
    /**
     * A key missing from the reply leaves its field at 0.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("interval")
    private int interval;
    @SerializedName("max_count")
    private int maxCount;
    @SerializedName("timeout")
    private int timeout;
    @SerializedName("enabled")
    private int enabled;

    public RegistLimitTO() {
    }

    public final int getCount() { return count; }

    public final int getInterval() { return interval; }

    public final int getMaxCount() { return maxCount; }

    public final int getTimeout() { return timeout; }

    /**
     * Only exactly 1 turns the limit on; 0, a missing key or any other value means off.
     */
    public final boolean isEnabled() { return enabled == 1; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five are ints, so a different order here than in the constructor would swap values
        // without any error.
        dest.writeInt(this.count);
        dest.writeInt(this.interval);
        dest.writeInt(this.maxCount);
        dest.writeInt(this.timeout);
        dest.writeInt(this.enabled);
    }

    /**
     * Must read count, interval, maxCount, timeout, enabled in the order writeToParcel wrote them.
     */
    protected RegistLimitTO(Parcel in) {
        this.count = in.readInt();
        this.interval = in.readInt();
        this.maxCount = in.readInt();
        this.timeout = in.readInt();
        this.enabled = in.readInt();
    }

    public static final Parcelable.Creator<RegistLimitTO> CREATOR = new Parcelable.Creator<RegistLimitTO>() {
        @Override
        public RegistLimitTO createFromParcel(Parcel source) {
            return new RegistLimitTO(source);
        }

        @Override
        public RegistLimitTO[] newArray(int size) {
            return new RegistLimitTO[size];
        }
    };
}
