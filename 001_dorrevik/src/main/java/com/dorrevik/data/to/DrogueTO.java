/*
 * Holds seven strings parsed from JSON: one normal value plus left and right variants for hide,
 * peep and stare, and moves them through a Parcel as seven strings in a row. Outside code can only
 * read them, since every setter is private, so the values come from Gson or from unparcelling.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DrogueTO implements Parcelable {
	/**
	 * The JSON keys are snake_case with a side suffix, such as hide_left, while the Java fields
	 * are camel case; each annotation maps one to the other.
	 */
	@SerializedName(value = "hide_left")
	private String hideLeft;
	@SerializedName(value = "hide_right")
	private String hideRight;
	@SerializedName(value = "normal")
	private String normal;
	@SerializedName(value = "peep_left")
	private String peepLeft;
	@SerializedName(value = "peep_right")
	private String peepRight;
	@SerializedName(value = "stare_left")
	private String stareLeft;
	@SerializedName(value = "stare_right")
	private String stareRight;

	public DrogueTO() {

	}

	public final String getHideLeft() {
		return hideLeft;
	}

	private void setHideLeft(String hideLeft) {
		this.hideLeft = hideLeft;
	}

	public final String getHideRight() {
		return hideRight;
	}

	private void setHideRight(String hideRight) {
		this.hideRight = hideRight;
	}

	public final String getNormal() {
		return normal;
	}

	private void setNormal(String normal) {
		this.normal = normal;
	}

	public final String getPeepLeft() {
		return peepLeft;
	}

	private void setPeepLeft(String peepLeft) {
		this.peepLeft = peepLeft;
	}

	public final String getPeepRight() {
		return peepRight;
	}

	private void setPeepRight(String peepRight) {
		this.peepRight = peepRight;
	}

	public final String getStareLeft() {
		return stareLeft;
	}

	private void setStareLeft(String stareLeft) {
		this.stareLeft = stareLeft;
	}

	public final String getStareRight() {
		return stareRight;
	}

	private void setStareRight(String stareRight) {
		this.stareRight = stareRight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in declaration order: the hide pair, normal, the peep pair, then the stare
	 * pair. The Parcel constructor below relies on this exact sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.hideLeft);
		dest.writeString(this.hideRight);
		dest.writeString(this.normal);
		dest.writeString(this.peepLeft);
		dest.writeString(this.peepRight);
		dest.writeString(this.stareLeft);
		dest.writeString(this.stareRight);
	}

	/**
	 * All seven slots are strings, so reordering these reads would not fail at runtime but would
	 * silently swap values, for example making getHideLeft return the hideRight string.
	 */
	protected DrogueTO(Parcel in) {
		this.hideLeft = in.readString();
		this.hideRight = in.readString();
		this.normal = in.readString();
		this.peepLeft = in.readString();
		this.peepRight = in.readString();
		this.stareLeft = in.readString();
		this.stareRight = in.readString();
	}

	public static final Parcelable.Creator<DrogueTO> CREATOR = new Parcelable.Creator<DrogueTO>() {
		public DrogueTO createFromParcel(Parcel source) {
			return new DrogueTO(source);
		}

		public DrogueTO[] newArray(int size) {
			return new DrogueTO[size];
		}
	};
}
