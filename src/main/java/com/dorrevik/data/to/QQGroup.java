/*
 * Describes one QQ group entry from the server, with a name, a group number and a key. Gson fills
 * it from JSON, and Parcel passes it between Android components after BaseTO's fields.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QQGroup extends BaseTO {
    /**
     * qq交流群的名称
     */
    @SerializedName("name")
    private String name;

    /**
     * qq群号
     */
    @SerializedName("qq")
    private String qq;
    
    /**
     * qq群的key 
     */
    @SerializedName("key")
    private String key;

    public final String getName() {
        return this.name;
    }

    private void setName(String qq_group_name) {
        this.name = qq_group_name;
    }

    public final String getQq() {
        return this.qq;
    }

    private void setQq(String qq_group_qq) {
        this.qq = qq_group_qq;
    }
    
    public final String getKey() {
		return key;
	}

	private void setKey(String key) {
		this.key = key;
	}
    
    /**
     * Another name for getQq that returns the same string; the group number is kept as a String,
     * so no numeric parsing happens here.
     */
    public final String getNumber() { return qq; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(name);
        parcel.writeString(qq);
        parcel.writeString(key);
    }

    public QQGroup() {
    }

    /**
     * Three plain string reads, so a change in order would not fail but would put one value into
     * another field.
     */
    protected QQGroup(Parcel parcel) {
        super(parcel);
        this.name = parcel.readString();
        this.qq = parcel.readString();
        this.key = parcel.readString();
    }

    public static final Parcelable.Creator<QQGroup> CREATOR = new Parcelable.Creator<QQGroup>() {

        @Override
        public QQGroup createFromParcel(Parcel source) {
            return new QQGroup(source);
        }

        @Override
        public QQGroup[] newArray(int size) {
            return new QQGroup[size];
        }
    };
}
