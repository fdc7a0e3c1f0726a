/*
 * Holds the start-up settings the server sends. Gson fills the fields from the JSON keys named in
 * each @SerializedName, and Android's Parcel code carries the object between components. Callers
 * read it through public final getters. The nested message-loop and registration-limit objects
 * stay private and are reached through flattening getters, which supply fixed defaults when the
 * JSON lacked them. writeToParcel and the Parcel constructor must write and read the same fields
 * in the same order, after BaseTO's own fields handled through super, and CREATOR is how Android
 * reaches that constructor.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitInfoTO extends BaseTO {
    /**
	 * sov id
	 */
	@SerializedName("sov")
    private String sov;

    /**
     * 广告信息列表，其中一条为AdvTO
     * */
    @SerializedName("advs")
    private List<AdvTO> advs;

    /**
     * 第三方登陆列表，条目中为ThirdLoginTO
     * */
    @SerializedName("third_logins")
    private List<ThirdLoginTO> thirdLogins;

    @SerializedName("third_regists")
    private List<ThirdRegistTO> thirdRegists;

    /**
     * 消息环跳动作
     * */
    @SerializedName("msg_loop_action")
    private FqcyTO msgLoopAction;

    /**
     * 注册账号的限制
     * */
    @SerializedName("reg_limit")
    private RegistLimitTO regLimit;

    /**
     * 背景图片
     */
    @SerializedName("bg_pics")
    private BgImageTo bgPics;

    /**
     * 包签名验证
     */
    @SerializedName("pkg_sig_valid")
    private int pkgSigValid;

    /**
     * 新消息中心类型列表
     */
    @SerializedName("msg_types")
    private List<MsgTypeTo> msgTypes;

    /**
     * gc接口地址
     */
    @SerializedName("gc_url")
    private String gcUrl;

    /**
     * 下载地址
     */
    @SerializedName("download_url")
    private String downloadUrl;
    
    /**
    *  是否实名认证
     * 1是实名认证
     */
    @SerializedName("is_real_info")
    private int isRealInfo;

    public InitInfoTO() {
    }

    private String getSov() {
		return sov;
	}

	private void setSov(String sov) {
		this.sov = sov;
	}

	/**
	 * This is 0 when the JSON had no pkg_sig_valid key, since Gson leaves an int field at its
	 * default.
	 */
	public final int getPkgSigValid() {
        return pkgSigValid;
    }

    private void setPkgSigValid(int pkgSigValid) {
        this.pkgSigValid = pkgSigValid;
    }

    /**
     * Falls back to 1 when no msg_loop_action object arrived, so callers get an int either way;
     * otherwise it passes on FqcyTO's type unchanged.
     */
    public final int getMsgLoopActionType() {
        if (this.msgLoopAction == null) {
            return 1;
        }
        return this.msgLoopAction.getType();
    }

    /**
     * Uses the same fallback of 1 as the type getter, so a missing object gives type 1 and value
     * 1.
     */
    public final int getMsgLoopActionValue() {
        if (this.msgLoopAction == null) {
            return 1;
        }
        return this.msgLoopAction.getValue();
    }

    /**
     * Unlike the two int getters, this returns null rather than a default when msg_loop_action is
     * missing.
     */
    public final String getMsgLoopActionUrl() {
        if (msgLoopAction == null) {
            return null;
        }
        return msgLoopAction.getUrl();
    }

    /**
     * Each of the four limit getters returns a fixed default when reg_limit is missing: 10 for
     * first, second and fourth, and 6 for third. Otherwise the number comes straight from
     * RegistLimitTO.
     */
    public final int getRegLimitFirst() {
        if (this.regLimit == null) {
            return 10;
        }
        return this.regLimit.getFirst();
    }

    public final int getRegLimitSecond() {
        if (this.regLimit == null) {
            return 10;
        }
        return this.regLimit.getSecond();
    }

    public final int getRegLimitThird() {
        if (this.regLimit == null) {
            return 6;
        }
        return this.regLimit.getThird();
    }

    public final int getRegLimitFourth() {
        if (this.regLimit == null) {
            return 10;
        }
        return this.regLimit.getFourth();
    }

    /**
     * Turns the nested boolean into 1 or 0, and a missing reg_limit counts as disabled. For
     * example, a response without reg_limit gives 0 here but still 10 from getRegLimitFirst.
     */
    public final int getRegLimitEnabled() {
        if (this.regLimit == null || !this.regLimit.isEnabled()) {
            return 0;
        }

        return 1;
    }

    /**
     * Returns the held list itself, not a copy. It is null when the JSON had no advs key or the
     * parcel held a null list, and the other list getters behave the same way.
     */
    public final List<AdvTO> getAdvs() {
        return this.advs;
    }

    private void setAdvs(List<AdvTO> list) {
        this.advs = list;
    }

    public final List<ThirdLoginTO> getThirdLogins() {
        return this.thirdLogins;
    }

    private void setThirdLogins(List<ThirdLoginTO> list) {
        this.thirdLogins = list;
    }

    public final List<ThirdRegistTO> getThirdRegists() {
        return this.thirdRegists;
    }

    private void setThirdRegists(List<ThirdRegistTO> list) {
        this.thirdRegists = list;
    }

    private FqcyTO getMsgLoopAction() {
        return this.msgLoopAction;
    }

    private void setMsgLoopAction(FqcyTO msgLoopAction) {
        this.msgLoopAction = msgLoopAction;
    }

    private RegistLimitTO getRegLimit() {
        return this.regLimit;
    }

    private void setRegLimit(RegistLimitTO regLimit) {
        this.regLimit = regLimit;
    }

    public final BgImageTo getBgPics() {
        return this.bgPics;
    }

    private void setBgPics(BgImageTo bgPics) {
        this.bgPics = bgPics;
    }

	public final List<MsgTypeTo> getMsgTypes() {
		return msgTypes;
	}

	private void setMsgTypes(List<MsgTypeTo> msgTypes) {
		this.msgTypes = msgTypes;
	}

	public final String getGcUrl() {
		return gcUrl;
	}

	private void setGcUrl(String gcUrl) {
		this.gcUrl = gcUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	private void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public final int getIsRealInfo() {
		return isRealInfo;
	}

	private void setIsRealInfo(int isRealInfo) {
		this.isRealInfo = isRealInfo;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here (sov, pkgSigValid, the two nested objects, then the lists) differs from
     * the field declaration order; only the Parcel constructor's order has to match it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(sov);
        parcel.writeInt(this.pkgSigValid);
        // writeParcelable records the object's class name before its data, so the reader needs a
        // class loader, and a null object reads back as null.
        parcel.writeParcelable(msgLoopAction, flags);
        parcel.writeParcelable(this.regLimit, flags);
        // writeTypedList marks a null list with -1, and createTypedArrayList turns that back into
        // null, so a missing list stays null after the round trip.
        parcel.writeTypedList(this.advs);
        parcel.writeTypedList(this.thirdLogins);
        parcel.writeTypedList(this.thirdRegists);
        parcel.writeParcelable(this.bgPics, flags);
        parcel.writeTypedList(this.msgTypes);
        parcel.writeString(gcUrl);
        parcel.writeString(downloadUrl);
        parcel.writeInt(isRealInfo);
        
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go into both methods at
     * the same position, or every later value is read from the wrong slot.
     */
    protected InitInfoTO(Parcel parcel) {
        super(parcel);
        sov = parcel.readString();
        this.pkgSigValid = parcel.readInt();
        this.msgLoopAction = parcel.readParcelable(FqcyTO.class.getClassLoader());
        this.regLimit = parcel.readParcelable(RegistLimitTO.class.getClassLoader());
        this.advs = parcel.createTypedArrayList(AdvTO.CREATOR);
        this.thirdLogins = parcel.createTypedArrayList(ThirdLoginTO.CREATOR);
        this.thirdRegists = parcel.createTypedArrayList(ThirdRegistTO.CREATOR);
        this.bgPics = parcel.readParcelable(BgImageTo.class.getClassLoader());
        this.msgTypes = parcel.createTypedArrayList(MsgTypeTo.CREATOR);
        gcUrl = parcel.readString();
        downloadUrl = parcel.readString();
        isRealInfo = parcel.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a parcel, and newArray when it
     * needs a typed array.
     */
    public static final Parcelable.Creator<InitInfoTO> CREATOR = new Parcelable.Creator<InitInfoTO>() {

        @Override
        public InitInfoTO createFromParcel(Parcel source) {
            return new InitInfoTO(source);
        }

        @Override
        public InitInfoTO[] newArray(int size) {
            return new InitInfoTO[size];
        }
    };
}
