/*
 * Adds a data list of AccountRemarkTO objects to the BaseTO reply, writing the base fields first
 * and the list after them in the Parcel.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RemarkListTO extends BaseTO {
    /**
     * The field is public, so callers may read or replace it directly as well as through
     * getRemarks.
     */
    @SerializedName("data")
    public List<AccountRemarkTO> remarks;

    public RemarkListTO() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.remarks);
    }

    protected RemarkListTO(Parcel in) {
        super(in);
        // readList appends into an existing list, so a fresh ArrayList is created first. As a
        // result, a list written as null comes back empty, not null.
        this.remarks = new ArrayList<AccountRemarkTO>();
        in.readList(this.remarks, AccountRemarkTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<RemarkListTO> CREATOR = new Parcelable.Creator<RemarkListTO>() {
        public RemarkListTO createFromParcel(Parcel source) {
            return new RemarkListTO(source);
        }

        public RemarkListTO[] newArray(int size) {
            return new RemarkListTO[size];
        }
    };

    public final List<AccountRemarkTO> getRemarks() {
        return remarks;
    }

    private void setRemarks(List<AccountRemarkTO> remarks) {
        this.remarks = remarks;
    }
}
