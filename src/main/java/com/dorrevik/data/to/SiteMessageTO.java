/*
 * Holds the reply to a message request as Gson maps it from JSON, with "res" nesting a
 * SiteMessageDetailTO that carries the detail list. Callers read it through getCodeText, getDetail
 * or its alias getData, getResultCode, and getSiteMsgDetailList, which guards against a missing
 * "res". The Parcelable part writes seven values, including the nested object, and the Parcel
 * constructor reads them back in the same order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteMessageTO extends BaseTO {
    @SerializedName("code")
    private String code;
    @SerializedName("desc")
    private String description;
    @SerializedName("errorDesc")
    private String errorDesc;
    /**
     * Gson leaves this null when the reply has no "res" key.
     */
    @SerializedName("res")
    private SiteMessageDetailTO detail;
    @SerializedName("time")
    private String time;
    @SerializedName("sendTag")
    private int sendTag;
    /** 0 ok, 1 session invalid (the chat screen's reading of the reply). */
    @SerializedName("resultCode")
    private int resultCode;

    public SiteMessageTO() {
    }

    protected SiteMessageTO(Parcel in) {
        code = in.readString();
        description = in.readString();
        errorDesc = in.readString();
        // readParcelable uses the class name that writeParcelable stored and loads it through
        // SiteMessageDetailTO's own class loader; a null detail comes back as null.
        detail = in.readParcelable(SiteMessageDetailTO.class.getClassLoader());
        time = in.readString();
        sendTag = in.readInt();
        resultCode = in.readInt();
    }

    public static final Parcelable.Creator<SiteMessageTO> CREATOR = new Parcelable.Creator<SiteMessageTO>() {
        @Override
        public SiteMessageTO createFromParcel(Parcel in) {
            return new SiteMessageTO(in);
        }

        @Override
        public SiteMessageTO[] newArray(int size) {
            return new SiteMessageTO[size];
        }
    };

    public final String getCodeText() {
        return code;
    }

    private void setCode(String code) {
        this.code = code;
    }

    private String getDescription() {
        return description;
    }

    private void setDescription(String desc) {
        this.description = desc;
    }

    private String getErrorDesc() {
        return errorDesc;
    }

    private void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public final SiteMessageDetailTO getDetail() {
        return detail;
    }

    /**
     * Returns the same reference as getDetail, not a copy, so a change made through either name is
     * seen through both.
     */
    public final SiteMessageDetailTO getData() { return detail; }

    public final int getResultCode() { return resultCode; }

    /**
     * Yields null, not an empty list, when there is no detail; otherwise it passes on whatever the
     * detail's getDatas returns.
     */
    public final List<SiteMessageDetailListTO> getSiteMsgDetailList() {
        return detail == null ? null : detail.getDatas();
    }

    private void setDetail(SiteMessageDetailTO res) {
        this.detail = res;
    }

    private String getTime() {
        return time;
    }

    private void setTime(String time) {
        this.time = time;
    }

    private int getSendTag() {
        return sendTag;
    }

    private void setSendTag(int sendTag) {
        this.sendTag = sendTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SiteMessageTO{" +
                "code='" + code + '\'' +
                ", desc='" + description + '\'' +
                ", errorDesc='" + errorDesc + '\'' +
                ", res=" + detail +
                ", time='" + time + '\'' +
                ", sendTag=" + sendTag +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; resultCode is written last,
        // after sendTag.
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.errorDesc);
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.time);
        dest.writeInt(this.sendTag);
        dest.writeInt(this.resultCode);
    }
}
