/*
 * Holds a message, a state code and two URLs that Gson reads from JSON and that components pass
 * around as a Parcelable. Other classes can read the message and the two URLs, but every setter is
 * private, so the class offers no public way to change any field.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CloseTestTO implements Parcelable {

    @SerializedName("msg")
    private String msg;
    /**
     * Parcelled along with the other fields, but only private accessors exist.
     */
    @SerializedName("state")
    private int state;
    /**
     * Both getUrl and getMoreUrl return this field.
     */
    @SerializedName("url")
    private String url;
    @SerializedName("detail_url")
    private String detailUrl;

    public final String getMsg() {
        return msg;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    private int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
    }

    public final String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public final String getDetailUrl() {
        return detailUrl;
    }

    private void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public CloseTestTO() {
    }

    /**
     * Same field as getMsg.
     */
    public final String getTitle() { return msg; }

    /** The "learn more" page of the closed test. */
    public final String getMoreUrl() { return url; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is String, int, String, String, and the Parcel constructor below reads in the
        // same order.
        dest.writeString(this.msg);
        dest.writeInt(this.state);
        dest.writeString(this.url);
        dest.writeString(this.detailUrl);
    }

    protected CloseTestTO(Parcel in) {
        this.msg = in.readString();
        this.state = in.readInt();
        this.url = in.readString();
        this.detailUrl = in.readString();
    }

    public static final Parcelable.Creator<CloseTestTO> CREATOR = new Parcelable.Creator<CloseTestTO>() {
        @Override
        public CloseTestTO createFromParcel(Parcel source) {
            return new CloseTestTO(source);
        }

        @Override
        public CloseTestTO[] newArray(int size) {
            // Slots stay null until filled.
            return new CloseTestTO[size];
        }
    };
}
