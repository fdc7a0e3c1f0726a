/*
 * Holds eleven image address strings for the poses named by its JSON keys, plus width, height and
 * id. Gson fills it and Android passes it between components as a Parcelable. Every setter is
 * private, so once decoded the values are read-only to other classes. writeToParcel and the Parcel
 * constructor move all fourteen fields in one shared order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 吐盘箱信息封装类，包含了{@link com.dorrevik.data.to.DrogueTO#hideLeft 吐盘左光闭眼图},{@link com.dorrevik.data.to.DrogueTO#hideRight 吐盘右光闭眼图},
 * {@link com.dorrevik.data.to.DrogueTO#normal 一般地址},{@link com.dorrevik.data.to.DrogueTO#peepLeft 左光睁眼},{@link com.dorrevik.data.to.DrogueTO#peepRight 右光睁眼},
 * {@link com.dorrevik.data.to.DrogueTO#stareLeft 左前睁眼},{@link com.dorrevik.data.to.DrogueTO#stareRight 右前睁眼},{@link com.dorrevik.data.to.DrogueTO#normalCloseEye 一般闭眼图},
 * {@link com.dorrevik.data.to.DrogueTO#dragBright 发亮拖拽图},{@link com.dorrevik.data.to.DrogueTO#peepLeftCloseEye 左光闭眼图},{@link com.dorrevik.data.to.DrogueTO#peepRightCloseEye 右光闭眼图},
 * {@link com.dorrevik.data.to.DrogueTO#width 图片的宽度},
 * {@link com.dorrevik.data.to.DrogueTO#height 图片的高度},
 * {@link com.dorrevik.data.to.DrogueTO#id 图片的id}以及相关的get/set方法;
 */

public class DrogueTO implements Parcelable {
    /**
     * 吐盘左光闭眼图
     */
    @SerializedName("hide_left")
    private String hideLeft;
    /**
     * 吐盘右光闭眼图
     */
    @SerializedName("hide_right")
    private String hideRight;
    /**
     * 一般地址
     */
    @SerializedName("normal")
    private String normal;
    /**
     * 左光睁眼
     */
    @SerializedName("peep_left")
    private String peepLeft;
    /**
     * 右光睁眼
     */
    @SerializedName("peep_right")
    private String peepRight;
    /**
     * 左前睁眼
     */
    @SerializedName("stare_left")
    private String stareLeft;
    /**
     * 右前睁眼
     */
    @SerializedName("stare_right")
    private String stareRight;
    /**
     * 一般闭眼图
     */
    @SerializedName("normal_close_eye")
    private String normalCloseEye;
    /**
     * 发亮拖拽图
     */
    @SerializedName("drag_bright")
    private String dragBright;
    /**
     * 左光闭眼图
     */
    @SerializedName("peep_left_close_eye")
    private String peepLeftCloseEye;
    /**
     * 右光闭眼图
     */
    @SerializedName("peep_right_close_eye")
    private String peepRightCloseEye;
    /**
     * 图片的宽度
     */
    @SerializedName("width")
    private int width;
    /**
     * 图片的高度
     */
    @SerializedName("height")
    private int height;

    /**
     * 图片的id
     */
    @SerializedName("id")
    private int id;

    /**
     * Leaves every string null and width, height and id at 0 until Gson or the Parcel constructor
     * fills them.
     */
    public DrogueTO() {
    }


    /**
     * Getters return the stored strings as decoded; a key missing from the JSON gives null.
     */
    public final String getHideLeft() {
        return hideLeft;
    }

    /**
     * The private setters mean no other class can change a decoded image set. Gson writes the
     * fields directly by reflection, not through these methods.
     */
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

    public final String getNormalCloseEye() {
        return normalCloseEye;
    }

    private void setNormalCloseEye(String normalCloseEye) {
        this.normalCloseEye = normalCloseEye;
    }

    /**
     * Read from drag_bright; like every image field here, it is stored as-is without any URL
     * checking.
     */
    public final String getDragBright() {
        return dragBright;
    }

    private void setDragBright(String dragBright) {
        this.dragBright = dragBright;
    }

    public final String getPeepLeftCloseEye() {
        return peepLeftCloseEye;
    }

    private void setPeepLeftCloseEye(String peepLeftCloseEye) {
        this.peepLeftCloseEye = peepLeftCloseEye;
    }

    public final String getPeepRightCloseEye() {
        return peepRightCloseEye;
    }

    private void setPeepRightCloseEye(String peepRightCloseEye) {
        this.peepRightCloseEye = peepRightCloseEye;
    }

    /**
     * Width and height come from the JSON as ints and are 0 when absent; no unit is fixed here.
     */
    public final int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    /**
     * A numeric id, unlike DrogueMenuTo, whose id is a string; 0 when the JSON omits it.
     */
    public final int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eleven strings go first in declaration order, hideLeft through peepRightCloseEye.
        // writeString accepts null, and readString returns it as null.
        dest.writeString(this.hideLeft);
        dest.writeString(this.hideRight);
        dest.writeString(this.normal);
        dest.writeString(this.peepLeft);
        dest.writeString(this.peepRight);
        dest.writeString(this.stareLeft);
        dest.writeString(this.stareRight);
        dest.writeString(this.normalCloseEye);
        dest.writeString(this.dragBright);
        dest.writeString(this.peepLeftCloseEye);
        dest.writeString(this.peepRightCloseEye);
        // The three ints follow the strings: width, height, id. A Parcel carries no field names,
        // so the constructor must read these in exactly this position, after eleven readString
        // calls.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.id);
    }

    /**
     * Mirrors writeToParcel. Unlike the BaseTO subclasses there is no super(in) call, because this
     * class implements Parcelable directly and writes no parent data.
     */
    protected DrogueTO(Parcel in) {
        this.hideLeft = in.readString();
        this.hideRight = in.readString();
        this.normal = in.readString();
        this.peepLeft = in.readString();
        this.peepRight = in.readString();
        this.stareLeft = in.readString();
        this.stareRight = in.readString();
        this.normalCloseEye = in.readString();
        this.dragBright = in.readString();
        this.peepLeftCloseEye = in.readString();
        this.peepRightCloseEye = in.readString();
        // Reading these ints before the strings are consumed would pull string data in as ints, so
        // all three stay last.
        this.width = in.readInt();
        this.height = in.readInt();
        this.id = in.readInt();
    }

    /**
     * Android uses this to rebuild instances, for example through readParcelable or
     * createTypedArrayList(DrogueTO.CREATOR).
     */
    public static final Parcelable.Creator<DrogueTO> CREATOR = new Parcelable.Creator<DrogueTO>() {
        public DrogueTO createFromParcel(Parcel source) {
            return new DrogueTO(source);
        }

        public DrogueTO[] newArray(int size) {
            return new DrogueTO[size];
        }
    };
}
