/*
 * Gathers constants shared across the program: intent action names, share and login settings,
 * server response codes, shared-preference keys, display-mode names with key suffixes, and
 * share-message field keys. Every field except debugEnabled is final.
 */
package com.dorrevik.util;

public final class Keys {
	
	/**
	 * The private constructor blocks instantiation; the class only holds static members.
	 */
	private Keys() {}
	
	public static final String ACTION_KEY = "action";
	public static final String INVITE_VALUE = "invite";

	public static final String ACTION_REFRESH_USER_MARK = "com.dorrevik.action.refresh_user_mark";
	public static final String ACTION_ALIPAY_AGREEMENT_RESULT = "com.dorrevik.action.alipay_agreement_result";
	
	public static final String WEIBO_APP_KEY 		= "YOUR_WEIBO_APP_KEY";
	/**
	 * Concatenated into a single comma-separated string with no spaces between items.
	 */
	public static final String WEIBO_SCOPE 			= "email,direct_messages_read,direct_messages_write," +
												    "friendships_groups_read,friendships_groups_write," +
													"statuses_to_me_read,follow_app_official_microblog," +
													"invitation_write";
	
	public static final String DEFAULT_SHARE_URL 	= "http://www.sina.com";
	public static final String QQ_APP_ID_DEFAULT 	= "YOUR_QQ_APP_ID";
	
	public static final String WECHAT_APP_ID= "YOUR_WECHAT_APP_ID";
	public static final String RET_KEY = "ret";
	public static final String MSG_KEY = "msg";
	public static final String RESULT_KEY = "result";
	
	/**
	 * Declared long so they compare directly with getCode().longValue(); PollingService treats
	 * ID_2000 as success.
	 */
	public static final long ID_2000 = 2000;
	public static final long ID_2001 = 2001;
	public static final long ID_3048 = 3048;
	public static final long ID_3049 = 3049;
	public static final long ID_3051 = 3051;
	public static final long ID_3052 = 3052;
	public static final long ID_3053 = 3053;
	public static final long ID_3054 = 3054;
		
	public static final int CODE_100013 = 100013;
	public static final int CODE_100014 = 100014;
	public static final int CODE_100015 = 100015;
	public static final int CODE_100016 = 100016;
	public static final int CODE_100017 = 100017;

	public static final int CODE_100023 = 100023;
	public static final int CODE_100024 = 100024;
	public static final int CODE_100025 = 100025;
	public static final int CODE_100026 = 100026;
	public static final int CODE_100027 = 100027;
	public static final int CODE_100028 = 100028;
	public static final int CODE_100029 = 100029;
	
	/**
	 * Public and non-final, so any code can flip it at run time. As a plain static field, writes
	 * on one thread carry no visibility guarantee for other threads.
	 */
	public static boolean debugEnabled = false;
	
	public static final String MODE_NORMAL = "normal";//普通
	public static final String MODE_PEEP_LEFT= "peep_left";
	public static final String MODE_PEEP_RIGHT= "peep_right";
	public static final String MODE_HIDE_LEFT= "hide_left";
	public static final String MODE_HIDE_RIGHT= "hide_right";
	public static final String MODE_STARE_LEFT= "stare_left";
	public static final String MODE_STARE_RIGHT= "stare_right";
	//后缀
	public static final String SUFFIX_TITLE= "_title";
	/**
	 * Each suffix starts with an underscore, so appending it to a base key yields a separate key.
	 */
	public static final String SUFFIX_TEXT= "_text";
	public static final String SUFFIX_CONTENT= "_content";
	public static final String SUFFIX_URL= "_url";
	public static final String SUFFIX_HAS_MENU= "_has_menu";
	public static final String SUFFIX_DATA = "_data";
	public static final String SUFFIX_POINT = "_point";
	public static final String SUFFIX_MODE= "_mode";

	public static final String MODE_SERVER_OK_NORMAL= "server_ok_normal";
	public static final String MODE_SERVER_OK_HIDE_LEFT = "server_ok_hide_left";
	public static final String MODE_SERVER_OK_HIDE_RIGHT = "server_ok_hide_right";
	
	public static final String MODE_SERVER_ERROR_NORMAL= "server_error_normal";
	public static final String MODE_SERVER_ERROR_HIDE_LEFT = "server_error_hide_left";
	public static final String MODE_SERVER_ERROR_HIDE_RIGHT = "server_error_hide_right";
	
	/**
	 * Shared-preference keys; spMsgTypesKey is the one PollingService reads to find message types.
	 */
	public static final String spCurrentUserIdKey = "key_sp_current_user_id";
	public static final String spRestartToSwitchAccountKey = "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT";
	public static final String spPkgSigValidKey = "dj_key_pkg_sig_valid";
	public static final String spFqcyMsgKey = "dj_key_fqcy_msg";
	public static final String spFqcyAnnKey = "dj_key_fqcy_ann";
	public static final String spFqcyUrlKey = "dj_key_fqcy_url";
	public static final String spUsernameMinKey = "dj_key_username_min";
	public static final String spUsernameMaxKey = "dj_key_username_max";
	public static final String spPasswordMinKey = "dj_key_password_min";
	public static final String spPasswordMaxKey = "dj_key_password_max";
	public static final String spAllowChineseKey = "dj_key_allow_chinese";
	public static final String spNeedCertificationKey = "dj_key_need_certification";
	public static final String spMsgTypesKey = "dj_KEY_MSG_TYPES";
	public static final String spMenuTypesKey = "dj_KEY_MENU_TYPES";
	public static final String spInitNextTriggerTimeKey = "dj_key_init_next_trigger_time_";
	public static final String spLoginNextTriggerTimeKey = "dj_key_login_next_trigger_time_";
	public static final String spExitNextTriggerTimeKey = "dj_key_exit_next_trigger_time_";

	public static final String screenPicUrlKey = "dj_screen_pic_url";
	public static final String loginPicUrlKey = "dj_login_pic_url";
	public static final String gameCenterUrlKey = "dj_key_game_center_url";
	
	/**
	 * Nested holder for the key names of a share message's title, message text and thumbnail data.
	 */
	public static final class ShareMsgKeys {
		public static final String titleKey = "showmsg_title";
		public static final String messageKey = "showmsg_message";
		public static final String thumbDataKey = "showmsg_thumb_data";
	}

	
}
