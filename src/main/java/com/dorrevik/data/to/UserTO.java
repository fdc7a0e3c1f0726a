/*
 * Holds the signed-in user's account data as Gson maps it from JSON, including nested menus, a
 * floating-button object, task progress and verification data. Alongside the plain getters and
 * setters sit many alias accessors that read or write the same field under other names: the one
 * boolean flag is set by setFlag, setFast, setLoggedIn, setRemember, setAutoLogin and
 * setKeepLogin, and timestamp backs both last-login names. getDroguesMaps turns the nested drogue
 * object into a string map through a Gson round trip. The Parcelable part writes the base fields,
 * then every field in one fixed order ending with floatMenus, and the Parcel constructor reads
 * them back in that order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 用户信息
 */
public class UserTO extends BaseTO {
    @SerializedName("username")
    private String username;
    @SerializedName("phone")
    private String phone;
    private String extra;
    @SerializedName("security_num")
    private String securityNum;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Also returned by getUserId and getUid.
     */
    @SerializedName("mid")
    private long mid;
    @SerializedName("umid")
    private String umid;
    /**
     * Read by getAccessToken, getToken and getSessionId, and written by setAccessToken and
     * setToken.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("emi")
    private String emi;//来源渠道统计标示
    @SerializedName("vip")
    private int vip;
    @SerializedName("grade")
    private int grade;//等级
    @SerializedName("score_code")
    private int scoreCode;
    @SerializedName("integral")
    private String integral;//积分
    @SerializedName("wealth")
    private String wealth;//财富值
    /**
     * Parcelled with writeTypedList and read back with DrogueMenuTo.CREATOR, so a null list stays
     * null.
     */
    @SerializedName("menus")
    private List<DrogueMenuTo> menus;//菜单栏信息
    /** The floating-menu items kept in the menu table at login. */
    @SerializedName("float_menus")
    private List<FloatMenuItemTO> floatMenus;
    /**
     * getDroguesMaps exposes this same object as a string map.
     */
    @SerializedName("drogue")
    private DrogueTO drogue;//漂浮体信息
    @SerializedName("close_test")
    private CloseTestTO closeTest;//封测信息
    @SerializedName("flow_path")
    private String flowPath;
    @SerializedName("password")
    private String password;
    @SerializedName("gender")
    private String gender;
    /**
     * getNickname, getNickName and getDisplayName all return this field.
     */
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("check_token_url")
    private String checkTokenUrl;
    private boolean flag;
    /**
     * Starts at -1 and stays -1 after parsing when the JSON has no "timestamp" key, because Gson
     * builds the object through the no-argument constructor.
     */
    private long timestamp = -1;//时间戳
    @SerializedName("pwd_remind_limit")
    private int pwdRemindLimit;
    @SerializedName("security_remind_limit")
    private int securityRemindLimit;
    @SerializedName("qq_groups")
    private List<QQGroup> qqGroups;
    @SerializedName("sign_status")
    private int signStatus;
    /**
     * Also reached through getTask, getTaskTo and getSignInfo; setSignCount writes into it only
     * when it is present.
     */
    @SerializedName("mission")
    private TaskTo mission;

    @SerializedName("is_channel_user")
    private int channelUser;

    /**
     * The "verify_type" and "gt_verify" keys are the same ones VerifyBaseTo maps.
     */
    @SerializedName("verify_type")
    private int verifyType;

    @SerializedName("gt_verify")
    private GtVerifyTO gtVerify;

    @SerializedName("ac_index")
    private String acIndex;

    /**
     * Parcelled as a long, the last value before floatMenus.
     */
    @SerializedName("netgame_id")
    private long netgameId;


