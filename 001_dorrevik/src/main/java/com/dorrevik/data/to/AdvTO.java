/*
 * Holds one entry parsed by Gson from the JSON keys id, title, pic, url and trigger_point, and
 * carries it between Android components as a Parcelable. Gson fills the fields by key.
 * writeToParcel and the Parcel constructor copy them in one fixed order, and the platform rebuilds
 * instances through CREATOR.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvTO implements Parcelable {

	/**
	 * The three values are distinct powers of two, so they can be OR-ed into one int and tested
	 * with a mask: FLAG_1 | FLAG_4 gives 5, and 5 & FLAG_2 is 0.
	 */
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;

	@SerializedName(value = "id")
	private int id;
	@SerializedName(value = "title")
	private String title;
	@SerializedName(value = "pic")
	private String pic;
	@SerializedName(value = "url")
	private String url;
	@SerializedName(value = "trigger_point")
	private int triggerPoint;

	public AdvTO() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.url);
		dest.writeInt(this.triggerPoint);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them: an int, three strings, then
	 * an int. Swapping any two of these steps breaks the round trip.
	 */
	public AdvTO(Parcel in) {
		this.id = in.readInt();
		this.title = in.readString();
		this.pic = in.readString();
		this.url = in.readString();
		this.triggerPoint = in.readInt();
	}

	public static final Parcelable.Creator<AdvTO> CREATOR = new Parcelable.Creator<AdvTO>() {
		public AdvTO createFromParcel(Parcel source) {
			return new AdvTO(source);
		}

		public AdvTO[] newArray(int size) {
			return new AdvTO[size];
		}
	};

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

	public final int getTriggerPoint() {
		return triggerPoint;
	}

	public final void setTriggerPoint(int triggerPoint) {
		this.triggerPoint = triggerPoint;
	}
}
