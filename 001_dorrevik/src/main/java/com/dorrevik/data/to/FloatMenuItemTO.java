/*
 * Holds one item parsed from JSON: an int action, the pic and pic_press strings, a url, a title, a
 * support string and an int trigger point. Public getters and setters let callers both read and
 * build items. The Parcelable methods carry all seven fields across components.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FloatMenuItemTO implements Parcelable {

    /**
     * action and triggerPoint are plain ints, so a JSON object without either key leaves it at 0
     * after Gson parsing; the same holds for an item built with the no-arg constructor.
     */
    @SerializedName(value = "action")
    private int action;
    @SerializedName(value = "pic")
    private String pic;
    @SerializedName(value = "pic_press")
    private String picPress;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "support")
    private String support;
    @SerializedName(value = "trigger_point")
    private int triggerPoint;

    public FloatMenuItemTO() {

    }

    public final int getAction() {
        return action;
    }

    public final void setAction(int action) {
        this.action = action;
    }

    public final String getPic() {
        return pic;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final String getPicPress() {
        return picPress;
    }

    public final void setPicPress(String picPress) {
        this.picPress = picPress;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSupport() {
        return support;
    }

    public final void setSupport(String support) {
        this.support = support;
    }

    public final int getTriggerPoint() {
        return triggerPoint;
    }

    public final void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is one int, five strings, then one int. The Parcel constructor reads them back in
     * the same order, so any new field added here must be added at the matching place there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action);
        dest.writeString(this.pic);
        dest.writeString(this.picPress);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.support);
        dest.writeInt(this.triggerPoint);
    }

    /**
     * Mirrors writeToParcel. A null string written there comes back as null here, because Parcel
     * records null strings separately from empty ones.
     */
    protected FloatMenuItemTO(Parcel in) {
        this.action = in.readInt();
        this.pic = in.readString();
        this.picPress = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.support = in.readString();
        this.triggerPoint = in.readInt();
    }

    public static final Parcelable.Creator<FloatMenuItemTO> CREATOR = new Parcelable.Creator<FloatMenuItemTO>() {
        public FloatMenuItemTO createFromParcel(Parcel source) {
            return new FloatMenuItemTO(source);
        }

        public FloatMenuItemTO[] newArray(int size) {
            return new FloatMenuItemTO[size];
        }
    };
}
