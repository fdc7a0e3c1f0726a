/*
 * Holds the result of a sign-in call: a count, a picture, a page URL and a scheme URL. Gson fills
 * it from JSON, and Parcel carries it between Android components after BaseTO's fields. The alias
 * getters give callers other names for the same four fields, with no storage of their own.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SignResult extends BaseTO {
    /**
     * 签到数量
     */
    @SerializedName("sign_num")
    private int signNum;

    /**
     * 签到图片
     */
    @SerializedName("sign_pic")
    private String signPic;

    /**
     * scheme地址
     */
    @SerializedName("scheme_url")
    private String schemeUrl;

    /**
     * 签到地址
     */
    @SerializedName("sign_url")
    private String signUrl;
    
    public final int getSignNum() {
        return this.signNum;
    }

    private void setSignNum(int sign_num) {
        this.signNum = sign_num;
    }

    public final String getSignPic() {
        return this.signPic;
    }

    private void setSignPic(String sign_pic) {
        this.signPic = sign_pic;
    }

    public final String getSignUrl() {
        return this.signUrl;
    }

    private void setSignUrl(String sign_url) {
        this.signUrl = sign_url;
    }
    
    public final String getSchemeUrl() {
		return schemeUrl;
	}

	private void setSchemeUrl(String schemeUrl) {
		this.schemeUrl = schemeUrl;
	}
    // Other names the callers use: sign_num is the days signed, sign_pic the picture, sign_url
    // the page and scheme_url the app link.
    public final int getSignDays() { return signNum; }

    /**
     * Returns the same signNum as getSignDays, so both names always agree.
     */
    public final int getContinuousDays() { return signNum; }

    public final String getImageUrl() { return signPic; }

    /**
     * getPageUrl and getLinkUrl both return signUrl, while getFallbackUrl and getLinkExtra both
     * return schemeUrl.
     */
    public final String getPageUrl() { return signUrl; }

    public final String getLinkUrl() { return signUrl; }

    public final String getFallbackUrl() { return schemeUrl; }

    public final String getLinkExtra() { return schemeUrl; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.signNum);
        parcel.writeString(this.signPic);
        parcel.writeString(this.signUrl);
        parcel.writeString(this.schemeUrl);
    }

    /**
     * A no-argument constructor lets Gson create the object before setting its fields from JSON.
     */
    public SignResult() {
    	super();
    }

    /**
     * Swapping the two URL reads would give no error but would exchange the page and scheme URLs,
     * since both are plain strings.
     */
    protected SignResult(Parcel parcel) {
        super(parcel);
        this.signNum = parcel.readInt();
        this.signPic = parcel.readString();
        this.signUrl = parcel.readString();
        this.schemeUrl = parcel.readString();
    }

    public static final Parcelable.Creator<SignResult> CREATOR = new Parcelable.Creator<SignResult>() {

        @Override
        public SignResult createFromParcel(Parcel source) {
            return new SignResult(source);
        }

        @Override
        public SignResult[] newArray(int size) {
            return new SignResult[size];
        }
    };
}
