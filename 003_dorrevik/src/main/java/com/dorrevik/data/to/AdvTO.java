/*
 * Holds one advertisement entry that Gson fills from the JSON keys id, title, pic, url, scheme_url
 * and trigger_point, and carries it between Android components as a Parcelable. A Parcel stores
 * values by position, not by name. So writeToParcel and the Parcel constructor must handle the six
 * fields in the same order and with the same types. CREATOR rebuilds instances through that
 * constructor.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvTO implements Parcelable {

    /**
     * These are distinct powers of two, so they can be OR-ed into one int and tested with AND; for
     * example FLAG_1 | FLAG_4 is 5, and 5 & FLAG_4 is non-zero.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;
    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("pic")
    private String pic;
    @SerializedName("url")
    private String url;
    @SerializedName("scheme_url")
    private String schemeUrl;
    @SerializedName("trigger_point")
    private int triggerPoint;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPic() {
        return pic;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getSchemeUrl() {
        return schemeUrl;
    }

    public final void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public final int getTriggerPoint() {
        return triggerPoint;
    }

    public final void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is int, four strings, int; the Parcel constructor reads back in
        // exactly this sequence.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeString(this.url);
        dest.writeString(this.schemeUrl);
        dest.writeInt(this.triggerPoint);
    }

    public AdvTO() {
    }

    /**
     * Must mirror writeToParcel step for step, or later fields get values meant for earlier ones;
     * a new field goes at the same position in both methods.
     */
    protected AdvTO(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
        this.url = in.readString();
        this.schemeUrl = in.readString();
        this.triggerPoint = in.readInt();
    }

    public static final Parcelable.Creator<AdvTO> CREATOR = new Parcelable.Creator<AdvTO>() {
        @Override
        public AdvTO createFromParcel(Parcel source) {
            return new AdvTO(source);
        }

        @Override
        public AdvTO[] newArray(int size) {
            return new AdvTO[size];
        }
    };
}
