/*
 * Holds a user account as Gson fills it from the JSON keys in the annotations, including a list of
 * FloatMenuItemTO and nested DrogueTO and CloseTestTO objects, plus two fields kept only on the
 * device: loggedIn and lastLoginTime. It extends BaseTO and adds its own fields to BaseTO's parcel
 * data. writeToParcel calls the parent first and the Parcel constructor calls super(in) first, so
 * BaseTO's part always comes before this class's part. Many setters are private, so outside code
 * can change only the username, mid, token, vip, grade, login state, nickname, emi and password
 * after the object is built.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTO extends BaseTO {

	@SerializedName("username")
	private String username;
	@SerializedName("phone")
	private String phone;
	@SerializedName("security_num")
	private String securityNum;
	@SerializedName("avatar")
	private String avatar;
	@SerializedName("mid")
	private long mid;
	@SerializedName("umid")
	private String umid;
	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("expires_in")
	private long expiresIn;
	@SerializedName("emi")
	private String emi;
	@SerializedName("vip")
	private int vip;
	@SerializedName("grade")
	private int grade;
	@SerializedName("score_code")
	private int scoreCode;
	@SerializedName("integral")
	private String integral;
	@SerializedName("wealth")
	private String wealth;
	@SerializedName("menus")
	private List<FloatMenuItemTO> menus;
	@SerializedName("drogue")
	private DrogueTO drogue;
	@SerializedName("close_test")
	private CloseTestTO closeTest;
	@SerializedName("flow_path")
	private String flowPath;
	@SerializedName("password")
	private String password;
	@SerializedName("gender")
	private String gender;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("check_token_url")
	private String checkTokenUrl;
	/**
	 * loggedIn and lastLoginTime carry no SerializedName annotation, unlike the fields above them.
	 */
	private boolean loggedIn;
	/**
	 * Gson creates objects through the no-arg constructor when one exists, so -1 remains unless
	 * the JSON sets this field or a caller does.
	 */
	private long lastLoginTime = -1;

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPhone() {
		return phone;
	}

	private void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getSecurityNum() {
		return securityNum;
	}

	private void setSecurityNum(String securityNum) {
		this.securityNum = securityNum;
	}

	public final String getAvatar() {
		return avatar;
	}

	private void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final long getMid() {
		return mid;
	}

	public final void setMid(long mid) {
		this.mid = mid;
	}

	public final String getUmid() {
		return umid;
	}

	private void setUmid(String umid) {
		this.umid = umid;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	private long getExpiresIn() {
		return expiresIn;
	}

	private void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public final int getVip() {
		return vip;
	}

	public final void setVip(int vip) {
		this.vip = vip;
	}

	public final int getGrade() {
		return grade;
	}

	public final void setGrade(int grade) {
		this.grade = grade;
	}

	private int getScoreCode() {
		return scoreCode;
	}

	private void setScoreCode(int scoreCode) {
		this.scoreCode = scoreCode;
	}

	private String getIntegral() {
		return integral;
	}

	private void setIntegral(String integral) {
		this.integral = integral;
	}

	private String getWealth() {
		return wealth;
	}

	private void setWealth(String wealth) {
		this.wealth = wealth;
	}

	public final List<FloatMenuItemTO> getMenus() {
		return menus;
	}

	private void setMenus(List<FloatMenuItemTO> menus) {
		this.menus = menus;
	}

	public final DrogueTO getDrogue() {
		return drogue;
	}

	private void setDrogue(DrogueTO drogue) {
		this.drogue = drogue;
	}

	public final CloseTestTO getCloseTest() {
		return closeTest;
	}

	private void setCloseTest(CloseTestTO closeTest) {
		this.closeTest = closeTest;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final long getLastLoginTime() {
		return lastLoginTime;
	}

	public final void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getEmi() {
		return emi;
	}

	public final void setEmi(String emi) {
		this.emi = emi;
	}

	public final String getFlowPath() {
		return flowPath;
	}

	private void setFlowPath(String flowPath) {
		this.flowPath = flowPath;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getGender() {
		return gender;
	}

	private void setGender(String gender) {
		this.gender = gender;
	}

	public final String getCheckTokenUrl() {
		return checkTokenUrl;
	}

	private void setCheckTokenUrl(String checkTokenUrl) {
		this.checkTokenUrl = checkTokenUrl;
	}

	/**
	 * Overrides BaseTO's version and returns 0, meaning no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes its fields first; the Parcel constructor reads them first through
		// super(in), so the two orders stay the same.
		super.writeToParcel(dest, flags);
		dest.writeString(this.username);
		dest.writeString(this.phone);
		dest.writeString(this.securityNum);
		dest.writeString(this.avatar);
		dest.writeLong(this.mid);
		dest.writeString(this.umid);
		dest.writeString(this.accessToken);
		dest.writeLong(this.expiresIn);
		dest.writeInt(this.vip);
		dest.writeInt(this.grade);
		dest.writeInt(this.scoreCode);
		dest.writeString(this.integral);
		dest.writeString(this.wealth);
		// writeTypedList records a null list as a -1 count, and createTypedArrayList then returns
		// null, so null menus stay null after a round trip, while an empty list comes back as an
		// empty ArrayList.
		dest.writeTypedList(this.menus);
		// writeParcelable stores the class name before the object's data, or a null marker for
		// null, so readParcelable can restore a missing drogue or closeTest as null.
		dest.writeParcelable(this.drogue, 0);
		dest.writeParcelable(this.closeTest, 0);
		// The boolean is stored as an int; the read side treats only 1 as true.
		dest.writeInt(this.loggedIn ? 1 : 0);
		dest.writeLong(this.lastLoginTime);
		dest.writeString(this.nickname);
		dest.writeString(this.emi);
		dest.writeString(this.flowPath);
		dest.writeString(this.password);
		dest.writeString(this.gender);
		dest.writeString(this.checkTokenUrl);
	}

	public UserTO() {
		// default constructor
	}

	/**
	 * Reads must follow writeToParcel field by field; each type matters too, because reading a
	 * long where an int was written shifts every later value.
	 */
	protected UserTO(Parcel in) {
		super(in);
		this.username = in.readString();
		this.phone = in.readString();
		this.securityNum = in.readString();
		this.avatar = in.readString();
		this.mid = in.readLong();
		this.umid = in.readString();
		this.accessToken = in.readString();
		this.expiresIn = in.readLong();
		this.vip = in.readInt();
		this.grade = in.readInt();
		this.scoreCode = in.readInt();
		this.integral = in.readString();
		this.wealth = in.readString();
		// Each menu item is rebuilt with FloatMenuItemTO's creator, matching the writeTypedList
		// call on the write side.
		this.menus = in.createTypedArrayList(FloatMenuItemTO.CREATOR);
		// The nested class's own class loader is passed so that readParcelable can load the class
		// whose name was stored in the parcel.
		this.drogue = in.readParcelable(DrogueTO.class.getClassLoader());
		this.closeTest = in.readParcelable(CloseTestTO.class.getClassLoader());
		this.loggedIn = in.readInt() == 1;
		this.lastLoginTime = in.readLong();
		this.nickname = in.readString();
		this.emi = in.readString();
		this.flowPath = in.readString();
		this.password = in.readString();
		this.gender = in.readString();
		this.checkTokenUrl = in.readString();
	}

	/**
	 * Android calls this creator to rebuild a UserTO through the protected Parcel constructor,
	 * which first lets BaseTO read its part of the data.
	 */
	public static final Parcelable.Creator<UserTO> CREATOR = new Parcelable.Creator<UserTO>() {

		@Override
		public UserTO createFromParcel(Parcel source) {
			return new UserTO(source);
		}

		@Override
		public UserTO[] newArray(int size) {
			return new UserTO[size];
		}
	};
}
