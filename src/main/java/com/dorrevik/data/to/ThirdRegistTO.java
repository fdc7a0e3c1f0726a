package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A registration entry of the init reply ("third_regists"), kept in the third_regist table: its
 * type, icons, link and whether the game supports it.
 */
public class ThirdRegistTO implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("regist_type")
    private int registType;
    @SerializedName("pic")
    private String pic;
    @SerializedName("pic_press")
    private String picPress;
    @SerializedName("url")
    private String url;
    /** 1 when the entry is shown. */
    @SerializedName("support")
    private int support;

    public ThirdRegistTO() {
    }

    public final String getTitle() { return title; }

    public final void setTitle(String title) { this.title = title; }

    public final int getRegistType() { return registType; }

    public final void setRegistType(int registType) { this.registType = registType; }

    /**
     * getType reads the same field as getRegistType, and getIcon the same field as getPic.
     */
    public final int getType() { return registType; }

    public final String getPic() { return pic; }

    public final void setPic(String pic) { this.pic = pic; }

    public final String getIcon() { return pic; }

    public final String getPicPress() { return picPress; }

    public final void setPicPress(String picPress) { this.picPress = picPress; }

    public final String getUrl() { return url; }

    public final void setUrl(String url) { this.url = url; }

    public final int getSupport() { return support; }

    public final void setSupport(int support) { this.support = support; }

    /**
     * Only exactly 1 shows the entry; 0 from a missing key or any other value hides it.
     */
    public final boolean isEnabled() { return support == 1; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, registType, pic, picPress, url, support must match the Parcel
        // constructor. Adding a field at different positions shifts every value after it.
        dest.writeString(this.title);
        dest.writeInt(this.registType);
        dest.writeString(this.pic);
        dest.writeString(this.picPress);
        dest.writeString(this.url);
        dest.writeInt(this.support);
    }

    /**
     * Must read in the order writeToParcel wrote; a string written as null is read back as null.
     */
    protected ThirdRegistTO(Parcel in) {
        this.title = in.readString();
        this.registType = in.readInt();
        this.pic = in.readString();
        this.picPress = in.readString();
        this.url = in.readString();
        this.support = in.readInt();
    }

    public static final Parcelable.Creator<ThirdRegistTO> CREATOR = new Parcelable.Creator<ThirdRegistTO>() {
        @Override
        public ThirdRegistTO createFromParcel(Parcel source) {
            return new ThirdRegistTO(source);
        }

        @Override
        public ThirdRegistTO[] newArray(int size) {
            return new ThirdRegistTO[size];
        }
    };
}
