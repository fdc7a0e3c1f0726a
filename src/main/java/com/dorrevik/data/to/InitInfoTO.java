/*
 * Startup configuration decoded from one JSON response. It covers package-signature status,
 * message polling settings, registration limits, the ad list, third-party login and registration
 * lists, background images, message types, download data and account rules. Getters for the nested
 * msg_loop_action and reg_limit objects fall back to fixed defaults when that object is missing,
 * so callers get numbers instead of a null object. Many alias getters expose the same fields under
 * other names. The Parcel methods move all twenty fields in one shared order after BaseTO's data.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 初始化信息,其中包括了{@link com.dorrevik.data.to.InitInfoTO#sov sov},
 * {@link com.dorrevik.data.to.InitInfoTO#regLimit 注册限制信息},
 * {@link com.dorrevik.data.to.InitInfoTO#advs 广告信息},
 * {@link com.dorrevik.data.to.InitInfoTO#thirdLogins 第三方登陆信息},
 * {@link com.dorrevik.data.to.InitInfoTO#thirdRegists 第三方注册信息},
 * {@link com.dorrevik.data.to.InitInfoTO#bgPics 背景图信息}
 */
public class InitInfoTO extends BaseTO {

    /**
     * sov is kept and parcelled, but its getter and setter are private, so no other class reads
     * it.
     */
    @SerializedName("sov")
    private String sov;

    /**
     * Read from pkg_sig_valid as an int; 0 when the key is absent.
     */
    @SerializedName("pkg_sig_valid")
    private int pkgSigValid;

    /**
     * Nested object that is null when the JSON has no msg_loop_action; the getMsgLoop methods turn
     * that case into defaults.
     */
    @SerializedName("msg_loop_action")
    private FqcyTO msgLoopAction;

    /**
     * Nested limits that are null when reg_limit is absent; the getRegLimit methods supply
     * defaults for that case.
     */
    @SerializedName("reg_limit")
    private RegistLimitTO regLimit;

    @SerializedName("advs")
    private List<AdvTO> advs;

    @SerializedName("third_logins")
    private List<ThirdLoginTO> thirdLogins;
    
    @SerializedName("third_regists")
    private List<ThirdRegistTO> thirdRegists;

    @SerializedName("bg_pics")
    private BgImageTo bgPics;

    /**
     * 消息类型信息
     */
    @SerializedName("msg_types")
    private List<MsgTypeTo> msgTypes;

    /**下载地址*/
    @SerializedName("gc_url")
    private String gcUrl;

    /**下载文件的Md5*/
    @SerializedName("gc_md5")
    private String gcMd5;

    /**下载文件的大小*/
    @SerializedName("gc_file_size")
    private String gcFileSize;

    /**下载页地址*/
    @SerializedName("download_url")
    private String downloadUrl;
    
    /**
     * Read from is_real_info as an int flag; 0 when absent.
     */
    @SerializedName("is_real_info")
    private int isRealInfo;

    /** Account rules, each kept under "dj_key_" + its name. */
    @SerializedName("username_min")
    private int usernameMin;
    @SerializedName("username_max")
    private int usernameMax;
    @SerializedName("password_min")
    private int passwordMin;
    @SerializedName("password_max")
    private int passwordMax;
    @SerializedName("allow_chinese")
    private int allowChinese;
    @SerializedName("need_certification")
    private int needCertification;
    

    public InitInfoTO() {
    }

    /**
     * The three gc_ values have private accessors. Only gcUrl leaves the class, through
     * getGameCenterUrl; gcMd5 and gcFileSize are only parcelled, and gcFileSize is kept as a
     * string.
     */
    private String getGcUrl() {
        return gcUrl;
    }

    private void setGcUrl(String gcUrl) {
        this.gcUrl = gcUrl;
    }

    private String getGcMd5() {
        return gcMd5;
    }

    private void setGcMd5(String gcMd5) {
        this.gcMd5 = gcMd5;
    }

    private String getGcFileSize() {
        return gcFileSize;
    }

