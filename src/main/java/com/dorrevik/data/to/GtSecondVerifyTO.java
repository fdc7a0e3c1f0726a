/*
 * Gson fills the three strings from the keys geetest_challenge, geetest_validate and
 * geetest_seccode. The short setters setChallenge, setValidate and setSeccode write the same
 * fields as the longer setters. Parceling hands off to BaseTO first, so these three reads only
 * line up if the parent writes and reads its own fields symmetrically.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Keeps the three values sent back for a second verification, after the BaseTO fields.
 */
public class GtSecondVerifyTO extends BaseTO {
    @SerializedName("geetest_challenge")
    private String geetestChallenge;
    @SerializedName("geetest_validate")
    private String geetestValidate;
    @SerializedName("geetest_seccode")
    private String geetestSeccode;

    public final String getGeetestChallenge() {
        return this.geetestChallenge;
    }

    public final void setGeetestChallenge(final String geetestChallenge) {
        this.geetestChallenge = geetestChallenge;
    }

    public final String getGeetestValidate() {
        return this.geetestValidate;
    }

    public final void setGeetestValidate(final String geetestValidate) {
        this.geetestValidate = geetestValidate;
    }

    public final String getGeetestSeccode() {
        return this.geetestSeccode;
    }

    public final void setGeetestSeccode(final String geetestSeccode) {
        this.geetestSeccode = geetestSeccode;
    }

    /**
     * Writes the same field as setGeetestChallenge, and the next two setters follow the same
     * pattern for validate and seccode.
     */
    public final void setChallenge(String challenge) { this.geetestChallenge = challenge; }

    public final void setValidate(String validate) { this.geetestValidate = validate; }

    public final void setSeccode(String seccode) { this.geetestSeccode = seccode; }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here needs its read added at the same position in the Parcel constructor,
        // after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.geetestChallenge);
        dest.writeString(this.geetestValidate);
        dest.writeString(this.geetestSeccode);
    }

    public GtSecondVerifyTO() {
    }

    protected GtSecondVerifyTO(Parcel in) {
        // Reads the parent fields before the three strings, matching writeToParcel.
        super(in);
        this.geetestChallenge = in.readString();
        this.geetestValidate = in.readString();
        this.geetestSeccode = in.readString();
    }

    public static final Parcelable.Creator<GtSecondVerifyTO> CREATOR = new Parcelable.Creator<GtSecondVerifyTO>() {
        @Override
        public GtSecondVerifyTO createFromParcel(Parcel source) {
            // Returns the subclass, so a parcelled instance comes back as GtSecondVerifyTO rather
            // than as BaseTO.
            return new GtSecondVerifyTO(source);
        }

        @Override
        public GtSecondVerifyTO[] newArray(int size) {
            return new GtSecondVerifyTO[size];
        }
    };
}
