/*
 * Holds process-wide values: three mutable static flags, which any class can change and which
 * start over in each new process, plus many fixed keys, codes, action names and labels. Nothing
 * here is computed, and the nested class only groups related keys.
 */
package com.dorrevik.util;

/**
 * 常量类.
 */
public final class Constants {
    
    /**
     * Not final; it starts as false in every process.
     */
    public static boolean statusFlag = false;

    /** True until the login screen has been shown once in this process (advert, auto-login). */
    public static boolean firstShow = true;

    /** Set once a login has succeeded in this process. */
    public static boolean loginSucceeded = false;
    
    /**
     * The class has only static members, so it is never instantiated.
     */
    private Constants() {
        // Constants class not allow initialized
    }
    
    /** 当前用户ID. */
    public static final String KEY_CURRENT_USER_ID = "key_sp_current_user_id";
    
    /** 切换账号时是否需要重启应用. */
    public static final String KEY_RESTART_TO_SWITCH_ACCOUNT = "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT";
    
    /** 应用的包名+签名是否有效. */
    public static final String KEY_PKG_SIG_VALID = "dj_key_pkg_sig_valid";
    
    /** 频率限制信息. */
    public static final String KEY_FQCY_MSG = "dj_key_fqcy_msg";
    
    /** 频率限制公告标识. */
    public static final String KEY_FQCY_ANN = "dj_key_fqcy_ann";
    
    /** 频率限制URL. */
    public static final String KEY_FQCY_URL = "dj_key_fqcy_url";
    
    /** 用户名最小长度. */
    public static final String KEY_USERNAME_MIN = "dj_key_username_min";
    /** 用户名最大长度. */
    public static final String KEY_USERNAME_MAX = "dj_key_username_max";
    /** 密码最小长度. */
    public static final String KEY_PASSWORD_MIN = "dj_key_password_min";
    /** 密码最大长度. */
    public static final String KEY_PASSWORD_MAX = "dj_key_password_max";
    /** 用户名和密码是否允许汉字. */
    public static final String KEY_ALLOW_CHINESE = "dj_key_allow_chinese";
    
    /** 初始化下一次闹钟出发时间. */
    public static final String KEY_INIT_NEXT_TRIGGER_TIME = "dj_key_init_next_trigger_time_";
    
    /** 登录下一次闹钟出发时间. */
    public static final String KEY_LOGIN_NEXT_TRIGGER_TIME = "dj_key_login_next_trigger_time_";
    
    /** 退出下一次闹钟出发时间. */
    public static final String KEY_EXIT_NEXT_TRIGGER_TIME = "dj_key_exit_next_trigger_time_";
    
    /**
     * Each status code's value repeats the digits in its name, so these constants name numbers,
     * not their meaning.
     */
    public static final int STATUS_CODE_100013 = 100013;
    public static final int STATUS_CODE_100014 = 100014;
    public static final int STATUS_CODE_100015 = 100015;
    public static final int STATUS_CODE_100016 = 100016;
    public static final int STATUS_CODE_100017 = 100017;
    public static final int STATUS_CODE_100023 = 100023;
    public static final int STATUS_CODE_100024 = 100024;
    public static final int STATUS_CODE_100025 = 100025;
    public static final int STATUS_CODE_100026 = 100026;
    public static final int STATUS_CODE_100027 = 100027;
    public static final int STATUS_CODE_100028 = 100028;
    public static final int STATUS_CODE_100029 = 100029;
    
    /** 新浪微博 App Key. */
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    
    /** 新浪微博回调地址. */
    public static final String SINA_REDIRECT_URL = "http://www.sina.com";
    
    /** 新浪微博授权的权限作用域. */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /** QQ app_id. */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    
    /** 微信 app_id. */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    
    /**
     * Groups the three keys for a shown message: title, message text and thumbnail data.
     */
    public static final class ShowMsgKeys {
        
        public static final String SHOW_MSG_TITLE  = "showmsg_title";
        
        public static final String SHOW_MSG_MESSAGE  = "showmsg_message";
        
        public static final String SHOW_MSG_THUMB_DATA  = "showmsg_thumb_data";
    }
    
    /**
     * KEY_ACTION is the key and ACTION_INVITE is one value it can hold.
     */
    public static final String KEY_ACTION = "action";
    
    /** action 邀请 */
    public static final String ACTION_INVITE = "invite";
    
    /**
     * Short lowercase key names for a return code, a message and a result.
     */
    public static final String KEY_RET = "ret";
    public static final String KEY_MSG = "msg";
    public static final String KEY_RESULT = "result";
    
    /**
     * Request ids are long and, like the status codes, equal the number in their name.
     */
    public static final long REQUEST_ID_2000 = 2000;
    public static final long REQUEST_ID_2001 = 2001;
    public static final long REQUEST_ID_3048 = 3048;
    public static final long REQUEST_ID_3049 = 3049;
    public static final long REQUEST_ID_3051 = 3051;
    public static final long REQUEST_ID_3052 = 3052;
    public static final long REQUEST_ID_3053 = 3053;
    
    /**
     * Each face value is the lowercase form of the part of its name after FACE_.
     */
    public static final String FACE_NORMAL = "normal"; //正常脸
    public static final String FACE_PEEP_LEFT= "peep_left"; //向左窥脸
    public static final String FACE_PEEP_RIGHT= "peep_right"; //向右窥脸
    public static final String FACE_HIDE_LEFT= "hide_left"; //向左躲脸
    public static final String FACE_HIDE_RIGHT= "hide_right"; //向右躲脸
    public static final String FACE_STARE_LEFT= "stare_left"; //向左瞪眼
    public static final String FACE_STARE_RIGHT= "stare_right"; //向右瞪眼
    public static final String FACE_SERVER_OK_NORMAL= "server_ok_normal"; //服务器正常笑脸
    public static final String FACE_SERVER_OK_HIDE_LEFT= "server_ok_hide_left"; //服务器正常脸, 向左躲
    public static final String FACE_SERVER_OK_HIDE_RIGHT= "server_ok_hide_right"; //服务器正常脸, 向右躲
    public static final String FACE_SERVER_ERROR_NORMAL= "server_error_normal"; //服务器错误笑脸
    public static final String FACE_SERVER_ERROR_HIDE_LEFT= "server_error_hide_left"; //服务器错误脸, 向左躲
    public static final String FACE_SERVER_ERROR_HIDE_RIGHT= "server_error_hide_right"; //服务器错误脸, 向右躲
    
    /**
     * Every suffix starts with an underscore, so appending one to a base key keeps the parts
     * apart.
     */
    public static final String SUFFIX_TITLE = "_title";
    
    public static final String SUFFIX_TEXT = "_text";
    
    public static final String SUFFIX_CONTENT = "_content";
    
    public static final String SUFFIX_URL = "_url";
    
    public static final String SUFFIX_HAS_MENU = "_has_menu";
    
    public static final String SUFFIX_DATA = "_data";
    
    public static final String SUFFIX_POINT = "_point";

    public static final String SUFFIX_MODE = "_mode";
    
    /**
     * 刷新用户信息的广播
     */
    public static final String ACTION_REFRESH_USER_MARK = "com.dorrevik.action.refresh_user_mark";
    /**
     * Uses the same package-qualified form as the refresh action above.
     */
    public static final String ACTION_ALIPAY_AGREEMENT_RESULT = "com.dorrevik.action.alipay_agreement_result";
}