    private void setGcFileSize(String gcFileSize) {
        this.gcFileSize = gcFileSize;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    private void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final List<ThirdLoginTO> getThirdLogins() {
        return thirdLogins;
    }

    private void setThirdLogins(List<ThirdLoginTO> thirdLogins) {
        this.thirdLogins = thirdLogins;
    }
    
    public final List<ThirdRegistTO> getThirdRegists() {
        return thirdRegists;
    }

    private void setThirdRegists(List<ThirdRegistTO> thirdRegists) {
        this.thirdRegists = thirdRegists;
    }

    public final List<AdvTO> getAdvs() {
        return advs;
    }

    private void setAdvs(List<AdvTO> advs) {
        this.advs = advs;
    }

    private String getSov() {
        return sov;
    }

    private void setSov(String sov) {
        this.sov = sov;
    }

    public final int getPkgSigValid() {
        return pkgSigValid;
    }

    private void setPkgSigValid(int pkgSigValid) {
        this.pkgSigValid = pkgSigValid;
    }

    /**
     * Returns 1 when msg_loop_action is absent, otherwise whatever FqcyTO.getType gives.
     * getMsgLoopCount falls back to 1 the same way, and getMsgLoopUrl falls back to null.
     */
    public final int getMsgLoopType() {
        if (null == msgLoopAction) {
            return 1;
        }
        return msgLoopAction.getType();
    }

    public final int getMsgLoopCount() {
        if (null == msgLoopAction) {
            return 1;
        }
        return msgLoopAction.getCount();
    }

    public final String getMsgLoopUrl() {
        if (null == msgLoopAction) {
            return null;
        }
        return msgLoopAction.getUrl();
    }

    /**
     * With reg_limit missing, the results are count 10, interval 10, max count 6, timeout 10 and
     * enabled 0. With reg_limit present, every value comes from RegistLimitTO, even a 0.
     */
    public final int getRegLimitCount() {
        // default value of register limit is ten
        if (null == regLimit) return 10;

        return regLimit.getCount();
    }

    public final int getRegLimitInterval() {
        // default value of register limit is ten
        if (null == regLimit) return 10;

        return regLimit.getInterval();
    }

    public final int getRegLimitMaxCount() {
        // default value is six
        if (null == regLimit) return 6;

        return regLimit.getMaxCount();
    }

    public final int getRegLimitTimeout() {
        // default value of register limit is ten
        if (null == regLimit) return 10;

        return regLimit.getTimeout();
    }

    /**
     * Turns the boolean into 1 or 0 and treats a missing reg_limit as disabled, so both null and
     * false give 0.
     */
    public final int getRegLimitEnabled() {
        if (null != regLimit && regLimit.isEnabled()) {
            return 1;
        }
        return 0;
    }
    
    private FqcyTO getMsgLoopAction() {
        return msgLoopAction;
    }

    private void setMsgLoopAction(FqcyTO msgLoopAction) {
        this.msgLoopAction = msgLoopAction;
    }

    private RegistLimitTO getRegLimit() {
        return regLimit;
    }

    private void setRegLimit(RegistLimitTO regLimit) {
        this.regLimit = regLimit;
    }

    public final BgImageTo getBgPics() {
        return bgPics;
    }

    private void setBgPics(BgImageTo bgPics) {
        this.bgPics = bgPics;
    }

    /**
     * 获得消息类型信息
     */
    public final List<MsgTypeTo> getMsgTypes() {
        return msgTypes;
    }

    /**
     * 设置消息类型信息
     */
    private void setMsgTypes(List<MsgTypeTo> msgTypes) {
        this.msgTypes = msgTypes;
    }

    public final int getIsRealInfo() {
        return isRealInfo;
    }

    private void setIsRealInfo(int isRealInfo) {
        this.isRealInfo = isRealInfo;
    }

    /**
     * The account rules return the raw JSON ints with no fallback, so a missing key gives 0 here;
     * for example, usernameMax is then 0.
     */
    public final int getUsernameMin() { return usernameMin; }

    public final int getUsernameMax() { return usernameMax; }

    public final int getPasswordMin() { return passwordMin; }

    public final int getPasswordMax() { return passwordMax; }

    public final int getAllowChinese() { return allowChinese; }

    public final int getNeedCertification() { return needCertification; }

    // Other names the callers use. The message loop gives the three polling frequencies; the two
    // lists saved next to each other are the third-party logins and registrations.
    public final int getMsgFrequency() { return getMsgLoopType(); }

    /**
     * Every frequency alias goes through getMsgLoopType, getMsgLoopCount or getMsgLoopUrl, so each
     * keeps the same defaults: 1, 1 and null when msg_loop_action is missing.
     */
    public final int getFqcyMsg() { return getMsgLoopType(); }

    public final int getFrequencyMsg() { return getMsgLoopType(); }

    public final int getAnnFrequency() { return getMsgLoopCount(); }

    public final int getAnnouncementFrequency() { return getMsgLoopCount(); }

    public final int getFqcyAnn() { return getMsgLoopCount(); }

    public final int getFrequencyAnn() { return getMsgLoopCount(); }

    public final String getUrlFrequency() { return getMsgLoopUrl(); }

    public final String getFqcyUrl() { return getMsgLoopUrl(); }

    public final String getFrequencyUrl() { return getMsgLoopUrl(); }

    /**
     * These four return the thirdLogins list itself, the same object getThirdLogins returns, so a
     * change made through one is seen through all of them.
     */
    public final List<ThirdLoginTO> getFindPasswordUrl() { return thirdLogins; }

    public final List<ThirdLoginTO> getNgsdkUrl() { return thirdLogins; }

    public final List<ThirdLoginTO> getPrimaryData() { return thirdLogins; }

    public final List<ThirdLoginTO> getAdvList() { return thirdLogins; }

    /**
     * Likewise, these four hand out the thirdRegists list itself.
     */
    public final List<ThirdRegistTO> getShareUrl() { return thirdRegists; }

    public final List<ThirdRegistTO> getPayUrl() { return thirdRegists; }

    public final List<ThirdRegistTO> getSecondaryData() { return thirdRegists; }

    public final List<ThirdRegistTO> getConfigList() { return thirdRegists; }

    /**
     * The same ads list that getAdvs returns.
     */
    public final List<AdvTO> getServerList() { return advs; }

    public final BgImageTo getBgImage() { return bgPics; }

    public final String getGameCenterUrl() { return gcUrl; }

    /** The page a refused package (5004) opens. */
    public final String getUrl() { return downloadUrl; }

    /**
     * Returns downloadUrl, the same value as getUrl and getDownloadUrl.
     */
    public final String getNoticeUrl() { return downloadUrl; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseTO data comes first, then the twenty fields in declaration order. The Parcel
        // constructor reads the same sequence, so any field added here must be added there at the
        // same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sov);
        dest.writeInt(this.pkgSigValid);
        // Nested objects go through writeParcelable, which records the class name so
        // readParcelable can find the CREATOR; null is allowed and reads back as null.
        dest.writeParcelable(this.msgLoopAction, flags);
        dest.writeParcelable(this.regLimit, flags);
        // Typed lists write only the element data, so the constructor names each CREATOR
        // explicitly to read them back.
        dest.writeTypedList(this.advs);
        dest.writeTypedList(this.thirdLogins);
        dest.writeTypedList(this.thirdRegists);
        dest.writeParcelable(this.bgPics, flags);
        dest.writeTypedList(this.msgTypes);
        dest.writeString(this.gcUrl);
        dest.writeString(this.gcMd5);
        dest.writeString(this.gcFileSize);
        dest.writeString(this.downloadUrl);
        dest.writeInt(this.isRealInfo);
        dest.writeInt(this.usernameMin);
        dest.writeInt(this.usernameMax);
        dest.writeInt(this.passwordMin);
        dest.writeInt(this.passwordMax);
        dest.writeInt(this.allowChinese);
        dest.writeInt(this.needCertification);
    }

    protected InitInfoTO(Parcel in) {
        super(in);
        this.sov = in.readString();
        this.pkgSigValid = in.readInt();
        // Each nested read passes that class's own class loader so its CREATOR can be resolved.
        this.msgLoopAction = in.readParcelable(FqcyTO.class.getClassLoader());
        this.regLimit = in.readParcelable(RegistLimitTO.class.getClassLoader());
        this.advs = in.createTypedArrayList(AdvTO.CREATOR);
        this.thirdLogins = in.createTypedArrayList(ThirdLoginTO.CREATOR);
        this.thirdRegists = in.createTypedArrayList(ThirdRegistTO.CREATOR);
        this.bgPics = in.readParcelable(BgImageTo.class.getClassLoader());
        this.msgTypes = in.createTypedArrayList(MsgTypeTo.CREATOR);
        this.gcUrl = in.readString();
        this.gcMd5 = in.readString();
        this.gcFileSize = in.readString();
        this.downloadUrl = in.readString();
        this.isRealInfo = in.readInt();
        this.usernameMin = in.readInt();
        this.usernameMax = in.readInt();
        this.passwordMin = in.readInt();
        this.passwordMax = in.readInt();
        this.allowChinese = in.readInt();
        this.needCertification = in.readInt();
    }

    /**
     * Android rebuilds the whole configuration through this, nested objects and lists included.
     */
    public static final Parcelable.Creator<InitInfoTO> CREATOR = new Parcelable.Creator<InitInfoTO>() {
        public InitInfoTO createFromParcel(Parcel source) {
            return new InitInfoTO(source);
        }

        public InitInfoTO[] newArray(int size) {
            return new InitInfoTO[size];
        }
    };
}
