package com.dorrevik.util;

import android.content.Context;
import android.content.res.Resources;

public final class R {

	private static String sPkgName;

	private static Resources sLocalResources;

	public static void init(Context context) {
		sLocalResources = context.getResources();
		sPkgName = context.getPackageName();
	}

	public static Resources getResources() {
		return sLocalResources;
	}

	public static String getPackageName() {
		return sPkgName;
	}

	private static final String ANIM = "anim";

	public static final class anim {
		public static final int dcn_from_left = getResources()
				.getIdentifier("dcn_from_left", ANIM, getPackageName());
		public static final int dcn_from_right = getResources()
				.getIdentifier("dcn_from_right", ANIM, getPackageName());
		public static final int dcn_to_left = getResources().getIdentifier("dcn_to_left", ANIM, getPackageName());
		public static final int dcn_to_right = getResources().getIdentifier("dcn_to_right", ANIM, getPackageName());
		
	}

	private static final String ATTR = "attr";

	public static final class attr {
		public static final int orientation_dashed = getResources().getIdentifier("orientation_dashed", ATTR,
				getPackageName());
	}

	private static final String COLOR = "color";

	public static final class color {
		public static final int dcn_actionbar_dark = getResources().getIdentifier("dcn_actionbar_dark", COLOR,
				getPackageName());
		public static final int dcn_black = getResources().getIdentifier("dcn_black", COLOR, getPackageName());
		public static final int dcn_color_login_box_gb = getResources().getIdentifier("dcn_color_login_box_gb", COLOR,
				getPackageName());
		public static final int dcn_common_navi_menu_text_selector = getResources().getIdentifier(
				"dcn_common_navi_menu_text_selector", COLOR, getPackageName());
		public static final int dcn_count_down_text_color = getResources().getIdentifier("dcn_count_down_text_color",
				COLOR, getPackageName());
		public static final int dcn_download_btn_text_color = getResources().getIdentifier(
				"dcn_download_btn_text_color", COLOR, getPackageName());
		public static final int dcn_error_msg_color = getResources().getIdentifier("dcn_error_msg_color", COLOR,
				getPackageName());
		public static final int dcn_gray_dark = getResources().getIdentifier("dcn_gray_dark", COLOR, getPackageName());
		public static final int dcn_gray_dark_2 = getResources().getIdentifier("dcn_gray_dark_2", COLOR,
				getPackageName());
		public static final int dcn_gray_light = getResources().getIdentifier("dcn_gray_light", COLOR, getPackageName());
		public static final int dcn_green = getResources().getIdentifier("dcn_green", COLOR, getPackageName());
		public static final int dcn_henp_chapter_sencond_level_content = getResources().getIdentifier(
				"dcn_henp_chapter_sencond_level_content", COLOR, getPackageName());
		public static final int dcn_henp_chapter_sencond_level_title = getResources().getIdentifier(
				"dcn_henp_chapter_sencond_level_title", COLOR, getPackageName());
		public static final int dcn_hint = getResources().getIdentifier("dcn_hint", COLOR, getPackageName());
		public static final int dcn_info_bg = getResources().getIdentifier("dcn_info_bg", COLOR, getPackageName());
		public static final int dcn_light_black = getResources().getIdentifier("dcn_light_black", COLOR,
				getPackageName());
		public static final int dcn_light_gray = getResources().getIdentifier("dcn_light_gray", COLOR, getPackageName());
		public static final int dcn_login_edit_hint = getResources().getIdentifier("dcn_login_edit_hint", COLOR,
				getPackageName());
		public static final int dcn_login_name_color = getResources().getIdentifier("dcn_login_name_color", COLOR,
				getPackageName());
		public static final int dcn_login_welcom_color = getResources().getIdentifier("dcn_login_welcom_color", COLOR,
				getPackageName());
		public static final int dcn_message_content_color = getResources().getIdentifier("dcn_message_content_color",
				COLOR, getPackageName());
		public static final int dcn_message_read = getResources().getIdentifier("dcn_message_read", COLOR,
				getPackageName());
		public static final int dcn_message_tab_text_color = getResources().getIdentifier(
				"dcn_message_tab_text_color", COLOR, getPackageName());
		public static final int dcn_orange = getResources().getIdentifier("dcn_orange", COLOR, getPackageName());
		public static final int dcn_orange_v403 = getResources().getIdentifier("dcn_orange_v403", COLOR,
				getPackageName());
		public static final int dcn_recharge_help_color = getResources().getIdentifier("dcn_recharge_help_color", COLOR,
				getPackageName());
		public static final int dcn_recharge_help_item_pressed = getResources().getIdentifier(
				"dcn_recharge_help_item_pressed", COLOR, getPackageName());
		public static final int dcn_red = getResources().getIdentifier("dcn_red", COLOR, getPackageName());
		public static final int dcn_select_account_blue = getResources().getIdentifier("dcn_select_account_blue",
				COLOR, getPackageName());
		public static final int dcn_select_account_radio_txt_selector = getResources().getIdentifier(
				"dcn_select_account_radio_txt_selector", COLOR, getPackageName());
		public static final int dcn_title_button_choosed = getResources().getIdentifier("dcn_title_button_choosed",
				COLOR, getPackageName());
		public static final int dcn_title_button_unchoosed = getResources().getIdentifier("dcn_title_button_unchoosed",
				COLOR, getPackageName());
		public static final int dcn_title_dark = getResources().getIdentifier("dcn_title_dark", COLOR, getPackageName());
		public static final int dcn_translucence = getResources().getIdentifier("dcn_translucence", COLOR,
				getPackageName());
		public static final int dcn_transparent = getResources().getIdentifier("dcn_transparent", COLOR,
				getPackageName());
		public static final int dcn_ucenter_bg = getResources().getIdentifier("dcn_ucenter_bg", COLOR, getPackageName());
		public static final int dcn_ucenter_btn_text = getResources().getIdentifier("dcn_ucenter_btn_text", COLOR,
				getPackageName());
		public static final int dcn_ucenter_navi_text_color_normal = getResources().getIdentifier(
				"dcn_ucenter_navi_text_color_normal", COLOR, getPackageName());
		public static final int dcn_ucenter_navi_text_color_pressed = getResources().getIdentifier(
				"dcn_ucenter_navi_text_color_pressed", COLOR, getPackageName());
		public static final int dcn_ucenter_navi_text_selector = getResources().getIdentifier(
				"dcn_ucenter_navi_text_selector", COLOR, getPackageName());
		public static final int dcn_upgrad_subtitle = getResources().getIdentifier("dcn_upgrad_subtitle", COLOR,
				getPackageName());
		public static final int dcn_web_navi_menu_text_selector = getResources().getIdentifier(
				"dcn_web_navi_menu_text_selector", COLOR, getPackageName());
		public static final int dcn_white = getResources().getIdentifier("dcn_white", COLOR, getPackageName());
	}

	private static final String DIMEN = "dimen";

	public static final class dimen {
		public static final int dcn_badge_number_text_size = getResources().getIdentifier("dcn_badge_number_text_size",
				DIMEN, getPackageName());
		public static final int dcn_bear_height = getResources().getIdentifier("dcn_bear_height", DIMEN, getPackageName());
		public static final int dcn_bear_width = getResources().getIdentifier("dcn_bear_width", DIMEN, getPackageName());
		public static final int dcn_divider_size = getResources().getIdentifier("dcn_divider_size", DIMEN,
				getPackageName());
		public static final int dcn_edit_text_size = getResources().getIdentifier("dcn_edit_text_size", DIMEN,
				getPackageName());
		public static final int dcn_float_menu_width = getResources().getIdentifier("dcn_float_menu_width", DIMEN,
				getPackageName());
		public static final int dcn_footerbar_height = getResources().getIdentifier("dcn_footerbar_height", DIMEN,
				getPackageName());
		public static final int dcn_login_padding_left_right = getResources().getIdentifier(
				"dcn_login_padding_left_right", DIMEN, getPackageName());
		public static final int dcn_menu_icon = getResources().getIdentifier("dcn_menu_icon", DIMEN, getPackageName());
		public static final int dcn_title_height = getResources().getIdentifier("dcn_title_height", DIMEN,
				getPackageName());
	}

	private static final String DRAWABLE = "drawable";

