/*
 * Carries the fields of one message as Gson decodes them: body, creation time, flags, sender and
 * receiver ids, a nested session, a source id and a send tag. Alias getters and setters expose the
 * same fields under other names; for example objId is also the message id, and sendTag is also the
 * role or direction, so setting any alias overwrites the shared field. writeToParcel and the
 * Parcel constructor move the eleven fields in one fixed order, encoding the boolean as a byte and
 * the session as a nested Parcelable. CREATOR rebuilds instances for Android and for the typed
 * list in SiteMessageDetailTO.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One message inside a session page. The session holds a nested SiteMessageSessionTO and is
 * carried as a Parcelable.
 */
public class SiteMessageDetailListTO extends BaseTO {
	/**
	 * 消息实际内容
	 */
	@SerializedName("content")
	private String content;

	/**
	 * 消息创建时间
	 */
	@SerializedName("createTime")
	private long createTime;

	/**
	 * 是否删除消息标识
	 */
	@SerializedName("delete")
	private int deleteFlag;

	/**
	 * 是否推送消息标识
	 */
	@SerializedName("isNotice")
	private boolean notice;

	/**
	 * 消息唯一id
	 */
	@SerializedName("objId")
	private String objId;

	/**
	 * 是否已读消息标识
	 */
	@SerializedName("readStatus")
	private int readStatus;

	/**
	 * 收件人mid
	 */
	@SerializedName("receiverMid")
	private long receiverMid;

	/**
	 * 发件人mid
	 */
	@SerializedName("senderMid")
	private long senderMid;

	/**
	 * 消息所属会话
	 */
	@SerializedName("session")
	private SiteMessageSessionTO session;

	/**
	 * 消息来源id
	 */
	@SerializedName("sourceId")
	private int sourceId;

	/**
	 * 发送标识
	 */
	@SerializedName("sendTag")
	private int sendTag;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only this class's own fields are written; no BaseTO state goes into the parcel, and the
		// Parcel constructor matches this by reading none.
		dest.writeString(this.content);
		dest.writeLong(this.createTime);
		dest.writeInt(this.deleteFlag);
		// Parcel has no boolean writer used here, so notice is stored as one byte: 1 for true, 0
		// for false.
		dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
		dest.writeString(this.objId);
		dest.writeInt(this.readStatus);
		dest.writeLong(this.receiverMid);
		dest.writeLong(this.senderMid);
		// writeParcelable records the session's class name before its fields, so the reader must
		// supply a class loader that can find SiteMessageSessionTO.
		dest.writeParcelable(this.session, flags);
		dest.writeInt(this.sourceId);
		dest.writeInt(this.sendTag);

	}
	
	/**
	 * Gson uses this no-arg constructor when one exists, so absent fields keep their defaults,
	 * such as notice false and session null.
	 */
	public SiteMessageDetailListTO() {
		
	}

	protected SiteMessageDetailListTO(Parcel in) {
		this.content = in.readString();
		this.createTime = in.readLong();
		this.deleteFlag = in.readInt();
		// Any nonzero byte reads back as true, mirroring the 1/0 encoding above.
		this.notice = in.readByte() != 0;
		this.objId = in.readString();
		this.readStatus = in.readInt();
		this.receiverMid = in.readLong();
		this.senderMid = in.readLong();
		// The session may be null. readParcelable restores null when null was written.
		this.session = in.readParcelable(SiteMessageSessionTO.class.getClassLoader());
		this.sourceId = in.readInt();
		this.sendTag = in.readInt();
	}

	public static final Parcelable.Creator<SiteMessageDetailListTO> CREATOR = new Parcelable.Creator<SiteMessageDetailListTO>() {
		@Override
		public SiteMessageDetailListTO createFromParcel(Parcel source) {
			return new SiteMessageDetailListTO(source);
		}

		@Override
		public SiteMessageDetailListTO[] newArray(int size) {
			return new SiteMessageDetailListTO[size];
		}
	};

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final long getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * deleteFlag has only private accessors, so outside this class it is visible only in toString
	 * and in the parcel.
	 */
	private int getDeleteFlag() {
		return deleteFlag;
	}

	private void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public final boolean isNotice() {
		return notice;
	}

	public final void setNotice(boolean notice) {
		this.notice = notice;
	}

	public final String getObjId() {
		return objId;
	}

	public final void setObjId(String objId) {
		this.objId = objId;
	}

	public final int getReadStatus() {
		return readStatus;
	}

	public final void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public final long getReceiverMid() {
		return receiverMid;
	}

	public final void setReceiverMid(long receiverMid) {
		this.receiverMid = receiverMid;
	}

	public final long getSenderMid() {
		return senderMid;
	}

	public final void setSenderMid(long senderMid) {
		this.senderMid = senderMid;
	}

	/**
	 * Both message-id aliases return objId, and setObjId is the only setter for that field.
	 */
	public final String getMessageId() { return objId; }

	public final String getMsgId() { return objId; }

	public final long getSenderId() { return senderMid; }

	public final long getSendMid() { return senderMid; }

	/**
	 * Writes the same senderMid as setSenderMid, so getSenderId, getSendMid and getSenderMid all
	 * return the last value set.
	 */
	public final void setSendMid(long sendMid) { this.senderMid = sendMid; }

	public final long getReceiveMid() { return receiverMid; }

	public final void setReceiveMid(long receiveMid) { this.receiverMid = receiveMid; }

	public final long getTime() { return createTime; }

	/** Whose message it is on the chat screen (self or other), kept in sendTag. */
	public final int getRole() { return sendTag; }

	public final void setRole(int role) { this.sendTag = role; }

	public final int getDirection() { return sendTag; }

	/**
	 * setRole, setDirection and setSendTag all write sendTag, so the last call wins.
	 */
	public final void setDirection(int direction) { this.sendTag = direction; }

	/**
	 * The session can be reached only inside this class: through the parcel and through toString.
	 */
	private SiteMessageSessionTO getSession() {
		return session;
	}

	private void setSession(SiteMessageSessionTO session) {
		this.session = session;
	}

	public final int getSourceId() {
		return sourceId;
	}

	public final void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public final int getSendTag() {
		return sendTag;
	}

	public final void setSendTag(int sendTag) {
		this.sendTag = sendTag;
	}

	@Override
	public String toString() {
		// The session is printed through its own toString, or as null when no session is set.
		return "SiteMessageDetailListTO{" +
				"content='" + content + '\'' +
				", createTime=" + createTime +
				", delete=" + deleteFlag +
				", isNotice=" + notice +
				", objId='" + objId + '\'' +
				", readStatus=" + readStatus +
				", receiverMid=" + receiverMid +
				", senderMid=" + senderMid +
				", session=" + session +
				", sourceId=" + sourceId +
				", sendTag=" + sendTag +
				'}';
	}
}
