/*
 * Extends the upgrade reply with initialization data: a sov string, the pkgSigValid int, lists of
 * AdvTO, ThirdLoginTO and ThirdRegistTO entries, a loop action object and a registration limit
 * object. The two nested objects stay private, and callers reach them only through getters that
 * return fixed defaults when the object is absent. Parcelling appends these fields after whatever
 * UpgradeTO writes, so the base part must come first in both directions.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 初始化接口返回封装对象
 * 
 */
public class InitInfoTO extends UpgradeTO {

	@SerializedName(value = "sov")
	private String sov;

	@SerializedName(value = "pkg_sig_valid")
	private int pkgSigValid;

	@SerializedName(value = "advs")
	private List<AdvTO> advs;

	@SerializedName(value = "third_logins")
	private List<ThirdLoginTO> thirdLogins;

	@SerializedName(value = "third_regists")
	private List<ThirdRegistTO> thirdRegists;

	@SerializedName("msg_loop_action")
	private FqcyTO msgLoopAction;
	@SerializedName(value = "reg_limit")
	private RegistLimitTO regLimit;


	public InitInfoTO() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields go first because the Parcel constructor calls super(in) before reading
		// its own fields; writing them later would misalign every read.
		super.writeToParcel(dest, flags);
		dest.writeString(this.sov);
		dest.writeInt(this.pkgSigValid);
		// writeTypedList accepts a null list and createTypedArrayList then returns null, so an
		// absent list comes back from the round trip as null, not as an empty list.
		dest.writeTypedList(advs);
		dest.writeTypedList(thirdLogins);
		dest.writeTypedList(thirdRegists);
		dest.writeParcelable(msgLoopAction, flags);
		dest.writeParcelable(regLimit, flags);
	}

	protected InitInfoTO(Parcel in) {
		super(in);
		this.sov = in.readString();
		this.pkgSigValid = in.readInt();
		advs = in.createTypedArrayList(AdvTO.CREATOR);
		thirdLogins = in.createTypedArrayList(ThirdLoginTO.CREATOR);
		thirdRegists = in.createTypedArrayList(ThirdRegistTO.CREATOR);
		msgLoopAction = in.readParcelable(FqcyTO.class.getClassLoader());
		regLimit = in.readParcelable(RegistLimitTO.class.getClassLoader());
	}

	public static final Parcelable.Creator<InitInfoTO> CREATOR = new Parcelable.Creator<InitInfoTO>() {
		public InitInfoTO createFromParcel(Parcel source) {
			return new InitInfoTO(source);
		}

		public InitInfoTO[] newArray(int size) {
			return new InitInfoTO[size];
		}
	};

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
	 * Without a msg_loop_action object, mode and interval both fall back to 1 and the target falls
	 * back to null. Otherwise each value comes from the nested object.
	 */
	public final int getLoopActionMode() {
		return msgLoopAction == null ? 1 : msgLoopAction
				.getMode();
	}

	public final int getLoopActionInterval() {
		return msgLoopAction == null ? 1 : msgLoopAction
				.getInterval();
	}

	public final String getLoopActionTarget() {
		return msgLoopAction == null ? null : msgLoopAction.getTarget();
	}

	
	/**
	 * Each limit getter returns its own default when reg_limit is missing: 10 for A, B and D, and
	 * 6 for C.
	 */
	public final int getRegLimitValueA(){
		return regLimit == null ? 10 : regLimit.getValueA();
	}
	
	public final int getRegLimitValueB(){
		return regLimit == null ? 10 : regLimit.getValueB();
	}
	
	public final int getRegLimitValueC(){
		return regLimit == null ? 6 : regLimit.getValueC();
	}
	
	public final int getRegLimitValueD(){
		return regLimit == null ? 10 : regLimit.getValueD();
	}
	
	/**
	 * Returns an int, not a boolean. The result is 1 only when reg_limit is present and reports
	 * itself enabled; in every other case, including when it is absent, the result is 0.
	 */
	public final int isRegLimitEnabled(){
		return regLimit != null && regLimit.isEnabled() ? 1 : 0;
	}
	
	
	public final List<AdvTO> getAdvs() {
		return advs;
	}

	private void setAdvs(List<AdvTO> advs) {
		this.advs = advs;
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
}
