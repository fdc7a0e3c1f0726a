/*
 * Holds one message that Gson fills from the JSON keys named in the annotations, and moves it
 * between Android components as a Parcelable. getContent picks which body to show, preferring HTML
 * and falling back to plain text. writeToParcel and the Parcel constructor handle the same nine
 * fields in the same order, so any field added or moved must change in both.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MessageTO implements Parcelable {

	@SerializedName("objId")
	private String objectId;
	@SerializedName("senderNickName")
	private String senderNickName;
	@SerializedName("title")
	private String title;
	@SerializedName("url")
	private String url;
	@SerializedName("contentHTML")
	private String contentHtml;
	@SerializedName("contentTXT")
	private String contentTxt;
	@SerializedName("createTime")
	private long createTime;
	@SerializedName("businessCategory")
	private int businessCategory;
	/**
	 * Has no SerializedName annotation, unlike the other fields; isRead treats only the value 1 as
	 * read, so 0, the int default, or any other number counts as unread.
	 */
	private int read;

	public MessageTO() {
		// default constructor
	}

	public final boolean isRead() {
		return this.read == 1;
	}

	public final String getObjectId() {
		return this.objectId;
	}

	public final void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public final String getSenderNickName() {
		return this.senderNickName;
	}

	public final void setSenderNickName(String senderNickName) {
		this.senderNickName = senderNickName;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getContent() {
		// TextUtils.isEmpty is true for both null and "", so with contentHtml "" and contentTxt
		// "hi" this returns "hi"; when both are empty, contentTxt is returned, which may be null.
		if (TextUtils.isEmpty(this.contentHtml)) {
			return this.contentTxt;
		}
		return this.contentHtml;
	}

	public final void setContentHtml(String contentHtml) {
		this.contentHtml = contentHtml;
	}

	public final String getContentTxt() {
		return this.contentTxt;
	}

	private void setContentTxt(String contentTxt) {
		this.contentTxt = contentTxt;
	}

	public final long getCreateTime() {
		return this.createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final int getBusinessCategory() {
		return this.businessCategory;
	}

	public final void setBusinessCategory(int businessCategory) {
		this.businessCategory = businessCategory;
	}

	private int getReadFlag() {
		return this.read;
	}

	public final void setRead(int read) {
		this.read = read;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format; the constructor below reads them back in
		// exactly this sequence.
		dest.writeString(this.objectId);
		dest.writeString(this.senderNickName);
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeString(this.contentHtml);
		dest.writeString(this.contentTxt);
		dest.writeLong(this.createTime);
		dest.writeInt(this.businessCategory);
		dest.writeInt(this.read);
	}

	/**
	 * Each read must match the write at the same position in writeToParcel; a single mismatch
	 * shifts every later field and gives wrong values.
	 */
	protected MessageTO(Parcel in) {
		this.objectId = in.readString();
		this.senderNickName = in.readString();
		this.title = in.readString();
		this.url = in.readString();
		this.contentHtml = in.readString();
		this.contentTxt = in.readString();
		this.createTime = in.readLong();
		this.businessCategory = in.readInt();
		this.read = in.readInt();
	}

	/**
	 * Android uses this creator to rebuild a MessageTO from a parcel through the protected
	 * constructor, and to size arrays of them.
	 */
	public static final Parcelable.Creator<MessageTO> CREATOR = new Parcelable.Creator<MessageTO>() {

		@Override
		public MessageTO createFromParcel(Parcel source) {
			return new MessageTO(source);
		}

		@Override
		public MessageTO[] newArray(int size) {
			return new MessageTO[size];
		}
	};
}
