/*
 * Carries the verification part of a reply, the "verify_type" int and a nested "gt_verify" object,
 * as Gson maps them from JSON. It parcels the base fields first, then verifyType and gtVerify, and
 * the Parcel constructor reads them back in that order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VerifyBaseTo extends BaseTO {

    @SerializedName("verify_type")
    private int verifyType;

    @SerializedName("gt_verify")
    private GtVerifyTO gtVerify;

    public final int getVerifyType() {
        return verifyType;
    }

    private void setVerifyType(final int verifyState) {
        this.verifyType = verifyState;
    }

    public final GtVerifyTO getGtVerify() {
        return gtVerify;
    }

    private void setGtVerify(final GtVerifyTO gtVerify) {
        this.gtVerify = gtVerify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.verifyType);
        // writeParcelable stores gtVerify's class name, or a null marker, so readParcelable in the
        // constructor can rebuild it or return null.
        dest.writeParcelable(this.gtVerify, flags);
    }

    public VerifyBaseTo() {
    }

    protected VerifyBaseTo(Parcel in) {
        super(in);
        this.verifyType = in.readInt();
        this.gtVerify = in.readParcelable(GtVerifyTO.class.getClassLoader());
    }

    /**
     * createFromParcel runs the Parcel constructor, which reads the base fields through super(in)
     * first.
     */
    public static final Parcelable.Creator<VerifyBaseTo> CREATOR = new Parcelable
            .Creator<VerifyBaseTo>() {
        @Override
        public VerifyBaseTo createFromParcel(Parcel source) {
            return new VerifyBaseTo(source);
        }

        @Override
        public VerifyBaseTo[] newArray(int size) {
            return new VerifyBaseTo[size];
        }
    };
}
