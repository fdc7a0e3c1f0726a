/*
 * Ad record that Gson decodes through the @SerializedName keys and that Android components pass
 * around as a Parcelable. It holds an id, title, picture, web link, app link and trigger point.
 * The alias getters below expose these same fields under other names. writeToParcel and the Parcel
 * constructor must keep one field order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 广告信息封装类，包括了{@link com.dorrevik.data.to.AdvTO#getId() 广告id}、
 * {@link com.dorrevik.data.to.AdvTO#getTitle() 广告标题}、{@link com.dorrevik.data.to.AdvTO#getPic() 广告图地址}、
 * {@link com.dorrevik.data.to.AdvTO#getUrl() 点击后跳转的url}、
 * {@link com.dorrevik.data.to.AdvTO#getTriggerPoint() 广告触发节点,默认值为0}信息；以及相关的get/set方法
 * </p>
 */
public class AdvTO implements Parcelable {

    /**
     * Single-bit constants, each the previous one shifted left once: FLAG_1 is 1, FLAG_2 is 2,
     * FLAG_4 is 4, and so on up to FLAG_128 at 128. Because the bits are distinct they can be
     * joined with | and tested with &; for example FLAG_2 | FLAG_8 is 10, and 10 & FLAG_8 is
     * nonzero.
     */
    public static final int FLAG_1 = 0x01;
    public static final int FLAG_2 = FLAG_1<<1;
    public static final int FLAG_4 = FLAG_2<<1;
    public static final int FLAG_8 = FLAG_4<<1;
    public static final int FLAG_16 = FLAG_8<<1;
    public static final int FLAG_32 = FLAG_16<<1;
    public static final int FLAG_64 = FLAG_32<<1;
    public static final int FLAG_128 = FLAG_64<<1;

    /**
     * 广告id
     */
    @SerializedName("id")
    private int id;
    /**
     * 广告标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 广告图地址
     */
    @SerializedName("pic")
    private String pic;
    /**
     * 点击后跳转的url
     */
    @SerializedName("url")
    private String url;
    /**
     * 点击后跳转的scheme url
     */
    @SerializedName("scheme_url")
    private String schemeUrl;
    /**
     * 广告触发节点,默认为0
     */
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

    // Other names the callers use: the picture, the web page (url), the app link (scheme_url) and
    // the trigger-point flags.
    public final String getImageUrl() { return pic; }

    /**
     * getPageUrl, getLink, getLinkUrl, getWebUrl and getTargetType all return the url field, so
     * setUrl changes every one of them at once.
     */
    public final String getPageUrl() { return url; }

    public final String getLink() { return url; }

    public final String getLinkUrl() { return url; }

    public final String getWebUrl() { return url; }

    public final String getTargetType() { return url; }

    /**
     * These five return schemeUrl and change along with setSchemeUrl.
     */
    public final String getFallbackUrl() { return schemeUrl; }

    public final String getAppLink() { return schemeUrl; }

    public final String getAppUrl() { return schemeUrl; }

    public final String getLinkExtra() { return schemeUrl; }

    public final String getTargetValue() { return schemeUrl; }

    /**
     * Both flag getters return triggerPoint unchanged.
     */
    public final int getFlags() { return triggerPoint; }

    public final int getTriggerFlags() { return triggerPoint; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, title, pic, url, schemeUrl, triggerPoint, and the Parcel constructor
        // reads in exactly this order. Adding or moving a field means editing both places, or
        // values land in the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeString(this.url);
        dest.writeString(this.schemeUrl);
        dest.writeInt(this.triggerPoint);
    }

    /**
     * Fields start at null or 0 until Gson or the setters fill them.
     */
    public AdvTO() {
    }

    protected AdvTO(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
        this.url = in.readString();
        this.schemeUrl = in.readString();
        this.triggerPoint = in.readInt();
    }

    /**
     * Android uses this to rebuild ads from a Parcel, including the list that InitInfoTO reads
     * with createTypedArrayList(AdvTO.CREATOR).
     */
    public static final Parcelable.Creator<AdvTO> CREATOR = new Parcelable.Creator<AdvTO>() {
        public AdvTO createFromParcel(Parcel source) {
            return new AdvTO(source);
        }

        public AdvTO[] newArray(int size) {
            return new AdvTO[size];
        }
    };
}
