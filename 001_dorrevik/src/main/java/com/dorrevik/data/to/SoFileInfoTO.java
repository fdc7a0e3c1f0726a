/*
 * Adds the sov, so_url and so_md5 strings to the BaseTO reply and moves these three through a
 * Parcel. sov and soUrl have public getters; soMd5 can be read only inside the class.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SoFileInfoTO extends BaseTO {

	@SerializedName(value = "sov")
	private String sov;

	@SerializedName(value = "so_url")
	private String soUrl;

	@SerializedName(value = "so_md5")
	private String soMd5;

	public SoFileInfoTO() {

	}

	public final String getSov() {
		return sov;
	}

	private void setSov(String sov) {
		this.sov = sov;
	}

	public final String getSoUrl() {
		return soUrl;
	}

	private void setSoUrl(String soUrl) {
		this.soUrl = soUrl;
	}

	private String getSoMd5() {
		return soMd5;
	}

	private void setSoMd5(String soMd5) {
		this.soMd5 = soMd5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes sov, soUrl and soMd5 in that order, and the Parcel constructor reads them back in the
	 * same sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.sov);
		dest.writeString(this.soUrl);
		dest.writeString(this.soMd5);
	}

	protected SoFileInfoTO(Parcel in) {
		this.sov = in.readString();
		this.soUrl = in.readString();
		this.soMd5 = in.readString();
	}

	public static final Parcelable.Creator<SoFileInfoTO> CREATOR = new Parcelable.Creator<SoFileInfoTO>() {
		public SoFileInfoTO createFromParcel(Parcel source) {
			return new SoFileInfoTO(source);
		}

		public SoFileInfoTO[] newArray(int size) {
			return new SoFileInfoTO[size];
		}
	};
}
