/*
 * Carries a verification challenge reply: Gson fills challenge, gt and success from JSON, and the
 * Parcel methods pass the same three values after BaseTO's fields. Several getters are extra names
 * over the same two fields, so callers that read gt or success under different names see the same
 * value.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GtVerifyTO extends BaseTO {
    @SerializedName("challenge")
    private String challenge;
    @SerializedName("gt")
    private String gt;
    @SerializedName("success")
    private int success;

    public final String getChallenge() {
        return challenge;
    }

    private void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public final String getGt() {
        return gt;
    }

    private void setGt(String gt) {
        this.gt = gt;
    }

    public final int getSuccess() {
        return success;
    }

    private void setSuccess(int success) {
        this.success = success;
    }

    /**
     * getGtId and getCaptchaId both return gt, and getStatus and getCaptchaMode both return
     * success; no separate storage lies behind these names.
     */
    public final String getGtId() { return gt; }

    public final String getCaptchaId() { return gt; }

    public final int getStatus() { return success; }

    public final int getCaptchaMode() { return success; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.challenge);
        parcel.writeString(this.gt);
        parcel.writeInt(this.success);
    }

    public GtVerifyTO() {
    }

    /**
     * If the order here differs from writeToParcel, gt and challenge swap silently, because both
     * are read as plain strings.
     */
    protected GtVerifyTO(Parcel parcel) {
        super(parcel);
        this.challenge = parcel.readString();
        this.gt = parcel.readString();
        this.success = parcel.readInt();
    }

    public static final Parcelable.Creator<GtVerifyTO> CREATOR = new Parcelable.Creator<GtVerifyTO>() {

    	@Override
        public GtVerifyTO createFromParcel(Parcel source) {
            return new GtVerifyTO(source);
        }

    	@Override
        public GtVerifyTO[] newArray(int size) {
            return new GtVerifyTO[size];
        }
    };
}