    /**
     * 用户名称
     */
    public final String getUsername() {
        return username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    /**
     * 当前用户绑定手机号
     */
    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 安全码
     */
    public final String getSecurityNum() {
        return securityNum;
    }

    private void setSecurityNum(String securityNum) {
        this.securityNum = securityNum;
    }

    /**
     * 头像
     */
    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 用户标识
     */
    public final long getMid() {
        return mid;
    }

    public final void setMid(long id) {
        this.mid = id;
    }

    /**
     * 统一用户标识
     */
    public final String getUmid() {
        return umid;
    }

    private void setUmid(String umid) {
        this.umid = umid;
    }

    /**
     * 授权令牌
     */
    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 授权令牌过期时间
     */
    private long getExpiresIn() {
        return expiresIn;
    }

    private void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * 是否是VIP用户
     */
    public final int getVip() {
        return vip;
    }

    public final void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * 当前用等级
     */
    public final int getGrade() {
        return grade;
    }

    public final void setGrade(int grade) {
        this.grade = grade;
    }

    public final int getScoreCode() {
        return scoreCode;
    }

    private void setScoreCode(int scoreCode) {
        this.scoreCode = scoreCode;
    }


    /**
     * 积分
     */
    public final String getIntegral() {
        return integral;
    }

    private void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * 财富值
     */
    public final String getWealth() {
        return wealth;
    }

    private void setWealth(String wealth) {
        this.wealth = wealth;
    }

    /**
     * 悬浮窗菜单
     */
    public final List<DrogueMenuTo> getMenus() {
        return menus;
    }

    private void setMenus(List<DrogueMenuTo> menus) {
        this.menus = menus;
    }

    /**
     * 漂浮体
     */
    public final DrogueTO getDrogue() {
        return drogue;
    }

    private void setDrogue(DrogueTO drogue) {
        this.drogue = drogue;
    }

    /**
     * 封测信息
     */
    public final CloseTestTO getCloseTest() {
        return closeTest;
    }

    private void setCloseTest(CloseTestTO closeTest) {
        this.closeTest = closeTest;
    }

    /**
     * 用于存储参数
     */
    public final boolean isFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 监测渠道emi
     */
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

    public final int getPwdRemindLimit() {
        return pwdRemindLimit;
    }

    public final void setPwdRemindLimit(final int pwdRemindLimit) {
        this.pwdRemindLimit = pwdRemindLimit;
    }

    public final int getSecurityRemindLimit() {
        return securityRemindLimit;
    }

    public final void setSecurityRemindLimit(final int securityRemindLimit) {
        this.securityRemindLimit = securityRemindLimit;
    }

    public final List<QQGroup> getQqGroups() {
        return qqGroups;
    }

    public final void setQqGroups(final List<QQGroup> qqGroups) {
        this.qqGroups = qqGroups;
    }

    public final int getSignStatus() {
        return signStatus;
    }

    public final void setSignStatus(final int signStatus) {
        this.signStatus = signStatus;
    }

    public final TaskTo getMission() {
        return mission;
    }

    public final void setMission(final TaskTo mission) {
        this.mission = mission;
    }

    public final int getChannelUser() {
        return channelUser;
    }

    public final void setChannelUser(final int channelUser) {
        this.channelUser = channelUser;
    }

    public final int getVerifyType() {
        return verifyType;
    }

    private void setVerifyType(final int verifyType) {
        this.verifyType = verifyType;
    }

    public final GtVerifyTO getGtVerify() {
        return gtVerify;
    }

    private void setGtVerify(final GtVerifyTO gtVerify) {
        this.gtVerify = gtVerify;
    }

    public final String getAcIndex() {
        return acIndex;
    }

    public final void setAcIndex(final String acIndex) {
        this.acIndex = acIndex;
    }

    public final long getNetgameId() {
        return netgameId;
    }

    private void setNetgameId(final long netgameId) {
        this.netgameId = netgameId;
    }

    // Other names the callers use for the fields above.
    public final String getToken() { return accessToken; }

    public final void setToken(String token) { this.accessToken = token; }

    /**
     * Returns the access token, the same value as getToken and getAccessToken.
     */
    public final String getSessionId() { return accessToken; }

    public final String getUserName() { return username; }

    public final void setUserName(String userName) { this.username = userName; }

    public final String getNickName() { return nickname; }

    public final void setNickName(String nickName) { this.nickname = nickName; }

    public final String getDisplayName() { return nickname; }

    public final long getUserId() { return mid; }

    public final long getUid() { return mid; }

    public final String getAvatarUrl() { return avatar; }

    /**
     * Each alias here reads one field under another name: getLevel returns grade, getNoticeCount
     * vip, getRank scoreCode and getTagFlag channelUser.
     */
    public final int getLevel() { return grade; }

    public final int getNoticeCount() { return vip; }

    public final int getRank() { return scoreCode; }

    public final int getTagFlag() { return channelUser; }

    /** The login time that orders the saved accounts (LAST_LOGIN_TIME). */
    public final long getLastLoginTime() { return timestamp; }

    public final void setLastLoginTime(long lastLoginTime) { this.timestamp = lastLoginTime; }

    public final long getLastSuccessLoginTime() { return timestamp; }

    public final void setLastSuccessLoginTime(long time) { this.timestamp = time; }

    /**
     * isFast and isFlag return the same boolean.
     */
    public final boolean isFast() { return flag; }

    public final void setFast(boolean fast) { this.flag = fast; }

    /**
     * setLoggedIn, setRemember, setAutoLogin and setKeepLogin all overwrite the flag that isFast
     * reads; setRemember(true) followed by setKeepLogin(false) leaves isFast() false.
     */
    public final void setLoggedIn(boolean loggedIn) { this.flag = loggedIn; }

    public final void setRemember(boolean remember) { this.flag = remember; }

    public final void setAutoLogin(boolean autoLogin) { this.flag = autoLogin; }

    public final void setKeepLogin(boolean keepLogin) { this.flag = keepLogin; }

    /**
     * Writes username, so getUsername, getUserName and getName return the account afterwards.
     */
    public final void setLoginAccount(String account) { this.username = account; }

    public final String getName() { return username; }

    /** The encrypted login string saved with the account (ENCRYPTED_STR_V4) for the next login. */
    public final String getEncryptedStrV4() { return emi; }

    /**
     * Writes emi, the same field that getEmi returns and Gson maps from "emi".
     */
    public final void setEncryptedStrV4(String encryptedStrV4) { this.emi = encryptedStrV4; }

    /** The phone as stored with the account (PH); the login replaces it with its signed form. */
    public final String getPh() { return phone; }

    public final void setPh(String ph) { this.phone = ph; }

    /**
     * getPlainPhone and getBoundPhoneTip return the same phone field as getPh, in whatever form it
     * was last stored.
     */
    public final String getPlainPhone() { return phone; }

    public final String getBoundPhoneTip() { return phone; }

    /**
     * Returns the stored password field itself.
     */
    public final String getResetPasswordTip() { return password; }

    /**
     * Both hint-day names return the remind-limit ints as they are, with no conversion.
     */
    public final int getSecurityHintDays() { return securityRemindLimit; }

    public final int getPasswordHintDays() { return pwdRemindLimit; }

    public final String getLoginExtra() { return extra; }

    /**
     * getWebUrl and getProtocolUrl both return the "check_token_url" value.
     */
    public final String getWebUrl() { return checkTokenUrl; }

    public final String getProtocolUrl() { return checkTokenUrl; }

    /**
     * This is the only public accessor for floatMenus; nothing but Gson and the parcel sets it.
     */
    public final List<FloatMenuItemTO> getFloatMenuItems() { return floatMenus; }

    public final List<QQGroup> getGroups() { return qqGroups; }

    public final int getSignState() { return signStatus; }

    /**
     * setSignState and setSignStatus write the same signStatus field.
     */
    public final void setSignState(int signState) { this.signStatus = signState; }

    public final TaskTo getTask() { return mission; }

    public final TaskTo getTaskTo() { return mission; }

    public final TaskTo getSignInfo() { return mission; }

    /** The days signed so far, counted with the finished tasks. */
    public final void setSignCount(int signCount) {
        // With no mission, for example when the JSON lacked "mission", the call does nothing and
        // the count is not kept anywhere else.
        if (mission != null) mission.setCompletedCount(signCount);
    }

    /** The floating button's image urls by face name ("normal", "hide_left" ...). */
    public final Map<String, String> getDroguesMaps() {
        // Serializes drogue back to JSON and parses that text as a string-to-string map, so each
        // JSON key of the drogue object becomes a map key; a fresh Gson is built on every call,
        // and null is returned when there is no drogue.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the Map<String, String> type at run time, which a
        // plain Map.class could not express.
        return drogue == null ? null : gson.<Map<String, String>>fromJson(gson.toJson(drogue),
                new TypeToken<Map<String, String>>() { }.getType());
    }

    public UserTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the rest follow declaration order except floatMenus, which is
        // written after netgameId.
        super.writeToParcel(dest, flags);
        dest.writeString(this.username);
        dest.writeString(this.phone);
        dest.writeString(this.extra);
        dest.writeString(this.securityNum);
        dest.writeString(this.avatar);
        dest.writeLong(this.mid);
        dest.writeString(this.umid);
        dest.writeString(this.accessToken);
        dest.writeLong(this.expiresIn);
        dest.writeString(this.emi);
        dest.writeInt(this.vip);
        dest.writeInt(this.grade);
        dest.writeInt(this.scoreCode);
        dest.writeString(this.integral);
        dest.writeString(this.wealth);
        // writeTypedList writes a count and then each element without its class name; a null list
        // goes out as a count of -1 and is read back as null.
        dest.writeTypedList(this.menus);
        dest.writeParcelable(this.drogue, flags);
        dest.writeParcelable(this.closeTest, flags);
        dest.writeString(this.flowPath);
        dest.writeString(this.password);
        dest.writeString(this.gender);
        dest.writeString(this.nickname);
        dest.writeString(this.checkTokenUrl);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.pwdRemindLimit);
        dest.writeInt(this.securityRemindLimit);
        dest.writeTypedList(this.qqGroups);
        dest.writeInt(this.signStatus);
        // writeParcelable stores mission's class name ahead of its data, or a null marker when
        // mission is null.
        dest.writeParcelable(this.mission, flags);
        dest.writeInt(this.channelUser);
        dest.writeInt(this.verifyType);
        // gtVerify is parcelled with its class name, just as drogue, closeTest and mission are.
        dest.writeParcelable(this.gtVerify, flags);
        dest.writeString(this.acIndex);
        dest.writeLong(this.netgameId);
        // The last write; new fields appended after this line must also be read after floatMenus.
        dest.writeTypedList(this.floatMenus);
    }

    /**
     * Mirrors writeToParcel value by value; reading any field with the wrong type or in another
     * place shifts every later read, down to floatMenus.
     */
    protected UserTO(Parcel in) {
        super(in);
        this.username = in.readString();
        this.phone = in.readString();
        this.extra = in.readString();
        this.securityNum = in.readString();
        this.avatar = in.readString();
        this.mid = in.readLong();
        this.umid = in.readString();
        this.accessToken = in.readString();
        this.expiresIn = in.readLong();
        this.emi = in.readString();
        this.vip = in.readInt();
        this.grade = in.readInt();
        this.scoreCode = in.readInt();
        this.integral = in.readString();
        this.wealth = in.readString();
        // Uses DrogueMenuTo.CREATOR directly, matching writeTypedList, which wrote no
        // per-element class name.
        this.menus = in.createTypedArrayList(DrogueMenuTo.CREATOR);
        // The class loader passed to readParcelable must be able to load the class name that
        // writeParcelable wrote, so each field uses its own class's loader.
        this.drogue = in.readParcelable(DrogueTO.class.getClassLoader());
        this.closeTest = in.readParcelable(CloseTestTO.class.getClassLoader());
        this.flowPath = in.readString();
        this.password = in.readString();
        this.gender = in.readString();
        this.nickname = in.readString();
        this.checkTokenUrl = in.readString();
        // Any nonzero byte reads as true.
        this.flag = in.readByte() != 0;
        this.timestamp = in.readLong();
        this.pwdRemindLimit = in.readInt();
        this.securityRemindLimit = in.readInt();
        // Like menus, the groups list is read with its element class's CREATOR, because
        // writeTypedList stored no class names.
        this.qqGroups = in.createTypedArrayList(QQGroup.CREATOR);
        this.signStatus = in.readInt();
        this.mission = in.readParcelable(TaskTo.class.getClassLoader());
        this.channelUser = in.readInt();
        this.verifyType = in.readInt();
        this.gtVerify = in.readParcelable(GtVerifyTO.class.getClassLoader());
        this.acIndex = in.readString();
        this.netgameId = in.readLong();
        // Read last to match the final write; a list written as null comes back as null, not
        // empty.
        this.floatMenus = in.createTypedArrayList(FloatMenuItemTO.CREATOR);
    }

    /**
     * createFromParcel runs the Parcel constructor, which reads the base fields through super(in)
     * before the user fields.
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
