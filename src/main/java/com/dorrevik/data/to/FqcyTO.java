package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The message loop of the init reply ("msg_loop_action"): the polling frequencies the SDK keeps as
 * dj_key_fqcy_msg (type), dj_key_fqcy_ann (value) and dj_key_fqcy_url (url).
 */
public class FqcyTO implements Parcelable {
    /**
     * Gson builds this through the no-arg constructor, so a missing key leaves 0 or null.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("value")
    private int value;
    @SerializedName("url")
    private String url;

    public FqcyTO() {
    }

    public final int getType() { return type; }

    /**
     * Returns the "value" field, not a count of anything.
     */
    public final int getCount() { return value; }

    public final String getUrl() { return url; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order type, value, url must match the Parcel constructor; a change in one needs the
        // same change in the other.
        dest.writeInt(this.type);
        dest.writeInt(this.value);
        dest.writeString(this.url);
    }

    /**
     * Reads in the order writeToParcel wrote; url comes back null if it was written as null.
     */
    protected FqcyTO(Parcel in) {
        this.type = in.readInt();
        this.value = in.readInt();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<FqcyTO> CREATOR = new Parcelable.Creator<FqcyTO>() {
        @Override
        public FqcyTO createFromParcel(Parcel source) {
            return new FqcyTO(source);
        }

        @Override
        public FqcyTO[] newArray(int size) {
            return new FqcyTO[size];
        }
    };
}
