/*
 * Holds the common reply fields msg_code, msg_desc and vcode_url, which subclasses extend. The
 * setters are private, so values come from Gson or a Parcel. The getters include aliases: getCode
 * returns msgCode, and getMsg and getMessage both return msgDesc.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的基对象
 * 
 */
public class BaseTO implements Parcelable{
    /**
     * 消息码
     */
    @SerializedName(value = "msg_code")
    private long msgCode;

    /**
     * 消息详情
     */
    @SerializedName(value = "msg_desc")
    private String msgDesc;

    @SerializedName(value = "vcode_url")
    private String vcodeUrl;

    public BaseTO() {

    }

    /**
     * msgCode is a primitive long, so a reply without msg_code reads as 0.
     */
    public final long getMsgCode() {
        return msgCode;
    }

    private void setMsgCode(long msgCode) {
        this.msgCode = msgCode;
    }

    public final String getMsgDesc() {
        return msgDesc;
    }

    private void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    /** The reply code under the name most callers use. */
    public final long getCode() { return msgCode; }

    public final String getMsg() { return msgDesc; }

    public final String getMessage() { return msgDesc; }

    public final String getVcodeUrl() {
        return vcodeUrl;
    }

    private void setVcodeUrl(String vcodeUrl) {
        this.vcodeUrl = vcodeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A subclass that calls super.writeToParcel first, and super(in) first in its Parcel
     * constructor, gets these three fields at the start of the Parcel: a long followed by two
     * strings. Its own fields follow them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.msgCode);
        dest.writeString(this.msgDesc);
        dest.writeString(this.vcodeUrl);
    }

    protected BaseTO(Parcel in) {
        this.msgCode = in.readLong();
        this.msgDesc = in.readString();
        this.vcodeUrl = in.readString();
    }

    public static final Parcelable.Creator<BaseTO> CREATOR = new Parcelable.Creator<BaseTO>() {
        public BaseTO createFromParcel(Parcel source) {
            return new BaseTO(source);
        }

        public BaseTO[] newArray(int size) {
            return new BaseTO[size];
        }
    };
}
