package com.dorrevik;

/**
 * The logged-in player handed to the game on login success, or the message of a failed or
 * cancelled login.
 */
public class LoginInfo {
    private String uid;
    private String userName;
    private String nickName;
    private String token;
    private String loginExtra;
    private String msg;

    /**
     * This is the failure or cancel form; every player field stays null.
     */
    public LoginInfo(String msg) {
        this.msg = msg;
    }

    /**
     * loginExtra stays null.
     */
    public LoginInfo(String uid, String userName, String nickName, String token) {
        this(uid, userName, nickName, token, null);
    }

    public LoginInfo(String uid, String userName, String nickName, String token, String loginExtra) {
        this.uid = uid;
        this.userName = userName;
        this.nickName = nickName;
        this.token = token;
        this.loginExtra = loginExtra;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public String getLoginExtra() {
        return loginExtra;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // A non-null msg marks the failure form and is printed alone; otherwise the player fields
        // are listed.
        return msg != null ? msg : "uid=" + uid + ", userName=" + userName + ", nickName=" + nickName
                + ", token=" + token + ", loginExtra=" + loginExtra;
    }
}
