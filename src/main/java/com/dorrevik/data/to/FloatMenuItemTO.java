/*
 * Describes one floating-menu item: an action code, normal and pressed image URLs, a link, two
 * titles, a support string, a trigger point and an id. Gson reads it from JSON and components pass
 * it around as a Parcelable. Alias accessors read or write the same fields as the plain ones, so
 * setType and setAction overwrite each other, and so do setName and setTitle. writeToParcel and
 * the Parcel constructor move all nine fields in one fixed order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FloatMenuItemTO implements Parcelable {

    @SerializedName("action")
    private int action;
    @SerializedName("pic")
    private String pic;
    @SerializedName("pic_press")
    private String picPress;
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("support")
    private String support;
    @SerializedName("trigger_point")
    private int triggerPoint;
    @SerializedName("long_title")
    private String longTitle;
    /**
     * There is a getter but no public setter, so the value comes from JSON or from a Parcel.
     */
    @SerializedName("id")
    private int id;

    /**
     * Ints start at 0 and strings at null until Gson or the setters fill them.
     */
    public FloatMenuItemTO() {
    }

    /**
     * Gson leaves action at 0 when the key is missing, and getType then returns that same 0.
     */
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

    /**
     * Stays 0 when the trigger_point key is absent.
     */
    public final int getTriggerPoint() {
        return triggerPoint;
    }

    public final void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    public final String getLongTitle() {
        return longTitle;
    }

    public final void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    /**
     * The id is also left out, so two items that differ only in id print the same.
     */
    @Override
    public String toString() {
        // longTitle is not included; the labels picNormal and picPressed stand for pic and
        // picPress.
        return "FloatMenuItemTO{" +
                "action=" + action +
                ", picNormal='" + pic + '\'' +
                ", picPressed='" + picPress + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", support='" + support + '\'' +
                ", triggerPoint=" + triggerPoint +
                '}';
    }

    public final int getId() { return id; }

    // Other names the callers use: the action is the item type, the title its name.
    public final int getType() { return action; }

    public final void setType(int type) { this.action = type; }

    public final String getName() { return title; }

    public final void setName(String name) { this.title = name; }

    /**
     * Returns longTitle, not title, while getName and getTitle return the short title.
     */
    public final String getPageTitle() { return longTitle; }

    public final String getLink() { return url; }

    /**
     * Same field as getPic, and getPressedIconUrl likewise reads picPress.
     */
    public final String getIconUrl() { return pic; }

    public final String getPressedIconUrl() { return picPress; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, five Strings, int, String, int, and the constructor below must match
        // it exactly.
        dest.writeInt(this.action);
        dest.writeString(this.pic);
        dest.writeString(this.picPress);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.support);
        dest.writeInt(this.triggerPoint);
        dest.writeString(this.longTitle);
        dest.writeInt(this.id);
    }

    /**
     * Mirrors writeToParcel field by field; a mismatch shifts every later read.
     */
    protected FloatMenuItemTO(Parcel in) {
        this.action = in.readInt();
        this.pic = in.readString();
        this.picPress = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.support = in.readString();
        this.triggerPoint = in.readInt();
        this.longTitle = in.readString();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<FloatMenuItemTO> CREATOR = new Parcelable.Creator<FloatMenuItemTO>() {
        @Override
        public FloatMenuItemTO createFromParcel(Parcel source) {
            return new FloatMenuItemTO(source);
        }

        @Override
        public FloatMenuItemTO[] newArray(int size) {
            // The returned array holds only nulls.
            return new FloatMenuItemTO[size];
        }
    };
}
