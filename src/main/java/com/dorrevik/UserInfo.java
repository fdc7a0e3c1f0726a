package com.dorrevik;

/** The player's profile handed to the game by getInfo, or the message of a failed request. */
public class UserInfo {
    private String uid;
    private String userName;
    private String nickName;
    private String gender;
    private String avatarUrl;
    private String level;
    private String phone;
    private String msg;

    /**
     * This is the failure form; every profile field stays null.
     */
    public UserInfo(String msg) {
        this.msg = msg;
    }

    /**
     * This is the profile form, with msg null. Every value is a string, including level.
     */
    public UserInfo(String uid, String userName, String nickName, String gender, String avatarUrl,
            String level, String phone) {
        this.uid = uid;
        this.userName = userName;
        this.nickName = nickName;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.level = level;
        this.phone = phone;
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

    public String getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLevel() {
        return level;
    }

    public String getPhone() {
        return phone;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // A non-null msg marks the failure form and is printed alone; otherwise all profile fields
        // are listed.
        return msg != null ? msg : "uid=" + uid + ", userName=" + userName + ", nickName=" + nickName
                + ", gender=" + gender + ", avatarUrl=" + avatarUrl + ", level=" + level + ", phone=" + phone;
    }
}
