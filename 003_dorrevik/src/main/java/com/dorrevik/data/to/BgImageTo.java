/*
 * Holds two background image URLs, one for a screen and one for the login page, which Gson reads
 * from screen_pic_url and login_pic_url. It extends BaseTO's parcel layout. writeToParcel writes
 * the base fields first through super and then the two URLs. The Parcel constructor reads them
 * back in that same order after super(in).
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BgImageTo extends BaseTO {
    @SerializedName("screen_pic_url")
    private String screenPicUrl;
    /**
     * 登录页背景
     */
    @SerializedName("login_pic_url")
    private String loginPicUrl;

    public final String getScreenPicUrl() {
        return screenPicUrl;
    }

    /**
     * Private and not called here, so other classes can only read the URLs.
     */
    private void setScreenPicUrl(final String screenPicUrl) {
        this.screenPicUrl = screenPicUrl;
    }

    public final String getLoginPicUrl() {
        return loginPicUrl;
    }

    private void setLoginPicUrl(final String loginPicUrl) {
        this.loginPicUrl = loginPicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must come first so the layout matches the constructor, which calls super(in)
        // before reading the URLs.
        super.writeToParcel(dest, flags);
        dest.writeString(this.screenPicUrl);
        dest.writeString(this.loginPicUrl);
    }

    public BgImageTo() {
    }

    /**
     * Reads screenPicUrl before loginPicUrl, the same order writeToParcel uses.
     */
    protected BgImageTo(Parcel in) {
        super(in);
        this.screenPicUrl = in.readString();
        this.loginPicUrl = in.readString();
    }

    public static final Parcelable.Creator<BgImageTo> CREATOR = new Parcelable.Creator<BgImageTo>() {
        @Override
        public BgImageTo createFromParcel(Parcel source) {
            return new BgImageTo(source);
        }

        @Override
        public BgImageTo[] newArray(int size) {
            return new BgImageTo[size];
        }
    };
}