	public static final class drawable {
		public static final int dcn_action_bar_bg = getResources().getIdentifier("dcn_action_bar_bg", DRAWABLE,
				getPackageName());
		public static final int dcn_action_bar_help = getResources().getIdentifier("dcn_action_bar_help", DRAWABLE,
				getPackageName());
		public static final int dcn_action_btn_normal = getResources().getIdentifier("dcn_action_btn_normal", DRAWABLE,
				getPackageName());
		public static final int dcn_action_btn_pressed = getResources().getIdentifier("dcn_action_btn_pressed", DRAWABLE,
				getPackageName());
		public static final int dcn_actionbar_bg_dark = getResources().getIdentifier("dcn_actionbar_bg_dark", DRAWABLE,
				getPackageName());
		public static final int dcn_actionbar_menu_setting = getResources().getIdentifier(
				"dcn_actionbar_menu_setting", DRAWABLE, getPackageName());
		public static final int dcn_actionbar_menu_setting_n = getResources().getIdentifier(
				"dcn_actionbar_menu_setting_n", DRAWABLE, getPackageName());
		public static final int dcn_actionbar_menu_setting_p = getResources().getIdentifier(
				"dcn_actionbar_menu_setting_p", DRAWABLE, getPackageName());
		public static final int dcn_actionbar_msg_count_bg = getResources().getIdentifier(
				"dcn_actionbar_msg_count_bg", DRAWABLE, getPackageName());
		public static final int dcn_adv_default = getResources().getIdentifier("dcn_adv_default", DRAWABLE,
				getPackageName());
		public static final int dcn_ann_pre = getResources().getIdentifier("dcn_ann_pre", DRAWABLE, getPackageName());
		public static final int dcn_announcement_title_icon = getResources().getIdentifier(
				"dcn_announcement_title_icon", DRAWABLE, getPackageName());
		public static final int dcn_back_btn_selector = getResources().getIdentifier("dcn_back_btn_selector", DRAWABLE,
				getPackageName());
		public static final int dcn_back_ic = getResources().getIdentifier("dcn_back_ic", DRAWABLE, getPackageName());
		public static final int dcn_back_ic_n = getResources().getIdentifier("dcn_back_ic_n", DRAWABLE, getPackageName());
		public static final int dcn_badge_number_bg = getResources().getIdentifier("dcn_badge_number_bg", DRAWABLE,
				getPackageName());
		public static final int dcn_bear_hide_left = getResources().getIdentifier("dcn_bear_hide_left", DRAWABLE,
				getPackageName());
		public static final int dcn_bear_hide_right = getResources().getIdentifier("dcn_bear_hide_right", DRAWABLE,
				getPackageName());
		public static final int dcn_bear_normal = getResources().getIdentifier("dcn_bear_normal", DRAWABLE,
				getPackageName());
		public static final int dcn_bear_peep_left = getResources().getIdentifier("dcn_bear_peep_left", DRAWABLE,
				getPackageName());
		public static final int dcn_bear_peep_right = getResources().getIdentifier("dcn_bear_peep_right", DRAWABLE,
				getPackageName());
		public static final int dcn_bear_stare_left = getResources().getIdentifier("dcn_bear_stare_left", DRAWABLE,
				getPackageName());
		public static final int dcn_bear_stare_right = getResources().getIdentifier("dcn_bear_stare_right", DRAWABLE,
				getPackageName());
		public static final int dcn_bg_dialog = getResources().getIdentifier("dcn_bg_dialog", DRAWABLE, getPackageName());
		public static final int dcn_btn_disabled = getResources().getIdentifier("dcn_btn_disabled", DRAWABLE,
				getPackageName());
		public static final int dcn_check_box = getResources().getIdentifier("dcn_check_box", DRAWABLE, getPackageName());
		public static final int dcn_check_box_checked = getResources().getIdentifier("dcn_check_box_checked", DRAWABLE,
				getPackageName());
		public static final int dcn_check_box_normal = getResources().getIdentifier("dcn_check_box_normal", DRAWABLE,
				getPackageName());
		public static final int dcn_checkbox = getResources().getIdentifier("dcn_checkbox", DRAWABLE, getPackageName());
		public static final int dcn_checkedtext = getResources().getIdentifier("dcn_checkedtext", DRAWABLE,
				getPackageName());
		public static final int dcn_checkedtext_n = getResources().getIdentifier("dcn_checkedtext_n", DRAWABLE,
				getPackageName());
		public static final int dcn_checkedtext_s = getResources().getIdentifier("dcn_checkedtext_s", DRAWABLE,
				getPackageName());
		public static final int dcn_close_btn_selector = getResources().getIdentifier("dcn_close_btn_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_close_icon = getResources().getIdentifier("dcn_close_icon", DRAWABLE, getPackageName());
		public static final int dcn_close_icon_pressed = getResources().getIdentifier("dcn_close_icon_pressed",
				DRAWABLE, getPackageName());
		public static final int dcn_common_navi_menu_item_selector = getResources().getIdentifier(
				"dcn_common_navi_menu_item_selector", DRAWABLE, getPackageName());
		public static final int dcn_dialog_button_bg = getResources().getIdentifier("dcn_dialog_button_bg", DRAWABLE,
				getPackageName());
		public static final int dcn_digua_ad = getResources().getIdentifier("dcn_digua_ad", DRAWABLE, getPackageName());
		public static final int dcn_download_progress = getResources().getIdentifier("dcn_download_progress", DRAWABLE,
				getPackageName());
		public static final int dcn_edit_delete = getResources().getIdentifier("dcn_edit_delete", DRAWABLE,
				getPackageName());
		public static final int dcn_edit_delete_n = getResources().getIdentifier("dcn_edit_delete_n", DRAWABLE,
				getPackageName());
		public static final int dcn_edit_delete_p = getResources().getIdentifier("dcn_edit_delete_p", DRAWABLE,
				getPackageName());
		public static final int dcn_edit_verify_btn_bg_n = getResources().getIdentifier("dcn_edit_verify_btn_bg_n",
				DRAWABLE, getPackageName());
		public static final int dcn_edit_verify_btn_bg_p = getResources().getIdentifier("dcn_edit_verify_btn_bg_p",
				DRAWABLE, getPackageName());
		public static final int dcn_edit_verify_btn_selector = getResources().getIdentifier(
				"dcn_edit_verify_btn_selector", DRAWABLE, getPackageName());
		public static final int dcn_exit_activity = getResources().getIdentifier("dcn_exit_activity", DRAWABLE,
				getPackageName());
		public static final int dcn_exit_gift = getResources().getIdentifier("dcn_exit_gift", DRAWABLE, getPackageName());
		public static final int dcn_exit_logo = getResources().getIdentifier("dcn_exit_logo", DRAWABLE, getPackageName());
		public static final int dcn_exit_question = getResources().getIdentifier("dcn_exit_question", DRAWABLE,
				getPackageName());
		public static final int dcn_float_bg_left_down = getResources().getIdentifier("dcn_float_bg_left_down",
				DRAWABLE, getPackageName());
		public static final int dcn_float_bg_left_up = getResources().getIdentifier("dcn_float_bg_left_up", DRAWABLE,
				getPackageName());
		public static final int dcn_float_bg_normal = getResources().getIdentifier("dcn_float_bg_normal", DRAWABLE,
				getPackageName());
		public static final int dcn_float_bg_right_down = getResources().getIdentifier("dcn_float_bg_right_down",
				DRAWABLE, getPackageName());
		public static final int dcn_float_bg_right_up = getResources().getIdentifier("dcn_float_bg_right_up", DRAWABLE,
				getPackageName());
		public static final int dcn_float_bg_round = getResources().getIdentifier("dcn_float_bg_round", DRAWABLE,
				getPackageName());
		public static final int dcn_float_menu_center_bg = getResources().getIdentifier(
				"dcn_float_menu_center_bg", DRAWABLE, getPackageName());
		public static final int dcn_float_menu_horizontal_divider = getResources().getIdentifier(
				"dcn_float_menu_horizontal_divider", DRAWABLE, getPackageName());
		public static final int dcn_float_menu_vertical_divider = getResources().getIdentifier(
				"dcn_float_menu_vertical_divider", DRAWABLE, getPackageName());
		public static final int dcn_float_msg_bg_left = getResources().getIdentifier("dcn_float_msg_bg_left", DRAWABLE,
				getPackageName());
		public static final int dcn_float_msg_bg_right = getResources().getIdentifier("dcn_float_msg_bg_right",
				DRAWABLE, getPackageName());
		public static final int dcn_floating_logout_bg = getResources().getIdentifier("dcn_floating_logout_bg",
				DRAWABLE, getPackageName());
		public static final int dcn_floating_menu_default_icon = getResources().getIdentifier(
				"dcn_floating_menu_default_icon", DRAWABLE, getPackageName());
		public static final int dcn_floating_menu_gridview_left_row = getResources().getIdentifier(
				"dcn_floating_menu_gridview_left_row", DRAWABLE, getPackageName());
		public static final int dcn_floating_menu_gridview_right_row = getResources().getIdentifier(
				"dcn_floating_menu_gridview_right_row", DRAWABLE, getPackageName());
		public static final int dcn_floating_settings_checkbox_selector = getResources().getIdentifier(
				"dcn_floating_settings_checkbox_selector", DRAWABLE, getPackageName());
		public static final int dcn_footerbar_bg_white = getResources().getIdentifier("dcn_footerbar_bg_white",
				DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_goback = getResources().getIdentifier("dcn_footerbar_ic_goback",
				DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_goback_n = getResources().getIdentifier("dcn_footerbar_ic_goback_n",
				DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_goback_p = getResources().getIdentifier("dcn_footerbar_ic_goback_p",
				DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_goforward = getResources().getIdentifier(
				"dcn_footerbar_ic_goforward", DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_goforward_n = getResources().getIdentifier(
				"dcn_footerbar_ic_goforward_n", DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_goforward_p = getResources().getIdentifier(
				"dcn_footerbar_ic_goforward_p", DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_home = getResources().getIdentifier("dcn_footerbar_ic_home", DRAWABLE,
				getPackageName());
		public static final int dcn_footerbar_ic_home_n = getResources().getIdentifier("dcn_footerbar_ic_home_n",
				DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_home_p = getResources().getIdentifier("dcn_footerbar_ic_home_p",
				DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_refresh = getResources().getIdentifier("dcn_footerbar_ic_refresh",
				DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_refresh_n = getResources().getIdentifier(
				"dcn_footerbar_ic_refresh_n", DRAWABLE, getPackageName());
		public static final int dcn_footerbar_ic_refresh_p = getResources().getIdentifier(
				"dcn_footerbar_ic_refresh_p", DRAWABLE, getPackageName());
		public static final int dcn_green = getResources().getIdentifier("dcn_green", DRAWABLE, getPackageName());
		public static final int dcn_green_btn_selector = getResources().getIdentifier("dcn_green_btn_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_ic_delete = getResources().getIdentifier("dcn_ic_delete", DRAWABLE, getPackageName());
		public static final int dcn_ic_message_acitivity = getResources().getIdentifier("dcn_ic_message_acitivity",
				DRAWABLE, getPackageName());
		public static final int dcn_ic_message_announcement = getResources().getIdentifier(
				"dcn_ic_message_announcement", DRAWABLE, getPackageName());
		public static final int dcn_ic_message_gift = getResources().getIdentifier("dcn_ic_message_gift", DRAWABLE,
				getPackageName());
		public static final int dcn_ic_message_system = getResources().getIdentifier("dcn_ic_message_system", DRAWABLE,
				getPackageName());
		public static final int dcn_ic_message_trading = getResources().getIdentifier("dcn_ic_message_trading",
				DRAWABLE, getPackageName());
		public static final int dcn_ic_message_vip = getResources().getIdentifier("dcn_ic_message_vip", DRAWABLE,
				getPackageName());
		public static final int dcn_icon_default = getResources().getIdentifier("dcn_icon_default", DRAWABLE,
				getPackageName());
		public static final int dcn_icon_progress = getResources().getIdentifier("dcn_icon_progress", DRAWABLE,
				getPackageName());
		public static final int dcn_icon_user = getResources().getIdentifier("dcn_icon_user", DRAWABLE, getPackageName());
		public static final int dcn_img_chapter_down_normal = getResources().getIdentifier(
				"dcn_img_chapter_down_normal", DRAWABLE, getPackageName());
		public static final int dcn_img_chapter_up_normal = getResources().getIdentifier("dcn_img_chapter_up_normal",
				DRAWABLE, getPackageName());
		public static final int dcn_img_help_first_level_divider = getResources().getIdentifier(
				"dcn_img_help_first_level_divider", DRAWABLE, getPackageName());
		public static final int dcn_line = getResources().getIdentifier("dcn_line", DRAWABLE, getPackageName());
		public static final int dcn_login_background = getResources().getIdentifier("dcn_login_background", DRAWABLE,
				getPackageName());
		public static final int dcn_login_box_bg = getResources().getIdentifier("dcn_login_box_bg", DRAWABLE,
				getPackageName());
		public static final int dcn_login_box_btn_bg = getResources().getIdentifier("dcn_login_box_btn_bg", DRAWABLE,
				getPackageName());
		public static final int dcn_login_box_btn_pressed = getResources().getIdentifier("dcn_login_box_btn_pressed",
				DRAWABLE, getPackageName());
		public static final int dcn_login_box_logo = getResources().getIdentifier("dcn_login_box_logo", DRAWABLE,
				getPackageName());
		public static final int dcn_login_box_password = getResources().getIdentifier("dcn_login_box_password",
				DRAWABLE, getPackageName());
		public static final int dcn_login_box_pressed = getResources().getIdentifier("dcn_login_box_pressed", DRAWABLE,
				getPackageName());
		public static final int dcn_login_box_sms = getResources().getIdentifier("dcn_login_box_sms", DRAWABLE,
				getPackageName());
		public static final int dcn_login_box_tips_bg = getResources().getIdentifier("dcn_login_box_tips_bg", DRAWABLE,
				getPackageName());
		public static final int dcn_login_box_user_name = getResources().getIdentifier("dcn_login_box_user_name",
				DRAWABLE, getPackageName());
		public static final int dcn_login_button_lh = getResources().getIdentifier("dcn_login_button_lh", DRAWABLE,
				getPackageName());
		public static final int dcn_login_button_lh_choosed = getResources().getIdentifier(
				"dcn_login_button_lh_choosed", DRAWABLE, getPackageName());
		public static final int dcn_login_by_email_selector = getResources().getIdentifier(
				"dcn_login_by_email_selector", DRAWABLE, getPackageName());
		public static final int dcn_login_by_name_selector = getResources().getIdentifier("dcn_login_by_name_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_login_by_phone_selector = getResources().getIdentifier(
				"dcn_login_by_phone_selector", DRAWABLE, getPackageName());
		public static final int dcn_login_by_qq_selector = getResources().getIdentifier("dcn_login_by_qq_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_login_by_weibo_selector = getResources().getIdentifier(
				"dcn_login_by_weibo_selector", DRAWABLE, getPackageName());
		public static final int dcn_login_checkbox = getResources().getIdentifier("dcn_login_checkbox", DRAWABLE,
				getPackageName());
		public static final int dcn_login_checkbox_choosed = getResources().getIdentifier(
				"dcn_login_checkbox_choosed", DRAWABLE, getPackageName());
		public static final int dcn_login_dropdown_selector = getResources().getIdentifier(
				"dcn_login_dropdown_selector", DRAWABLE, getPackageName());
		public static final int dcn_login_ext_email = getResources().getIdentifier("dcn_login_ext_email", DRAWABLE,
				getPackageName());
		public static final int dcn_login_ext_email_pressed = getResources().getIdentifier(
				"dcn_login_ext_email_pressed", DRAWABLE, getPackageName());
		public static final int dcn_login_ext_name = getResources().getIdentifier("dcn_login_ext_name", DRAWABLE,
				getPackageName());
		public static final int dcn_login_ext_name_pressed = getResources().getIdentifier(
				"dcn_login_ext_name_pressed", DRAWABLE, getPackageName());
		public static final int dcn_login_ext_phone = getResources().getIdentifier("dcn_login_ext_phone", DRAWABLE,
				getPackageName());
		public static final int dcn_login_ext_phone_pressed = getResources().getIdentifier(
				"dcn_login_ext_phone_pressed", DRAWABLE, getPackageName());
		public static final int dcn_login_ext_qq = getResources().getIdentifier("dcn_login_ext_qq", DRAWABLE,
				getPackageName());
		public static final int dcn_login_ext_qq_pressed = getResources().getIdentifier("dcn_login_ext_qq_pressed",
				DRAWABLE, getPackageName());
		public static final int dcn_login_ext_weibo = getResources().getIdentifier("dcn_login_ext_weibo", DRAWABLE,
				getPackageName());
		public static final int dcn_login_ext_weibo_pressed = getResources().getIdentifier(
				"dcn_login_ext_weibo_pressed", DRAWABLE, getPackageName());
		public static final int dcn_login_progress = getResources().getIdentifier("dcn_login_progress", DRAWABLE,
				getPackageName());
		public static final int dcn_login_progress_icon = getResources().getIdentifier("dcn_login_progress_icon",
				DRAWABLE, getPackageName());
		public static final int dcn_login_right_arrow = getResources().getIdentifier("dcn_login_right_arrow", DRAWABLE,
				getPackageName());
		public static final int dcn_login_tips_warning_icon = getResources().getIdentifier(
				"dcn_login_tips_warning_icon", DRAWABLE, getPackageName());
		public static final int dcn_message_no_data = getResources().getIdentifier("dcn_message_no_data", DRAWABLE,
				getPackageName());
		public static final int dcn_message_tab_left = getResources().getIdentifier("dcn_message_tab_left", DRAWABLE,
				getPackageName());
		public static final int dcn_message_tab_left_normal = getResources().getIdentifier(
				"dcn_message_tab_left_normal", DRAWABLE, getPackageName());
		public static final int dcn_message_tab_left_pressed = getResources().getIdentifier(
				"dcn_message_tab_left_pressed", DRAWABLE, getPackageName());
		public static final int dcn_message_tab_right = getResources().getIdentifier("dcn_message_tab_right", DRAWABLE,
				getPackageName());
		public static final int dcn_message_tab_right_normal = getResources().getIdentifier(
				"dcn_message_tab_right_normal", DRAWABLE, getPackageName());
		public static final int dcn_message_tab_right_pressed = getResources().getIdentifier(
				"dcn_message_tab_right_pressed", DRAWABLE, getPackageName());
		public static final int dcn_nav_menu_msg = getResources().getIdentifier("dcn_nav_menu_msg", DRAWABLE,
				getPackageName());
		public static final int dcn_nav_menu_msg_n = getResources().getIdentifier("dcn_nav_menu_msg_n", DRAWABLE,
				getPackageName());
		public static final int dcn_nav_menu_msg_s = getResources().getIdentifier("dcn_nav_menu_msg_s", DRAWABLE,
				getPackageName());
		public static final int dcn_orange_btn_n = getResources().getIdentifier("dcn_orange_btn_n", DRAWABLE,
				getPackageName());
		public static final int dcn_orange_btn_p = getResources().getIdentifier("dcn_orange_btn_p", DRAWABLE,
				getPackageName());
		public static final int dcn_orange_btn_selector = getResources().getIdentifier("dcn_orange_btn_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_pay_sure = getResources().getIdentifier("dcn_pay_sure", DRAWABLE, getPackageName());
		public static final int dcn_pop_up_bg = getResources().getIdentifier("dcn_pop_up_bg", DRAWABLE, getPackageName());
		public static final int dcn_pop_up_cancel_btn = getResources().getIdentifier("dcn_pop_up_cancel_btn",
				DRAWABLE, getPackageName());
		public static final int dcn_popup_closed_normal = getResources().getIdentifier("dcn_popup_closed_normal",
				DRAWABLE, getPackageName());
		public static final int dcn_popup_closed_pressed = getResources().getIdentifier("dcn_popup_closed_pressed",
				DRAWABLE, getPackageName());
		public static final int dcn_popup_closed_selector = getResources().getIdentifier("dcn_popup_closed_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_progress = getResources().getIdentifier("dcn_progress", DRAWABLE, getPackageName());
		public static final int dcn_recharge_help_first_level_title_selector = getResources().getIdentifier(
				"dcn_recharge_help_first_level_title_selector", DRAWABLE, getPackageName());
		public static final int dcn_refresh_verify_icon = getResources().getIdentifier("dcn_refresh_verify_icon",
				DRAWABLE, getPackageName());
		public static final int dcn_register_edittext_email_icon = getResources().getIdentifier(
				"dcn_register_edittext_email_icon", DRAWABLE, getPackageName());
		public static final int dcn_register_edittext_name_icon = getResources().getIdentifier(
				"dcn_register_edittext_name_icon", DRAWABLE, getPackageName());
		public static final int dcn_register_edittext_phone_icon = getResources().getIdentifier(
				"dcn_register_edittext_phone_icon", DRAWABLE, getPackageName());
		public static final int dcn_regiter_ext_password = getResources().getIdentifier("dcn_regiter_ext_password",
				DRAWABLE, getPackageName());
		public static final int dcn_select_account_add_mark_btn = getResources().getIdentifier(
				"dcn_select_account_add_mark_btn", DRAWABLE, getPackageName());
		public static final int dcn_select_account_add_mark_btn_normal = getResources().getIdentifier(
				"dcn_select_account_add_mark_btn_normal", DRAWABLE, getPackageName());
		public static final int dcn_select_account_add_mark_btn_pressed = getResources().getIdentifier(
				"dcn_select_account_add_mark_btn_pressed", DRAWABLE, getPackageName());
		public static final int dcn_select_account_arrow = getResources().getIdentifier("dcn_select_account_arrow",
				DRAWABLE, getPackageName());
		public static final int dcn_select_account_arrow_pressed = getResources().getIdentifier(
				"dcn_select_account_arrow_pressed", DRAWABLE, getPackageName());
		public static final int dcn_select_account_edit_bg = getResources().getIdentifier("dcn_select_account_edit_bg",
				DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_bg_blue = getResources().getIdentifier(
				"dcn_select_account_item_bg_blue", DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_bg_grey = getResources().getIdentifier(
				"dcn_select_account_item_bg_grey", DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_bg_red = getResources().getIdentifier(
				"dcn_select_account_item_bg_red", DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_btn_red = getResources().getIdentifier(
				"dcn_select_account_item_btn_red", DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_btn_red_pressed = getResources().getIdentifier(
				"dcn_select_account_item_btn_red_pressed", DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_btn_selector = getResources().getIdentifier(
				"dcn_select_account_item_btn_selector", DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_delete = getResources().getIdentifier(
				"dcn_select_account_item_delete", DRAWABLE, getPackageName());
		public static final int dcn_select_account_item_selector = getResources().getIdentifier(
				"dcn_select_account_item_selector", DRAWABLE, getPackageName());
		public static final int dcn_select_account_radio = getResources().getIdentifier("dcn_select_account_radio",
				DRAWABLE, getPackageName());
		public static final int dcn_select_account_radio_selected = getResources().getIdentifier(
				"dcn_select_account_radio_selected", DRAWABLE, getPackageName());
		public static final int dcn_select_account_radio_selector = getResources().getIdentifier(
				"dcn_select_account_radio_selector", DRAWABLE, getPackageName());
		public static final int dcn_select_account_selector = getResources().getIdentifier("dcn_select_account_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_select_login_button_lh = getResources().getIdentifier("dcn_select_login_button_lh",
				DRAWABLE, getPackageName());
		public static final int dcn_slipswitch_off = getResources().getIdentifier("dcn_slipswitch_off", DRAWABLE,
				getPackageName());
		public static final int dcn_slipswitch_on = getResources().getIdentifier("dcn_slipswitch_on", DRAWABLE,
				getPackageName());
		public static final int dcn_switch_account_button_bg = getResources().getIdentifier(
				"dcn_switch_account_button_bg", DRAWABLE, getPackageName());
		public static final int dcn_tips_closed_selector = getResources().getIdentifier("dcn_tips_closed_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_toggle = getResources().getIdentifier("dcn_toggle", DRAWABLE, getPackageName());
		public static final int dcn_toggle_off = getResources().getIdentifier("dcn_toggle_off", DRAWABLE, getPackageName());
		public static final int dcn_toggle_on = getResources().getIdentifier("dcn_toggle_on", DRAWABLE, getPackageName());
		public static final int dcn_transparent = getResources().getIdentifier("dcn_transparent", DRAWABLE,
				getPackageName());
		public static final int dcn_ucenter_btn_selector = getResources().getIdentifier("dcn_ucenter_btn_selector",
				DRAWABLE, getPackageName());
		public static final int dcn_ucenter_payment_alert = getResources().getIdentifier("dcn_ucenter_payment_alert",
				DRAWABLE, getPackageName());
		public static final int dcn_verify_delete = getResources().getIdentifier("dcn_verify_delete", DRAWABLE,
				getPackageName());
		public static final int dcn_verify_delete_n = getResources().getIdentifier("dcn_verify_delete_n", DRAWABLE,
				getPackageName());
		public static final int dcn_verify_delete_p = getResources().getIdentifier("dcn_verify_delete_p", DRAWABLE,
				getPackageName());
		public static final int dcn_verify_key = getResources().getIdentifier("dcn_verify_key", DRAWABLE, getPackageName());
		public static final int dcn_verify_key_n = getResources().getIdentifier("dcn_verify_key_n", DRAWABLE,
				getPackageName());
		public static final int dcn_verify_key_p = getResources().getIdentifier("dcn_verify_key_p", DRAWABLE,
				getPackageName());
		public static final int dcn_web_title = getResources().getIdentifier("dcn_web_title", DRAWABLE, getPackageName());
		public static final int dcn_yuan = getResources().getIdentifier("dcn_yuan", DRAWABLE, getPackageName());
	}

	private static final String ID = "id";

	public static final class id {
		public static final int dcn_accounts = getResources().getIdentifier("dcn_accounts", ID, getPackageName());
		public static final int dcn_actionbar = getResources().getIdentifier("dcn_actionbar", ID, getPackageName());
		public static final int dcn_actionbar_btn_back_game = getResources().getIdentifier(
				"dcn_actionbar_btn_back_game", ID, getPackageName());
		public static final int dcn_actionbar_iv_setting = getResources().getIdentifier("dcn_actionbar_iv_setting", ID,
				getPackageName());
		public static final int dcn_actionbar_menu_group = getResources().getIdentifier("dcn_actionbar_menu_group", ID,
				getPackageName());
		public static final int dcn_actionbar_tv_count = getResources().getIdentifier("dcn_actionbar_tv_count", ID,
				getPackageName());
		public static final int dcn_actionbar_tv_title = getResources().getIdentifier("dcn_actionbar_tv_title", ID,
				getPackageName());
		public static final int dcn_ad = getResources().getIdentifier("dcn_ad", ID, getPackageName());
		public static final int dcn_ads_group = getResources().getIdentifier("dcn_ads_group", ID, getPackageName());
		public static final int dcn_adv_fl_close = getResources().getIdentifier("dcn_adv_fl_close", ID, getPackageName());
		public static final int dcn_adv_ib_close = getResources().getIdentifier("dcn_adv_ib_close", ID, getPackageName());
		public static final int dcn_adv_iv_pic = getResources().getIdentifier("dcn_adv_iv_pic", ID, getPackageName());
		public static final int dcn_adv_tv_title = getResources().getIdentifier("dcn_adv_tv_title", ID, getPackageName());
		public static final int dcn_annView = getResources().getIdentifier("dcn_annView", ID, getPackageName());
		public static final int dcn_announcement_bottom_ly = getResources().getIdentifier(
				"dcn_announcement_bottom_ly", ID, getPackageName());
		public static final int dcn_announcement_close_iv = getResources().getIdentifier(
				"dcn_announcement_close_iv", ID, getPackageName());
		public static final int dcn_announcement_content_tv = getResources().getIdentifier(
				"dcn_announcement_content_tv", ID, getPackageName());
		public static final int dcn_announcement_count = getResources()
				.getIdentifier("dcn_announcement_count", ID, getPackageName());
		public static final int dcn_announcement_info_tx = getResources().getIdentifier("dcn_announcement_info_tx", ID,
				getPackageName());
		public static final int dcn_announcement_iv = getResources().getIdentifier("dcn_announcement_iv", ID,
				getPackageName());
		public static final int dcn_announcement_tv = getResources().getIdentifier("dcn_announcement_tv", ID,
				getPackageName());
		public static final int dcn_announcement_tv_publish_time = getResources().getIdentifier(
				"dcn_announcement_tv_publish_time", ID, getPackageName());
		public static final int dcn_annview_content = getResources().getIdentifier("dcn_annview_content", ID,
				getPackageName());
		public static final int dcn_back = getResources().getIdentifier("dcn_back", ID, getPackageName());
		public static final int dcn_btn_negative = getResources().getIdentifier("dcn_btn_negative", ID, getPackageName());
		public static final int dcn_btn_positive = getResources().getIdentifier("dcn_btn_positive", ID, getPackageName());
		public static final int dcn_btn_verify_delete = getResources().getIdentifier("dcn_btn_verify_delete", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_01 = getResources().getIdentifier("dcn_btn_verify_key_01", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_02 = getResources().getIdentifier("dcn_btn_verify_key_02", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_03 = getResources().getIdentifier("dcn_btn_verify_key_03", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_04 = getResources().getIdentifier("dcn_btn_verify_key_04", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_05 = getResources().getIdentifier("dcn_btn_verify_key_05", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_06 = getResources().getIdentifier("dcn_btn_verify_key_06", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_07 = getResources().getIdentifier("dcn_btn_verify_key_07", ID,
				getPackageName());
		public static final int dcn_btn_verify_key_08 = getResources().getIdentifier("dcn_btn_verify_key_08", ID,
				getPackageName());
		public static final int dcn_btn_verify_submit = getResources().getIdentifier("dcn_btn_verify_submit", ID,
				getPackageName());
		public static final int dcn_btns_layout = getResources().getIdentifier("dcn_btns_layout", ID, getPackageName());
		public static final int dcn_cancel_button = getResources().getIdentifier("dcn_cancel_button", ID, getPackageName());
		public static final int dcn_click_view = getResources().getIdentifier("dcn_click_view", ID, getPackageName());
		public static final int dcn_close = getResources().getIdentifier("dcn_close", ID, getPackageName());
		public static final int dcn_close_server_not_open = getResources().getIdentifier(
				"dcn_close_server_not_open", ID, getPackageName());
		public static final int dcn_close_test_content = getResources().getIdentifier("dcn_close_test_content", ID,
				getPackageName());
		public static final int dcn_close_test_exit = getResources()
				.getIdentifier("dcn_close_test_exit", ID, getPackageName());
		public static final int dcn_close_test_switch_account = getResources().getIdentifier(
				"dcn_close_test_switch_account", ID, getPackageName());
		public static final int dcn_common_wv_content = getResources().getIdentifier("dcn_common_wv_content", ID,
				getPackageName());
		public static final int dcn_complete_by_email = getResources().getIdentifier("dcn_complete_by_email", ID,
				getPackageName());
		public static final int dcn_complete_by_name = getResources().getIdentifier("dcn_complete_by_name", ID,
				getPackageName());
		public static final int dcn_complete_by_phone = getResources().getIdentifier("dcn_complete_by_phone", ID,
				getPackageName());
		public static final int dcn_confirm_button = getResources()
				.getIdentifier("dcn_confirm_button", ID, getPackageName());
		public static final int dcn_confirm_message = getResources().getIdentifier("dcn_confirm_message", ID,
				getPackageName());
		public static final int dcn_content = getResources().getIdentifier("dcn_content", ID, getPackageName());
		public static final int dcn_content_layout = getResources()
				.getIdentifier("dcn_content_layout", ID, getPackageName());
		public static final int dcn_content_login = getResources().getIdentifier("dcn_content_login", ID, getPackageName());
		public static final int dcn_content_login_by_phone = getResources().getIdentifier(
				"dcn_content_login_by_phone", ID, getPackageName());
		public static final int dcn_content_register_by_email = getResources().getIdentifier(
				"dcn_content_register_by_email", ID, getPackageName());
		public static final int dcn_content_register_by_name = getResources().getIdentifier(
				"dcn_content_register_by_name", ID, getPackageName());
		public static final int dcn_content_register_by_phone = getResources().getIdentifier(
				"dcn_content_register_by_phone", ID, getPackageName());
		public static final int dcn_count = getResources().getIdentifier("dcn_count", ID, getPackageName());
		public static final int dcn_delete = getResources().getIdentifier("dcn_delete", ID, getPackageName());
		public static final int dcn_delete_login_phone = getResources().getIdentifier("dcn_delete_login_phone", ID,
				getPackageName());
		public static final int dcn_delete_login_smscode = getResources().getIdentifier(
				"dcn_delete_login_smscode", ID, getPackageName());
		public static final int dcn_delete_name = getResources().getIdentifier("dcn_delete_name", ID, getPackageName());
		public static final int dcn_delete_password = getResources().getIdentifier("dcn_delete_password", ID,
				getPackageName());
		public static final int dcn_delete_phone_ver_code = getResources().getIdentifier(
				"dcn_delete_phone_ver_code", ID, getPackageName());
		public static final int dcn_delete_register_phone = getResources().getIdentifier(
				"dcn_delete_register_phone", ID, getPackageName());
		public static final int dcn_delete_register_phone_set_password = getResources().getIdentifier(
				"dcn_delete_register_phone_set_password", ID, getPackageName());
		public static final int dcn_download_btn_cancel = getResources().getIdentifier("dcn_download_btn_cancel", ID,
				getPackageName());
		public static final int dcn_download_btn_ok = getResources()
				.getIdentifier("dcn_download_btn_ok", ID, getPackageName());
		public static final int dcn_download_pb_progress = getResources().getIdentifier(
				"dcn_download_pb_progress", ID, getPackageName());
		public static final int dcn_download_pb_progress_text = getResources().getIdentifier(
				"dcn_download_pb_progress_text", ID, getPackageName());
		public static final int dcn_download_tv_date = getResources().getIdentifier("dcn_download_tv_date", ID,
				getPackageName());
		public static final int dcn_download_tv_msg = getResources().getIdentifier("dcn_download_tv_msg", ID,
				getPackageName());
		public static final int dcn_download_tv_path = getResources().getIdentifier("dcn_download_tv_path", ID,
				getPackageName());
		public static final int dcn_download_tv_size = getResources().getIdentifier("dcn_download_tv_size", ID,
				getPackageName());
		public static final int dcn_download_tv_tilte = getResources().getIdentifier("dcn_download_tv_tilte", ID,
				getPackageName());
		public static final int dcn_download_tv_update_date = getResources().getIdentifier(
				"dcn_download_tv_update_date", ID, getPackageName());
		public static final int dcn_download_tv_version = getResources().getIdentifier("dcn_download_tv_version", ID,
				getPackageName());
		public static final int dcn_email_edit_ly = getResources().getIdentifier("dcn_email_edit_ly", ID, getPackageName());
		public static final int dcn_email_notice_iv = getResources().getIdentifier("dcn_email_notice_iv", ID,
				getPackageName());
		public static final int dcn_et_verify_code = getResources().getIdentifier("dcn_et_verify_code", ID, getPackageName());
		public static final int dcn_exit = getResources().getIdentifier("dcn_exit", ID, getPackageName());
		public static final int dcn_exit_btn_continue = getResources().getIdentifier("dcn_exit_btn_continue", ID,
				getPackageName());
		public static final int dcn_exit_btn_exit = getResources()
				.getIdentifier("dcn_exit_btn_exit", ID, getPackageName());
		public static final int dcn_exit_fl_adv_close = getResources().getIdentifier("dcn_exit_fl_adv_close", ID,
				getPackageName());
		public static final int dcn_exit_fl_group_01 = getResources().getIdentifier("dcn_exit_fl_group_01", ID,
				getPackageName());
		public static final int dcn_exit_fl_group_02 = getResources().getIdentifier("dcn_exit_fl_group_02", ID,
				getPackageName());
		public static final int dcn_exit_fl_group_03 = getResources().getIdentifier("dcn_exit_fl_group_03", ID,
				getPackageName());
		public static final int dcn_exit_iV_adv_pic = getResources().getIdentifier("dcn_exit_iV_adv_pic", ID,
				getPackageName());
		public static final int dcn_exit_ib_adv_close = getResources().getIdentifier("dcn_exit_ib_adv_close", ID,
				getPackageName());
		public static final int dcn_exit_ll_content_group = getResources().getIdentifier(
				"dcn_exit_ll_content_group", ID, getPackageName());
		public static final int dcn_exit_rl_adv_group = getResources().getIdentifier("dcn_exit_rl_adv_group", ID,
				getPackageName());
		public static final int dcn_expandableListView = getResources().getIdentifier("dcn_expandableListView", ID,
				getPackageName());
		public static final int dcn_fl_content = getResources()
				.getIdentifier("dcn_fl_content", ID, getPackageName());
		public static final int dcn_fl_verify_pic = getResources().getIdentifier("dcn_fl_verify_pic", ID,
				getPackageName());
		public static final int dcn_flipper = getResources().getIdentifier("dcn_flipper", ID, getPackageName());
		public static final int dcn_float_image = getResources().getIdentifier("dcn_float_image", ID, getPackageName());
		public static final int dcn_float_menu_item_iv = getResources().getIdentifier("dcn_float_menu_item_iv", ID,
				getPackageName());
		public static final int dcn_float_menu_item_tx = getResources().getIdentifier("dcn_float_menu_item_tx", ID,
				getPackageName());
		public static final int dcn_float_menu_new_msg_iv = getResources().getIdentifier(
				"dcn_float_menu_new_msg_iv", ID, getPackageName());
		public static final int dcn_float_settings_act_msg_checkbox = getResources().getIdentifier(
				"dcn_float_settings_act_msg_checkbox", ID, getPackageName());
		public static final int dcn_float_settings_cancel = getResources().getIdentifier("dcn_float_settings_cancel",
				ID, getPackageName());
		public static final int dcn_float_settings_confirm = getResources().getIdentifier("dcn_float_settings_confirm",
				ID, getPackageName());
		public static final int dcn_float_settings_exit = getResources().getIdentifier("dcn_float_settings_exit", ID,
				getPackageName());
		public static final int dcn_float_settings_in_game = getResources().getIdentifier(
				"dcn_float_settings_in_game", ID, getPackageName());
		public static final int dcn_float_settings_in_notification = getResources().getIdentifier(
				"dcn_float_settings_in_notification", ID, getPackageName());
		public static final int dcn_float_settings_rg = getResources().getIdentifier("dcn_float_settings_rg", ID,
				getPackageName());
		public static final int dcn_float_settings_sys_msg_checkbox = getResources().getIdentifier(
				"dcn_float_settings_sys_msg_checkbox", ID, getPackageName());
		public static final int dcn_float_settings_title = getResources().getIdentifier("dcn_float_settings_title", ID,
				getPackageName());
		public static final int dcn_floating_horizontal_scroll_view = getResources().getIdentifier(
				"dcn_floating_horizontal_scroll_view", ID, getPackageName());
		public static final int dcn_floating_menu_gridview = getResources().getIdentifier(
				"dcn_floating_menu_gridview", ID, getPackageName());
		public static final int dcn_floating_menu_gridview_left = getResources().getIdentifier(
				"dcn_floating_menu_gridview_left", ID, getPackageName());
		public static final int dcn_floating_menu_gridview_right = getResources().getIdentifier(
				"dcn_floating_menu_gridview_right", ID, getPackageName());
		public static final int dcn_floating_menu_la = getResources().getIdentifier("dcn_floating_menu_la", ID,
				getPackageName());
		public static final int dcn_floating_menu_level_vip = getResources().getIdentifier(
				"dcn_floating_menu_level_vip", ID, getPackageName());
		public static final int dcn_floating_menu_logout_button = getResources().getIdentifier(
				"dcn_floating_menu_logout_button", ID, getPackageName());
		public static final int dcn_floating_menu_ly = getResources().getIdentifier("dcn_floating_menu_ly", ID,
				getPackageName());
		public static final int dcn_floating_menu_user_name = getResources().getIdentifier(
				"dcn_floating_menu_user_name", ID, getPackageName());
		public static final int dcn_floating_message_close = getResources().getIdentifier(
				"dcn_floating_message_close", ID, getPackageName());
		public static final int dcn_floating_message_ly = getResources().getIdentifier("dcn_floating_message_ly", ID,
				getPackageName());
		public static final int dcn_floating_message_title = getResources().getIdentifier(
				"dcn_floating_message_title", ID, getPackageName());
		public static final int dcn_floating_title_item = getResources().getIdentifier("dcn_floating_title_item", ID,
				getPackageName());
		public static final int dcn_fm_postion_label = getResources().getIdentifier("dcn_fm_postion_label", ID,
				getPackageName());
		public static final int dcn_fm_postion_value_0 = getResources().getIdentifier("dcn_fm_postion_value_0", ID,
				getPackageName());
		public static final int dcn_fm_postion_value_1 = getResources().getIdentifier("dcn_fm_postion_value_1", ID,
				getPackageName());
		public static final int dcn_fm_postion_value_2 = getResources().getIdentifier("dcn_fm_postion_value_2", ID,
				getPackageName());
		public static final int dcn_fm_postion_value_group = getResources().getIdentifier(
				"dcn_fm_postion_value_group", ID, getPackageName());
		public static final int dcn_fm_settings_position = getResources().getIdentifier("dcn_fm_settings_position", ID,
				getPackageName());
		public static final int dcn_footerbar_iv_go_back = getResources().getIdentifier("dcn_footerbar_iv_go_back", ID,
				getPackageName());
		public static final int dcn_footerbar_iv_go_forward = getResources().getIdentifier(
				"dcn_footerbar_iv_go_forward", ID, getPackageName());
		public static final int dcn_footerbar_iv_home = getResources().getIdentifier("dcn_footerbar_iv_home", ID,
				getPackageName());
		public static final int dcn_footerbar_iv_refresh = getResources().getIdentifier("dcn_footerbar_iv_refresh", ID,
				getPackageName());
		public static final int dcn_forget_password = getResources().getIdentifier("dcn_forget_password", ID,
				getPackageName());
		public static final int dcn_get_activation_code_button = getResources().getIdentifier(
				"dcn_get_activation_code_button", ID, getPackageName());
		public static final int dcn_get_email_ver_code_notice = getResources().getIdentifier(
				"dcn_get_email_ver_code_notice", ID, getPackageName());
		public static final int dcn_get_email_ver_code_notice_ly = getResources().getIdentifier(
				"dcn_get_email_ver_code_notice_ly", ID, getPackageName());
		public static final int dcn_get_phone_ver_code_notice = getResources().getIdentifier(
				"dcn_get_phone_ver_code_notice", ID, getPackageName());
		public static final int dcn_help_title = getResources().getIdentifier("dcn_help_title", ID, getPackageName());
		public static final int dcn_icon = getResources().getIdentifier("dcn_icon", ID, getPackageName());
		public static final int dcn_imageView = getResources().getIdentifier("dcn_imageView", ID, getPackageName());
		public static final int dcn_indicator = getResources().getIdentifier("dcn_indicator", ID, getPackageName());
		public static final int dcn_iv_verify_pic = getResources().getIdentifier("dcn_iv_verify_pic", ID, getPackageName());
		public static final int dcn_line = getResources().getIdentifier("dcn_line", ID, getPackageName());
		public static final int dcn_ll_web_footer_bar = getResources().getIdentifier("dcn_ll_web_footer_bar", ID,
				getPackageName());
		public static final int dcn_loading_tv_txt = getResources().getIdentifier("dcn_loading_tv_txt", ID, getPackageName());
		public static final int dcn_login = getResources().getIdentifier("dcn_login", ID, getPackageName());
		public static final int dcn_login_by_phone_bt = getResources().getIdentifier("dcn_login_by_phone_bt", ID,
				getPackageName());
		public static final int dcn_login_ext_name_iv = getResources().getIdentifier("dcn_login_ext_name_iv", ID,
				getPackageName());
		public static final int dcn_login_ext_phone_iv = getResources().getIdentifier("dcn_login_ext_phone_iv", ID,
				getPackageName());
		public static final int dcn_login_ext_qq_iv = getResources().getIdentifier("dcn_login_ext_qq_iv", ID,
				getPackageName());
		public static final int dcn_login_ext_weibo_iv = getResources().getIdentifier("dcn_login_ext_weibo_iv", ID,
				getPackageName());
		public static final int dcn_login_layout = getResources().getIdentifier("dcn_login_layout", ID, getPackageName());
		public static final int dcn_login_mode_ly = getResources().getIdentifier("dcn_login_mode_ly", ID,
				getPackageName());
		public static final int dcn_login_phone = getResources().getIdentifier("dcn_login_phone", ID, getPackageName());
		public static final int dcn_login_smscode = getResources().getIdentifier("dcn_login_smscode", ID, getPackageName());
		public static final int dcn_message_content = getResources().getIdentifier("dcn_message_content", ID,
				getPackageName());
		public static final int dcn_message_tab_announcement = getResources().getIdentifier(
				"dcn_message_tab_announcement", ID, getPackageName());
		public static final int dcn_message_tab_message = getResources().getIdentifier("dcn_message_tab_message", ID,
				getPackageName());
		public static final int dcn_message_tag = getResources().getIdentifier("dcn_message_tag", ID, getPackageName());
		public static final int dcn_msg_cnt_desc = getResources()
				.getIdentifier("dcn_msg_cnt_desc", ID, getPackageName());
		public static final int dcn_name = getResources().getIdentifier("dcn_name", ID, getPackageName());
		public static final int dcn_next = getResources().getIdentifier("dcn_next", ID, getPackageName());
		public static final int dcn_password = getResources().getIdentifier("dcn_password", ID, getPackageName());
		public static final int dcn_password_switch = getResources().getIdentifier("dcn_password_switch", ID,
				getPackageName());
		public static final int dcn_payment_cancel_button = getResources().getIdentifier(
				"dcn_payment_cancel_button", ID, getPackageName());
		public static final int dcn_payment_continue_button = getResources().getIdentifier(
				"dcn_payment_continue_button", ID, getPackageName());
		public static final int dcn_payment_ly = getResources().getIdentifier("dcn_payment_ly", ID, getPackageName());
		public static final int dcn_phone_login_get_code = getResources().getIdentifier("dcn_phone_login_get_code", ID,
				getPackageName());
		public static final int dcn_phone_num_ly = getResources().getIdentifier("dcn_phone_num_ly", ID, getPackageName());
		public static final int dcn_phone_set_password_ly = getResources().getIdentifier("dcn_phone_set_password_ly",
				ID, getPackageName());
		public static final int dcn_phone_ver_code = getResources()
				.getIdentifier("dcn_phone_ver_code", ID, getPackageName());
		public static final int dcn_phone_ver_code_ly = getResources().getIdentifier("dcn_phone_ver_code_ly", ID,
				getPackageName());
		public static final int dcn_recharge_back = getResources().getIdentifier("dcn_recharge_back", ID,
				getPackageName());
		public static final int dcn_recharge_enter_game = getResources().getIdentifier("dcn_recharge_enter_game", ID,
				getPackageName());
		public static final int dcn_recharge_enter_game_bt = getResources().getIdentifier(
				"dcn_recharge_enter_game_bt", ID, getPackageName());
		public static final int dcn_recharge_help = getResources()
				.getIdentifier("dcn_recharge_help", ID, getPackageName());
		public static final int dcn_recharge_help_back = getResources().getIdentifier("dcn_recharge_help_back", ID,
				getPackageName());
		public static final int dcn_recharge_ly = getResources().getIdentifier("dcn_recharge_ly", ID, getPackageName());
		public static final int dcn_recharge_title = getResources().getIdentifier("dcn_recharge_title", ID,
				getPackageName());
		public static final int dcn_recharge_user_enter_title_bar = getResources().getIdentifier(
				"dcn_recharge_user_enter_title_bar", ID, getPackageName());
		public static final int dcn_register = getResources().getIdentifier("dcn_register", ID, getPackageName());
		public static final int dcn_register_email = getResources().getIdentifier("dcn_register_email", ID,
				getPackageName());
		public static final int dcn_register_email_set_password = getResources().getIdentifier(
				"dcn_register_email_set_password", ID, getPackageName());
		public static final int dcn_register_ext_email_iv = getResources().getIdentifier(
				"dcn_register_ext_email_iv", ID, getPackageName());
		public static final int dcn_register_ext_name_iv = getResources().getIdentifier(
				"dcn_register_ext_name_iv", ID, getPackageName());
		public static final int dcn_register_ext_phone_iv = getResources().getIdentifier(
				"dcn_register_ext_phone_iv", ID, getPackageName());
		public static final int dcn_register_have_account = getResources().getIdentifier(
				"dcn_register_have_account", ID, getPackageName());
		public static final int dcn_register_have_account_right_arrow_iv = getResources().getIdentifier(
				"dcn_register_have_account_right_arrow_iv", ID, getPackageName());
		public static final int dcn_register_mode = getResources().getIdentifier("dcn_register_mode", ID,
				getPackageName());
		public static final int dcn_register_mode_ly = getResources().getIdentifier("dcn_register_mode_ly", ID,
				getPackageName());
		public static final int dcn_register_name = getResources().getIdentifier("dcn_register_name", ID,
				getPackageName());
		public static final int dcn_register_name_set_password = getResources().getIdentifier(
				"dcn_register_name_set_password", ID, getPackageName());
		public static final int dcn_register_phone = getResources().getIdentifier("dcn_register_phone", ID,
				getPackageName());
		public static final int dcn_register_phone_set_password = getResources().getIdentifier(
				"dcn_register_phone_set_password", ID, getPackageName());
		public static final int dcn_register_right_arrow_iv = getResources().getIdentifier(
				"dcn_register_right_arrow_iv", ID, getPackageName());
		public static final int dcn_register_tv_name_hint = getResources().getIdentifier(
				"dcn_register_tv_name_hint", ID, getPackageName());
		public static final int dcn_resend_email = getResources().getIdentifier("dcn_resend_email", ID, getPackageName());
		public static final int dcn_resend_smscode = getResources().getIdentifier("dcn_resend_smscode", ID,
				getPackageName());
		public static final int dcn_restart_button = getResources().getIdentifier("dcn_restart_button", ID,
				getPackageName());
		public static final int dcn_retry = getResources().getIdentifier("dcn_retry", ID, getPackageName());
		public static final int dcn_rg_web_title_bar = getResources().getIdentifier("dcn_rg_web_title_bar", ID,
				getPackageName());
		public static final int dcn_select_account_btn_ok = getResources().getIdentifier(
				"dcn_select_account_btn_ok", ID, getPackageName());
		public static final int dcn_select_account_default_radio = getResources().getIdentifier(
				"dcn_select_account_default_radio", ID, getPackageName());
		public static final int dcn_select_account_edit_iv = getResources().getIdentifier(
				"dcn_select_account_edit_iv", ID, getPackageName());
		public static final int dcn_select_account_item_content = getResources().getIdentifier(
				"dcn_select_account_item_content", ID, getPackageName());
		public static final int dcn_select_account_radio_text = getResources().getIdentifier(
				"dcn_select_account_radio_text", ID, getPackageName());
		public static final int dcn_select_account_remarks = getResources().getIdentifier(
				"dcn_select_account_remarks", ID, getPackageName());
		public static final int dcn_select_account_tv_date = getResources().getIdentifier(
				"dcn_select_account_tv_date", ID, getPackageName());
		public static final int dcn_select_account_tv_last_app_label = getResources().getIdentifier(
				"dcn_select_account_tv_last_app_label", ID, getPackageName());
		public static final int dcn_select_account_tv_lastapp = getResources().getIdentifier(
				"dcn_select_account_tv_lastapp", ID, getPackageName());
		public static final int dcn_select_account_tv_mid = getResources().getIdentifier(
				"dcn_select_account_tv_mid", ID, getPackageName());
		public static final int dcn_select_account_tv_remark_content = getResources().getIdentifier(
				"dcn_select_account_tv_remark_content", ID, getPackageName());
		public static final int dcn_select_account_tv_remark_label = getResources().getIdentifier(
				"dcn_select_account_tv_remark_label", ID, getPackageName());
		public static final int dcn_select_account_tv_username = getResources().getIdentifier(
				"dcn_select_account_tv_username", ID, getPackageName());
		public static final int dcn_select_name = getResources().getIdentifier("dcn_select_name", ID, getPackageName());
		public static final int dcn_settings_actmsg = getResources().getIdentifier("dcn_settings_actmsg", ID,
				getPackageName());
		public static final int dcn_settings_mp = getResources().getIdentifier("dcn_settings_mp", ID, getPackageName());
		public static final int dcn_settings_sysmsg = getResources().getIdentifier("dcn_settings_sysmsg", ID,
				getPackageName());
		public static final int dcn_show_nomore = getResources().getIdentifier("dcn_show_nomore", ID, getPackageName());
		public static final int dcn_size_layout = getResources().getIdentifier("dcn_size_layout", ID, getPackageName());
		public static final int dcn_switch_account = getResources().getIdentifier("dcn_switch_account", ID,
				getPackageName());
		public static final int dcn_switch_account_bottom = getResources().getIdentifier(
				"dcn_switch_account_bottom", ID, getPackageName());
		public static final int dcn_switch_account_exit = getResources().getIdentifier("dcn_switch_account_exit", ID,
				getPackageName());
		public static final int dcn_switch_account_title = getResources().getIdentifier("dcn_switch_account_title", ID,
				getPackageName());
		public static final int dcn_title = getResources().getIdentifier("dcn_title", ID, getPackageName());
		public static final int dcn_title_layer = getResources().getIdentifier("dcn_title_layer", ID, getPackageName());
		public static final int dcn_title_text = getResources().getIdentifier("dcn_title_text", ID, getPackageName());
		public static final int dcn_titlelayout = getResources().getIdentifier("dcn_titlelayout", ID, getPackageName());
		public static final int dcn_to_email = getResources().getIdentifier("dcn_to_email", ID, getPackageName());
		public static final int dcn_token_error_title = getResources().getIdentifier("dcn_token_error_title", ID,
				getPackageName());
		public static final int dcn_tv_content = getResources().getIdentifier("dcn_tv_content", ID, getPackageName());
		public static final int dcn_tv_title = getResources().getIdentifier("dcn_tv_title", ID, getPackageName());
		public static final int dcn_ucenter_message_tv_content = getResources().getIdentifier(
				"dcn_ucenter_message_tv_content", ID, getPackageName());
		public static final int dcn_ucenter_message_tv_date = getResources().getIdentifier(
				"dcn_ucenter_message_tv_date", ID, getPackageName());
		public static final int dcn_ucenter_message_tv_detail = getResources().getIdentifier(
				"dcn_ucenter_message_tv_detail", ID, getPackageName());
		public static final int dcn_ucenter_message_tv_title = getResources().getIdentifier(
				"dcn_ucenter_message_tv_title", ID, getPackageName());
		public static final int dcn_update_date_layout = getResources().getIdentifier("dcn_update_date_layout", ID,
				getPackageName());
		public static final int dcn_user_enter_value = getResources().getIdentifier("dcn_user_enter_value", ID,
				getPackageName());
		public static final int dcn_verify_retryview = getResources().getIdentifier("dcn_verify_retryview", ID,
				getPackageName());
		public static final int dcn_version_layout = getResources().getIdentifier("dcn_version_layout", ID,
				getPackageName());
		public static final int dcn_webview = getResources().getIdentifier("dcn_webview", ID, getPackageName());
		public static final int dcn_weibo_wv_content = getResources().getIdentifier("dcn_weibo_wv_content", ID,
				getPackageName());
		public static final int dcn_widget29 = getResources().getIdentifier("dcn_widget29", ID, getPackageName());
	}

	private static final String INTEGER = "integer";

	public static final class integer {
		public static final int dcn_dialog_width_scale_large = getResources().getIdentifier(
				"dcn_dialog_width_scale_large", INTEGER, getPackageName());
		public static final int dcn_dialog_width_scale_middle = getResources().getIdentifier(
				"dcn_dialog_width_scale_middle", INTEGER, getPackageName());
		public static final int dcn_dialog_width_scale_small = getResources().getIdentifier(
				"dcn_dialog_width_scale_small", INTEGER, getPackageName());
	}

	private static final String LAYOUT = "layout";

	public static final class layout {
		public static final int dcn_adv_layout = getResources().getIdentifier("dcn_adv_layout", LAYOUT, getPackageName());
		public static final int dcn_alert_with_timer_dialog = getResources().getIdentifier(
				"dcn_alert_with_timer_dialog", LAYOUT, getPackageName());
		public static final int dcn_announcement = getResources().getIdentifier("dcn_announcement", LAYOUT,
				getPackageName());
		public static final int dcn_announcement_info = getResources().getIdentifier("dcn_announcement_info", LAYOUT,
				getPackageName());
		public static final int dcn_close_test_dialog = getResources().getIdentifier("dcn_close_test_dialog", LAYOUT,
				getPackageName());
		public static final int dcn_common_navigation_menu = getResources().getIdentifier(
				"dcn_common_navigation_menu", LAYOUT, getPackageName());
		public static final int dcn_common_navigation_menu_item = getResources().getIdentifier(
				"dcn_common_navigation_menu_item", LAYOUT, getPackageName());
		public static final int dcn_common_web = getResources()
				.getIdentifier("dcn_common_web", LAYOUT, getPackageName());
		public static final int dcn_confirm_dialog = getResources().getIdentifier("dcn_confirm_dialog", LAYOUT,
				getPackageName());
		public static final int dcn_custom_actionbar = getResources().getIdentifier("dcn_custom_actionbar", LAYOUT,
				getPackageName());
		public static final int dcn_custom_footerbar = getResources().getIdentifier("dcn_custom_footerbar", LAYOUT,
				getPackageName());
		public static final int dcn_dialog_title_layer = getResources().getIdentifier("dcn_dialog_title_layer", LAYOUT,
				getPackageName());
		public static final int dcn_download_alert_dialog = getResources().getIdentifier(
				"dcn_download_alert_dialog", LAYOUT, getPackageName());
		public static final int dcn_download_progress = getResources().getIdentifier("dcn_download_progress", LAYOUT,
				getPackageName());
		public static final int dcn_exit_main = getResources()
				.getIdentifier("dcn_exit_main", LAYOUT, getPackageName());
		public static final int dcn_float_menu_gridview_item = getResources().getIdentifier(
				"dcn_float_menu_gridview_item", LAYOUT, getPackageName());
		public static final int dcn_float_menu_new = getResources().getIdentifier("dcn_float_menu_new", LAYOUT,
				getPackageName());
		public static final int dcn_float_menu_settings = getResources().getIdentifier("dcn_float_menu_settings",
				LAYOUT, getPackageName());
		public static final int dcn_float_menu_settings_position = getResources().getIdentifier(
				"dcn_float_menu_settings_position", LAYOUT, getPackageName());
		public static final int dcn_float_message_show_left = getResources().getIdentifier(
				"dcn_float_message_show_left", LAYOUT, getPackageName());
		public static final int dcn_float_message_show_right = getResources().getIdentifier(
				"dcn_float_message_show_right", LAYOUT, getPackageName());
		public static final int dcn_layout_progress = getResources().getIdentifier("dcn_layout_progress", LAYOUT,
				getPackageName());
		public static final int dcn_loading_layout = getResources().getIdentifier("dcn_loading_layout", LAYOUT,
				getPackageName());
		public static final int dcn_login = getResources().getIdentifier("dcn_login", LAYOUT, getPackageName());
		public static final int dcn_login_by_phone_smscode = getResources().getIdentifier(
				"dcn_login_by_phone_smscode", LAYOUT, getPackageName());
		public static final int dcn_login_main = getResources().getIdentifier("dcn_login_main", LAYOUT, getPackageName());
		public static final int dcn_login_progress = getResources().getIdentifier("dcn_login_progress", LAYOUT,
				getPackageName());
		public static final int dcn_login_success = getResources().getIdentifier("dcn_login_success", LAYOUT,
				getPackageName());
		public static final int dcn_payment_exit_dialog = getResources().getIdentifier(
				"dcn_payment_exit_dialog", LAYOUT, getPackageName());
		public static final int dcn_payment_main = getResources().getIdentifier("dcn_payment_main", LAYOUT,
				getPackageName());
		public static final int dcn_recharge_main = getResources().getIdentifier("dcn_recharge_main", LAYOUT,
				getPackageName());
		public static final int dcn_recharge_user_enter = getResources().getIdentifier("dcn_recharge_user_enter",
				LAYOUT, getPackageName());
		public static final int dcn_register_by_email = getResources().getIdentifier("dcn_register_by_email", LAYOUT,
				getPackageName());
		public static final int dcn_register_by_name = getResources().getIdentifier("dcn_register_by_name", LAYOUT,
				getPackageName());
		public static final int dcn_register_by_phone = getResources().getIdentifier("dcn_register_by_phone", LAYOUT,
				getPackageName());
		public static final int dcn_sdk_main = getResources()
				.getIdentifier("dcn_sdk_main", LAYOUT, getPackageName());
		public static final int dcn_select_account = getResources().getIdentifier("dcn_select_account", LAYOUT,
				getPackageName());
		public static final int dcn_select_account_item = getResources().getIdentifier(
				"dcn_select_account_item", LAYOUT, getPackageName());
		public static final int dcn_switch_account = getResources().getIdentifier("dcn_switch_account", LAYOUT,
				getPackageName());
		public static final int dcn_token_error_dialog = getResources().getIdentifier("dcn_token_error_dialog",
				LAYOUT, getPackageName());
		public static final int dcn_ucenter_message = getResources().getIdentifier("dcn_ucenter_message", LAYOUT,
				getPackageName());
		public static final int dcn_ucenter_message_item = getResources().getIdentifier("dcn_ucenter_message_item",
				LAYOUT, getPackageName());
		public static final int dcn_ucenter_message_list = getResources().getIdentifier("dcn_ucenter_message_list",
				LAYOUT, getPackageName());
		public static final int dcn_verify_main = getResources().getIdentifier("dcn_verify_main", LAYOUT,
				getPackageName());
		public static final int dcn_web_title_bar_item = getResources().getIdentifier("dcn_web_title_bar_item", LAYOUT,
				getPackageName());
		public static final int dcn_weibo_login_web = getResources().getIdentifier("dcn_weibo_login_web", LAYOUT,
				getPackageName());
		public static final int dcn_widget_annlayout = getResources().getIdentifier("dcn_widget_annlayout", LAYOUT,
				getPackageName());
		public static final int dcn_widget_titlelayout = getResources().getIdentifier("dcn_widget_titlelayout", LAYOUT,
				getPackageName());
		public static final int dcn_widget_verify_retryview = getResources().getIdentifier(
				"dcn_widget_verify_retryview", LAYOUT, getPackageName());
	}

	private static final String RAW = "raw";

	public static final class raw {
		public static final int module = getResources().getIdentifier("module", RAW, getPackageName());
	}

	private static final String STRING = "string";

	public static final class string {
		public static final int dcn_activate_failed = getResources().getIdentifier("dcn_activate_failed", STRING,
				getPackageName());
		public static final int dcn_activating = getResources()
				.getIdentifier("dcn_activating", STRING, getPackageName());
		public static final int dcn_activation_code_back = getResources().getIdentifier("dcn_activation_code_back",
				STRING, getPackageName());
		public static final int dcn_activation_code_exit_content = getResources().getIdentifier(
				"dcn_activation_code_exit_content", STRING, getPackageName());
		public static final int dcn_announcement = getResources()
				.getIdentifier("dcn_announcement", STRING, getPackageName());
		public static final int dcn_announcement_detail_title = getResources().getIdentifier(
				"dcn_announcement_detail_title", STRING, getPackageName());
		public static final int dcn_announcement_index = getResources().getIdentifier("dcn_announcement_index", STRING,
				getPackageName());
		public static final int dcn_announcement_title = getResources().getIdentifier("dcn_announcement_title", STRING,
				getPackageName());
		public static final int dcn_announcement_view_detail = getResources().getIdentifier(
				"dcn_announcement_view_detail", STRING, getPackageName());
		public static final int dcn_cancel_login = getResources().getIdentifier("dcn_cancel_login", STRING,
				getPackageName());
		public static final int dcn_cancel_update = getResources()
				.getIdentifier("dcn_cancel_update", STRING, getPackageName());
		public static final int dcn_cancel_update_content = getResources().getIdentifier("dcn_cancel_update_content",
				STRING, getPackageName());
		public static final int dcn_change_answer_failed = getResources().getIdentifier("dcn_change_answer_failed",
				STRING, getPackageName());
		public static final int dcn_change_answer_success = getResources().getIdentifier("dcn_change_answer_success",
				STRING, getPackageName());
		public static final int dcn_change_register_method_email = getResources().getIdentifier(
				"dcn_change_register_method_email", STRING, getPackageName());
		public static final int dcn_change_register_method_name = getResources().getIdentifier(
				"dcn_change_register_method_name", STRING, getPackageName());
		public static final int dcn_change_register_method_phone = getResources().getIdentifier(
				"dcn_change_register_method_phone", STRING, getPackageName());
		public static final int dcn_close_test_server_not_open = getResources().getIdentifier(
				"dcn_close_test_server_not_open", STRING, getPackageName());
		public static final int dcn_clost_test_title = getResources().getIdentifier("dcn_clost_test_title", STRING,
				getPackageName());
		public static final int dcn_continue_update = getResources().getIdentifier("dcn_continue_update", STRING,
				getPackageName());
		public static final int dcn_copy_success = getResources()
				.getIdentifier("dcn_copy_success", STRING, getPackageName());
		public static final int dcn_dialog_cancel = getResources()
				.getIdentifier("dcn_dialog_cancel", STRING, getPackageName());
		public static final int dcn_dialog_restart = getResources().getIdentifier("dcn_dialog_restart", STRING,
				getPackageName());
		public static final int dcn_download_fail = getResources().getIdentifier("dcn_download_fail", STRING,
				getPackageName());
		public static final int dcn_download_progress_text = getResources().getIdentifier(
				"dcn_download_progress_text", STRING, getPackageName());
		public static final int dcn_download_size = getResources()
				.getIdentifier("dcn_download_size", STRING, getPackageName());
		public static final int dcn_download_success = getResources().getIdentifier("dcn_download_success", STRING,
				getPackageName());
		public static final int dcn_enter_game = getResources()
				.getIdentifier("dcn_enter_game", STRING, getPackageName());
		public static final int dcn_error_message_title = getResources().getIdentifier("dcn_error_message_title",
				STRING, getPackageName());
		public static final int dcn_exit_activity = getResources()
				.getIdentifier("dcn_exit_activity", STRING, getPackageName());
		public static final int dcn_exit_continue = getResources()
				.getIdentifier("dcn_exit_continue", STRING, getPackageName());
		public static final int dcn_exit_exit = getResources()
				.getIdentifier("dcn_exit_exit", STRING, getPackageName());
		public static final int dcn_exit_gift = getResources()
				.getIdentifier("dcn_exit_gift", STRING, getPackageName());
		public static final int dcn_exit_question = getResources().getIdentifier("dcn_exit_question", STRING,
				getPackageName());
		public static final int dcn_file_size = getResources().getIdentifier("dcn_file_size", STRING, getPackageName());
		public static final int dcn_float_menu_log_out = getResources().getIdentifier("dcn_float_menu_log_out",
				STRING, getPackageName());
		public static final int dcn_floating_menu_act_msg = getResources().getIdentifier(
				"dcn_floating_menu_act_msg", STRING, getPackageName());
		public static final int dcn_floating_menu_confirm = getResources().getIdentifier(
				"dcn_floating_menu_confirm", STRING, getPackageName());
		public static final int dcn_floating_menu_notify_text_01 = getResources().getIdentifier(
				"dcn_floating_menu_notify_text_01", STRING, getPackageName());
		public static final int dcn_floating_menu_notify_text_02 = getResources().getIdentifier(
				"dcn_floating_menu_notify_text_02", STRING, getPackageName());
		public static final int dcn_floating_menu_notify_ticker_01 = getResources().getIdentifier(
				"dcn_floating_menu_notify_ticker_01", STRING, getPackageName());
		public static final int dcn_floating_menu_notify_ticker_02 = getResources().getIdentifier(
				"dcn_floating_menu_notify_ticker_02", STRING, getPackageName());
		public static final int dcn_floating_menu_notify_title = getResources().getIdentifier(
				"dcn_floating_menu_notify_title", STRING, getPackageName());
		public static final int dcn_floating_menu_receive_msg_label = getResources().getIdentifier(
				"dcn_floating_menu_receive_msg_label", STRING, getPackageName());
		public static final int dcn_floating_menu_show_label = getResources().getIdentifier(
				"dcn_floating_menu_show_label", STRING, getPackageName());
		public static final int dcn_floating_menu_showbear_game = getResources().getIdentifier(
				"dcn_floating_menu_showbear_game", STRING, getPackageName());
		public static final int dcn_floating_menu_showbear_hide = getResources().getIdentifier(
				"dcn_floating_menu_showbear_hide", STRING, getPackageName());
		public static final int dcn_floating_menu_showbear_noti = getResources().getIdentifier(
				"dcn_floating_menu_showbear_noti", STRING, getPackageName());
		public static final int dcn_floating_menu_sys_msg = getResources().getIdentifier(
				"dcn_floating_menu_sys_msg", STRING, getPackageName());
		public static final int dcn_floating_menu_title = getResources().getIdentifier("dcn_floating_menu_title",
				STRING, getPackageName());
		public static final int dcn_forget_password = getResources().getIdentifier("dcn_forget_password", STRING,
				getPackageName());
		public static final int dcn_forum_web_loading = getResources().getIdentifier("dcn_forum_web_loading", STRING,
				getPackageName());
		public static final int dcn_game_forum = getResources().getIdentifier("dcn_game_forum", STRING, getPackageName());
		public static final int dcn_get_activation_code = getResources().getIdentifier("dcn_get_activation_code",
				STRING, getPackageName());
		public static final int dcn_get_announcement = getResources().getIdentifier("dcn_get_announcement", STRING,
				getPackageName());
		public static final int dcn_get_code = getResources()
				.getIdentifier("dcn_get_code", STRING, getPackageName());
		public static final int dcn_init_connection_failed_msg = getResources().getIdentifier(
				"dcn_init_connection_failed_msg", STRING, getPackageName());
		public static final int dcn_init_connection_failed_title = getResources().getIdentifier(
				"dcn_init_connection_failed_title", STRING, getPackageName());
		public static final int dcn_init_copyrighted_ok = getResources().getIdentifier("dcn_init_copyrighted_ok",
				STRING, getPackageName());
		public static final int dcn_init_msg = getResources()
				.getIdentifier("dcn_init_msg", STRING, getPackageName());
		public static final int dcn_init_network_error_msg = getResources().getIdentifier(
				"dcn_init_network_error_msg", STRING, getPackageName());
		public static final int dcn_init_network_error_title = getResources().getIdentifier(
				"dcn_init_network_error_title", STRING, getPackageName());
		public static final int dcn_init_retry = getResources()
				.getIdentifier("dcn_init_retry", STRING, getPackageName());
		public static final int dcn_init_retry_1 = getResources().getIdentifier("dcn_init_retry_1", STRING,
				getPackageName());
		public static final int dcn_init_security_title = getResources().getIdentifier("dcn_init_security_title",
				STRING, getPackageName());
		public static final int dcn_init_server_down_msg = getResources().getIdentifier(
				"dcn_init_server_down_msg", STRING, getPackageName());
		public static final int dcn_init_server_down_title = getResources().getIdentifier(
				"dcn_init_server_down_title", STRING, getPackageName());
		public static final int dcn_init_upgrade_downloading = getResources().getIdentifier(
				"dcn_init_upgrade_downloading", STRING, getPackageName());
		public static final int dcn_init_upgrade_ok = getResources().getIdentifier("dcn_init_upgrade_ok", STRING,
				getPackageName());
		public static final int dcn_init_upgrade_title = getResources().getIdentifier("dcn_init_upgrade_title",
				STRING, getPackageName());
		public static final int dcn_input_activation_code_hint = getResources().getIdentifier(
				"dcn_input_activation_code_hint", STRING, getPackageName());
		public static final int dcn_install = getResources()
				.getIdentifier("dcn_install", STRING, getPackageName());
		public static final int dcn_label_login = getResources()
				.getIdentifier("dcn_label_login", STRING, getPackageName());
		public static final int dcn_label_register = getResources().getIdentifier("dcn_label_register", STRING,
				getPackageName());
		public static final int dcn_lack_of_space = getResources().getIdentifier("dcn_lack_of_space", STRING,
				getPackageName());
		public static final int dcn_lastest_version = getResources().getIdentifier("dcn_lastest_version", STRING,
				getPackageName());
		public static final int dcn_le_dou_recharge = getResources().getIdentifier("dcn_le_dou_recharge", STRING,
				getPackageName());
		public static final int dcn_loading_progress = getResources().getIdentifier("dcn_loading_progress", STRING,
				getPackageName());
		public static final int dcn_login_exist_account = getResources().getIdentifier("dcn_login_exist_account",
				STRING, getPackageName());
		public static final int dcn_login_failed = getResources()
				.getIdentifier("dcn_login_failed", STRING, getPackageName());
		public static final int dcn_login_in_progress = getResources().getIdentifier("dcn_login_in_progress", STRING,
				getPackageName());
		public static final int dcn_login_input_name_hint = getResources().getIdentifier(
				"dcn_login_input_name_hint", STRING, getPackageName());
		public static final int dcn_login_input_password_hint = getResources().getIdentifier(
				"dcn_login_input_password_hint", STRING, getPackageName());
		public static final int dcn_login_method_mid = getResources().getIdentifier("dcn_login_method_mid", STRING,
				getPackageName());
		public static final int dcn_login_method_phone = getResources().getIdentifier("dcn_login_method_phone",
				STRING, getPackageName());
		public static final int dcn_login_success = getResources()
				.getIdentifier("dcn_login_success", STRING, getPackageName());
		public static final int dcn_login_timeout_warning = getResources().getIdentifier(
				"dcn_login_timeout_warning", STRING, getPackageName());
		public static final int dcn_login_welcom = getResources()
				.getIdentifier("dcn_login_welcom", STRING, getPackageName());
		public static final int dcn_menu_position_label_0 = getResources().getIdentifier(
				"dcn_menu_position_label_0", STRING, getPackageName());
		public static final int dcn_menu_position_label_1 = getResources().getIdentifier(
				"dcn_menu_position_label_1", STRING, getPackageName());
		public static final int dcn_menu_position_label_2 = getResources().getIdentifier(
				"dcn_menu_position_label_2", STRING, getPackageName());
		public static final int dcn_menu_position_title = getResources().getIdentifier("dcn_menu_position_title",
				STRING, getPackageName());
		public static final int dcn_mid_account = getResources()
				.getIdentifier("dcn_mid_account", STRING, getPackageName());
		public static final int dcn_name_char_num_warning = getResources().getIdentifier(
				"dcn_name_char_num_warning", STRING, getPackageName());
		public static final int dcn_name_register_name_hint = getResources().getIdentifier(
				"dcn_name_register_name_hint", STRING, getPackageName());
		public static final int dcn_name_register_name_hint_default = getResources().getIdentifier(
				"dcn_name_register_name_hint_default", STRING, getPackageName());
		public static final int dcn_name_start_with_char_warning = getResources().getIdentifier(
				"dcn_name_start_with_char_warning", STRING, getPackageName());
		public static final int dcn_name_too_short_warning = getResources().getIdentifier(
				"dcn_name_too_short_warning", STRING, getPackageName());
		public static final int dcn_navi_menu_account = getResources().getIdentifier("dcn_navi_menu_account", STRING,
				getPackageName());
		public static final int dcn_navi_menu_message = getResources().getIdentifier("dcn_navi_menu_message", STRING,
				getPackageName());
		public static final int dcn_no_code_warning = getResources()
				.getIdentifier("dcn_no_code_warning", STRING, getPackageName());
		public static final int dcn_no_data = getResources().getIdentifier("dcn_no_data", STRING, getPackageName());
		public static final int dcn_no_email_address_warning = getResources().getIdentifier(
				"dcn_no_email_address_warning", STRING, getPackageName());
		public static final int dcn_no_name_warning = getResources()
				.getIdentifier("dcn_no_name_warning", STRING, getPackageName());
		public static final int dcn_no_network = getResources().getIdentifier("dcn_no_network", STRING, getPackageName());
		public static final int dcn_no_password_warning = getResources().getIdentifier("dcn_no_password_warning",
				STRING, getPackageName());
		public static final int dcn_no_phone_num_warning = getResources().getIdentifier("dcn_no_phone_num_warning",
				STRING, getPackageName());
		public static final int dcn_ok = getResources().getIdentifier("dcn_ok", STRING, getPackageName());
		public static final int dcn_password_length_warning = getResources().getIdentifier(
				"dcn_password_length_warning", STRING, getPackageName());
		public static final int dcn_password_wrong_char_warning = getResources().getIdentifier(
				"dcn_password_wrong_char_warning", STRING, getPackageName());
		public static final int dcn_pay_title = getResources()
				.getIdentifier("dcn_pay_title", STRING, getPackageName());
		public static final int dcn_please_waiting = getResources().getIdentifier("dcn_please_waiting", STRING,
				getPackageName());
		public static final int dcn_recharge_help_title = getResources().getIdentifier("dcn_recharge_help_title",
				STRING, getPackageName());
		public static final int dcn_recharge_user_enter_confirm = getResources().getIdentifier(
				"dcn_recharge_user_enter_confirm", STRING, getPackageName());
		public static final int dcn_recharge_user_enter_error_value = getResources().getIdentifier(
				"dcn_recharge_user_enter_error_value", STRING, getPackageName());
		public static final int dcn_recharge_user_enter_label = getResources().getIdentifier(
				"dcn_recharge_user_enter_label", STRING, getPackageName());
		public static final int dcn_recharge_user_enter_title = getResources().getIdentifier(
				"dcn_recharge_user_enter_title", STRING, getPackageName());
		public static final int dcn_recharge_user_enter_value = getResources().getIdentifier(
				"dcn_recharge_user_enter_value", STRING, getPackageName());
		public static final int dcn_recharge_web_loading = getResources().getIdentifier("dcn_recharge_web_loading",
				STRING, getPackageName());
		public static final int dcn_register_check_account = getResources().getIdentifier(
				"dcn_register_check_account", STRING, getPackageName());
		public static final int dcn_register_count = getResources()
				.getIdentifier("dcn_register_count", STRING, getPackageName());
		public static final int dcn_register_email_hint = getResources().getIdentifier("dcn_register_email_hint",
				STRING, getPackageName());
		public static final int dcn_register_email_ver_code_notice = getResources().getIdentifier(
				"dcn_register_email_ver_code_notice", STRING, getPackageName());
		public static final int dcn_register_failed = getResources()
				.getIdentifier("dcn_register_failed", STRING, getPackageName());
		public static final int dcn_register_method_other = getResources().getIdentifier("dcn_register_method_other",
				STRING, getPackageName());
		public static final int dcn_register_name_digits = getResources().getIdentifier("dcn_register_name_digits",
				STRING, getPackageName());
		public static final int dcn_register_no_user_name = getResources().getIdentifier(
				"dcn_register_no_user_name", STRING, getPackageName());
		public static final int dcn_register_password_digits = getResources().getIdentifier(
				"dcn_register_password_digits", STRING, getPackageName());
		public static final int dcn_register_password_hint = getResources().getIdentifier(
				"dcn_register_password_hint", STRING, getPackageName());
		public static final int dcn_register_phone_digits = getResources().getIdentifier("dcn_register_phone_digits",
				STRING, getPackageName());
		public static final int dcn_register_phone_ver_code_hint = getResources().getIdentifier(
				"dcn_register_phone_ver_code_hint", STRING, getPackageName());
		public static final int dcn_register_phone_ver_code_notice = getResources().getIdentifier(
				"dcn_register_phone_ver_code_notice", STRING, getPackageName());
		public static final int dcn_register_success = getResources()
				.getIdentifier("dcn_register_success", STRING, getPackageName());
		public static final int dcn_register_to_email = getResources().getIdentifier("dcn_register_to_email", STRING,
				getPackageName());
		public static final int dcn_register_user_name_hint = getResources().getIdentifier(
				"dcn_register_user_name_hint", STRING, getPackageName());
		public static final int dcn_register_ver_code_hint = getResources().getIdentifier(
				"dcn_register_ver_code_hint", STRING, getPackageName());
		public static final int dcn_register_verify_done = getResources().getIdentifier("dcn_register_verify_done",
				STRING, getPackageName());
		public static final int dcn_register_verify_method_email = getResources().getIdentifier(
				"dcn_register_verify_method_email", STRING, getPackageName());
		public static final int dcn_register_verify_method_sms = getResources().getIdentifier(
				"dcn_register_verify_method_sms", STRING, getPackageName());
		public static final int dcn_register_verify_resend = getResources().getIdentifier(
				"dcn_register_verify_resend", STRING, getPackageName());
		public static final int dcn_register_verify_resend_2 = getResources().getIdentifier(
				"dcn_register_verify_resend_2", STRING, getPackageName());
		public static final int dcn_registering_progress = getResources().getIdentifier(
				"dcn_registering_progress", STRING, getPackageName());
		public static final int dcn_request_fail = getResources()
				.getIdentifier("dcn_request_fail", STRING, getPackageName());
		public static final int dcn_retrieve_password = getResources().getIdentifier("dcn_retrieve_password", STRING,
				getPackageName());
		public static final int dcn_rqf_pay_failed = getResources()
				.getIdentifier("dcn_rqf_pay_failed", STRING, getPackageName());
		public static final int dcn_select_account_add_mark = getResources().getIdentifier(
				"dcn_select_account_add_mark", STRING, getPackageName());
		public static final int dcn_select_account_last_app_label = getResources().getIdentifier(
				"dcn_select_account_last_app_label", STRING, getPackageName());
		public static final int dcn_select_account_last_app_none = getResources().getIdentifier(
				"dcn_select_account_last_app_none", STRING, getPackageName());
		public static final int dcn_select_account_mid_tag = getResources().getIdentifier(
				"dcn_select_account_mid_tag", STRING, getPackageName());
		public static final int dcn_select_account_passport = getResources().getIdentifier(
				"dcn_select_account_passport", STRING, getPackageName());
		public static final int dcn_select_account_radio_txt = getResources().getIdentifier(
				"dcn_select_account_radio_txt", STRING, getPackageName());
		public static final int dcn_select_account_tip_delete = getResources().getIdentifier(
				"dcn_select_account_tip_delete", STRING, getPackageName());
		public static final int dcn_select_account_title = getResources().getIdentifier(
				"dcn_select_account_title", STRING, getPackageName());
		public static final int dcn_send_code_failed = getResources().getIdentifier("dcn_send_code_failed", STRING,
				getPackageName());
		public static final int dcn_send_code_success = getResources().getIdentifier("dcn_send_code_success", STRING,
				getPackageName());
		public static final int dcn_send_email_success = getResources().getIdentifier("dcn_send_email_success",
				STRING, getPackageName());
		public static final int dcn_sending_code_progress = getResources().getIdentifier(
				"dcn_sending_code_progress", STRING, getPackageName());
		public static final int dcn_sending_email_progress = getResources().getIdentifier(
				"dcn_sending_email_progress", STRING, getPackageName());
		public static final int dcn_switch_account = getResources()
				.getIdentifier("dcn_switch_account", STRING, getPackageName());
		public static final int dcn_switch_account_dialog_content = getResources().getIdentifier(
				"dcn_switch_account_dialog_content", STRING, getPackageName());
		public static final int dcn_tip_coming_soon = getResources().getIdentifier("dcn_tip_coming_soon", STRING,
				getPackageName());
		public static final int dcn_tip_no_login = getResources()
				.getIdentifier("dcn_tip_no_login", STRING, getPackageName());
		public static final int dcn_to_detail = getResources().getIdentifier("dcn_to_detail", STRING, getPackageName());
		public static final int dcn_token_error = getResources()
				.getIdentifier("dcn_token_error", STRING, getPackageName());
		public static final int dcn_token_error_content = getResources().getIdentifier(
				"dcn_token_error_content", STRING, getPackageName());
		public static final int dcn_token_error_title = getResources().getIdentifier(
				"dcn_token_error_title", STRING, getPackageName());
		public static final int dcn_ucenter_payment_continue_pay = getResources().getIdentifier(
				"dcn_ucenter_payment_continue_pay", STRING, getPackageName());
		public static final int dcn_ucenter_payment_exit_confirm = getResources().getIdentifier(
				"dcn_ucenter_payment_exit_confirm", STRING, getPackageName());
		public static final int dcn_ucenter_payment_exit_msg = getResources().getIdentifier(
				"dcn_ucenter_payment_exit_msg", STRING, getPackageName());
		public static final int dcn_ucenter_unread_msg_cnt = getResources().getIdentifier(
				"dcn_ucenter_unread_msg_cnt", STRING, getPackageName());
		public static final int dcn_update_time = getResources()
				.getIdentifier("dcn_update_time", STRING, getPackageName());
		public static final int dcn_upgrading = getResources()
				.getIdentifier("dcn_upgrading", STRING, getPackageName());
		public static final int dcn_verify_code_fail = getResources().getIdentifier("dcn_verify_code_fail", STRING,
				getPackageName());
		public static final int dcn_verify_code_hint = getResources()
				.getIdentifier("dcn_verify_code_hint", STRING, getPackageName());
		public static final int dcn_verify_code_retry = getResources()
				.getIdentifier("dcn_verify_code_retry", STRING, getPackageName());
		public static final int dcn_verify_code_time_left = getResources().getIdentifier(
				"dcn_verify_code_time_left", STRING, getPackageName());
		public static final int dcn_verify_format_not_correct = getResources().getIdentifier(
				"dcn_verify_format_not_correct", STRING, getPackageName());
		public static final int dcn_verify_title = getResources().getIdentifier("dcn_verify_title", STRING,
				getPackageName());
		public static final int dcn_version_name = getResources()
				.getIdentifier("dcn_version_name", STRING, getPackageName());
		public static final int dcn_wrong_code_warning = getResources().getIdentifier("dcn_wrong_code_warning",
				STRING, getPackageName());
		public static final int dcn_wrong_email_address_warning = getResources().getIdentifier(
				"dcn_wrong_email_address_warning", STRING, getPackageName());
		public static final int dcn_wrong_phone_num_warning = getResources().getIdentifier(
				"dcn_wrong_phone_num_warning", STRING, getPackageName());
	}

	private static final String STYLE = "style";

	public static final class style {
		public static final int DcnDownloadProgressBar = getResources().getIdentifier("DcnDownloadProgressBar", STYLE,
				getPackageName());
		public static final int Theme_UPPay = getResources().getIdentifier("Theme_UPPay", STYLE, getPackageName());
		public static final int dcn_Activity_Transparent = getResources().getIdentifier(
				"dcn_Activity_Transparent", STYLE, getPackageName());
		public static final int dcn_content = getResources().getIdentifier("dcn_content", STYLE, getPackageName());
		public static final int dcn_dialog_activity = getResources().getIdentifier("dcn_dialog_activity", STYLE,
				getPackageName());
		public static final int dcn_dialog_floating = getResources().getIdentifier("dcn_dialog_floating", STYLE,
				getPackageName());
		public static final int dcn_dialog_login = getResources().getIdentifier("dcn_dialog_login", STYLE,
				getPackageName());
		public static final int dcn_dialog_ucenter = getResources().getIdentifier("dcn_dialog_ucenter", STYLE,
				getPackageName());
		public static final int dcn_dialog_waiting = getResources().getIdentifier("dcn_dialog_waiting", STYLE,
				getPackageName());
		public static final int dcn_float_memu_text = getResources().getIdentifier("dcn_float_memu_text", STYLE,
				getPackageName());
		public static final int dcn_full_screen_activity = getResources().getIdentifier("dcn_full_screen_activity",
				STYLE, getPackageName());
		public static final int dcn_full_screen_dialog = getResources().getIdentifier("dcn_full_screen_dialog", STYLE,
				getPackageName());
		public static final int dcn_login_progress = getResources().getIdentifier("dcn_login_progress", STYLE,
				getPackageName());
		public static final int dcn_progress_loading = getResources().getIdentifier("dcn_progress_loading", STYLE,
				getPackageName());
		public static final int dcn_radio = getResources().getIdentifier("dcn_radio", STYLE, getPackageName());
		public static final int dcn_title = getResources().getIdentifier("dcn_title", STYLE, getPackageName());
		public static final int dcn_title_gray = getResources().getIdentifier("dcn_title_gray", STYLE, getPackageName());
		public static final int dcn_toggole = getResources().getIdentifier("dcn_toggole", STYLE, getPackageName());
		public static final int dcn_ucenter_navigation = getResources().getIdentifier("dcn_ucenter_navigation", STYLE,
				getPackageName());
		public static final int dialogWindowAnim = getResources().getIdentifier("dialogWindowAnim", STYLE,
				getPackageName());
	}

	private static final String STYLEABLE = "styleable";

	public static final class styleable {
		public static final int[] line = { attr.orientation_dashed };
		public static final int line_orientation_dashed = getResources().getIdentifier("line_orientation_dashed",
				STYLEABLE, getPackageName());
	}
}
