/*
 * Holds three background image addresses, read by Gson from screen_pic_url, login_pic_url and
 * title_pic_url: one for the whole screen, one for the login page and one for the page header. The
 * setters are private, so other classes only read these values; they are filled by Gson or by the
 * Parcel constructor.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 背景图封装类，包括了{@link com.dorrevik.data.to.BgImageTo#screenPicUrl 整个屏幕窗口的背景图}、
 * {@link com.dorrevik.data.to.BgImageTo#loginPicUrl 登陆页面的背景图} 以及{@link com.dorrevik.data.to.BgImageTo#titlePicUrl 页面头部的标题图}；<br>
 * 以及相关的get/set方法
 * </p>
 */
public class BgImageTo extends BaseTO {

    /**
     * 整个屏幕窗口的背景图
     */
    @SerializedName("screen_pic_url")
    private String screenPicUrl;
    /**
     * 登陆页面的背景图
     */
    @SerializedName("login_pic_url")
    private String loginPicUrl;
    /**
     * 页面头部的标题图
     */
    @SerializedName("title_pic_url")
    private String titlePicUrl;

    public final String getScreenPicUrl() {
        return screenPicUrl;
    }

    private void setScreenPicUrl(String screenPicUrl) {
        this.screenPicUrl = screenPicUrl;
    }

    public final String getLoginPicUrl() {
        return loginPicUrl;
    }

    private void setLoginPicUrl(String loginPicUrl) {
        this.loginPicUrl = loginPicUrl;
    }

    public final String getTitlePicUrl() {
        return titlePicUrl;
    }

    private void setTitlePicUrl(String titlePicUrl) {
        this.titlePicUrl = titlePicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseTO part is written first, then the three URLs. The Parcel constructor reads in
        // the same order, and any mismatch would shift each string into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.screenPicUrl);
        dest.writeString(this.loginPicUrl);
        dest.writeString(this.titlePicUrl);
    }

    /**
     * Fields stay null until Gson or the Parcel constructor fills them.
     */
    public BgImageTo() {
    }

    protected BgImageTo(Parcel in) {
        super(in);
        this.screenPicUrl = in.readString();
        this.loginPicUrl = in.readString();
        this.titlePicUrl = in.readString();
    }

    /**
     * Lets InitInfoTO read its bg_pics object back with readParcelable.
     */
    public static final Parcelable.Creator<BgImageTo> CREATOR = new Parcelable.Creator<BgImageTo>() {
        public BgImageTo createFromParcel(Parcel source) {
            return new BgImageTo(source);
        }

        public BgImageTo[] newArray(int size) {
            return new BgImageTo[size];
        }
    };
}
