package com.dorrevik.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up resource IDs by name at run time through Resources.getIdentifier, using the package
 * name captured in init, instead of reading compile-time R constants. Each nested holder class
 * resolves all of its IDs together the first time any of its members is touched.
 */
public final class ResourceLookup {
    /**
     * Stays null until init runs. Every lookup in the nested classes reads it through
     * getPackageName().
     */
    private static String        packageName;
    private static Resources resources;

    private static final String animType      = "anim";
    private static final String attrType      = "attr";
    private static final String colorType     = "color";
    private static final String drawableType  = "drawable";
    private static final String dimenType     = "dimen";
    private static final String idType        = "id";
    private static final String layoutType    = "layout";
    private static final String rawType       = "raw";
    private static final String styleType     = "style";
    private static final String stringType    = "string";
    private static final String integerType   = "integer";
    private static final String styleableType = "styleable";
    
    /**
     * Must run before the first access to any nested holder class. The JVM initialises a nested
     * class only on first use, and its static initialiser calls getResources(). If that returns
     * null, the initialiser fails and the class cannot be used for the rest of the process.
     */
    public static void init(Context context) {
       // Calling init again later replaces these fields, but it does not change IDs already stored
       // in holder classes that have been initialised. Those final fields keep the values resolved
       // at their first use.
       resources = context.getResources();
       // The package name chosen here decides where every lookup searches. Resources declared in a
       // different package will not be found and resolve to 0.
       packageName = context.getPackageName();
     }
   /**
    * Returns null before init has run.
    */
   public static Resources getResources() {
     return resources;
   }
   /**
    * Returns null before init has run.
    */
   public static String getPackageName() {
     return packageName;
   }
  /**
   * Like every holder below, each field is fixed once, when the class is first used. A name with
   * no matching resource yields 0 rather than an exception, so callers that pass 0 on to the
   * framework fail there instead.
   */
  public static final class AnimRes {
	   public static final int dcnFromLeft 	     = getResources().getIdentifier("dcn_from_left", "anim", getPackageName());
	   public static final int dcnFromRight      = getResources().getIdentifier("dcn_from_right", "anim", getPackageName());
	   public static final int dcnToLeft 		 = getResources().getIdentifier("dcn_to_left", "anim", getPackageName());
	   public static final int dcnToRight  		 = getResources().getIdentifier("dcn_to_right", "anim", getPackageName());
  }
  /**
   * Resolved the same way as the other holders, so this ID is 0 if the attribute name is absent.
   */
  public static final class AttrRes {
	   public static final int orientationDashed = getResources().getIdentifier("orientation_dashed", "attr", getPackageName());
  }
  /**
   * The same name under a different type is a separate lookup. "dcn_green" and "dcn_transparent"
   * appear here as colors and again in DrawableRes as drawables, and each returns its own ID.
   */
  public static final class ColorRes {
    public static final int dcnActionbarDark = getResources().getIdentifier("dcn_actionbar_dark", "color", getPackageName());
    public static final int dcnBlack = getResources().getIdentifier("dcn_black", "color", getPackageName());
    public static final int dcnColorLoginBoxGb = getResources().getIdentifier("dcn_color_login_box_gb", "color", getPackageName());
    public static final int dcnCommonNaviMenuTextSelector = getResources().getIdentifier("dcn_common_navi_menu_text_selector", "color", getPackageName());
    public static final int dcnCountDownTextColor = getResources().getIdentifier("dcn_count_down_text_color", "color", getPackageName());
    public static final int dcnDownloadBtnTextColor = getResources().getIdentifier("dcn_download_btn_text_color", "color", getPackageName());
    public static final int dcnErrorMsgColor = getResources().getIdentifier("dcn_error_msg_color", "color", getPackageName());
    public static final int dcnGrayDark = getResources().getIdentifier("dcn_gray_dark", "color", getPackageName());
    public static final int dcnGrayDark2 = getResources().getIdentifier("dcn_gray_dark_2", "color", getPackageName());
    public static final int dcnGrayLight = getResources().getIdentifier("dcn_gray_light", "color", getPackageName());
    public static final int dcnGreen = getResources().getIdentifier("dcn_green", "color", getPackageName());
    public static final int dcnHenpChapterSencondLevelContent = getResources().getIdentifier("dcn_henp_chapter_sencond_level_content", "color", getPackageName());
    public static final int dcnHenpChapterSencondLevelTitle = getResources().getIdentifier("dcn_henp_chapter_sencond_level_title", "color", getPackageName());
    public static final int dcnHint = getResources().getIdentifier("dcn_hint", "color", getPackageName());
    public static final int dcnInfoBg = getResources().getIdentifier("dcn_info_bg", "color", getPackageName());
    public static final int dcnLightBlack = getResources().getIdentifier("dcn_light_black", "color", getPackageName());
    public static final int dcnLightGray = getResources().getIdentifier("dcn_light_gray", "color", getPackageName());
    public static final int dcnLoginEditHint = getResources().getIdentifier("dcn_login_edit_hint", "color", getPackageName());
    public static final int dcnLoginNameColor = getResources().getIdentifier("dcn_login_name_color", "color", getPackageName());
    public static final int dcnLoginWelcomColor = getResources().getIdentifier("dcn_login_welcom_color", "color", getPackageName());
    public static final int dcnMessageContentColor = getResources().getIdentifier("dcn_message_content_color", "color", getPackageName());
    public static final int dcnMessageRead = getResources().getIdentifier("dcn_message_read", "color", getPackageName());
    public static final int dcnMessageTabTextColor = getResources().getIdentifier("dcn_message_tab_text_color", "color", getPackageName());
    public static final int dcnOrange = getResources().getIdentifier("dcn_orange", "color", getPackageName());
    public static final int dcnOrangeV403 = getResources().getIdentifier("dcn_orange_v403", "color", getPackageName());
    public static final int dcnRechargeHelpColor = getResources().getIdentifier("dcn_recharge_help_color", "color", getPackageName());
    public static final int dcnRechargeHelpItemPressed = getResources().getIdentifier("dcn_recharge_help_item_pressed", "color", getPackageName());
    public static final int dcnRed = getResources().getIdentifier("dcn_red", "color", getPackageName());
    public static final int dcnSelectAccountBlue = getResources().getIdentifier("dcn_select_account_blue", "color", getPackageName());
    public static final int dcnSelectAccountRadioTxtSelector = getResources().getIdentifier("dcn_select_account_radio_txt_selector", "color", getPackageName());
    public static final int dcnTitleButtonChoosed = getResources().getIdentifier("dcn_title_button_choosed", "color", getPackageName());
    public static final int dcnTitleButtonUnchoosed = getResources().getIdentifier("dcn_title_button_unchoosed", "color", getPackageName());
    public static final int dcnTitleDark = getResources().getIdentifier("dcn_title_dark", "color", getPackageName());
    public static final int dcnTranslucence = getResources().getIdentifier("dcn_translucence", "color", getPackageName());
    public static final int dcnTransparent = getResources().getIdentifier("dcn_transparent", "color", getPackageName());
    public static final int dcnUcenterBg = getResources().getIdentifier("dcn_ucenter_bg", "color", getPackageName());
    public static final int dcnUcenterBtnText = getResources().getIdentifier("dcn_ucenter_btn_text", "color", getPackageName());
    public static final int dcnUcenterNaviTextColorNormal = getResources().getIdentifier("dcn_ucenter_navi_text_color_normal", "color", getPackageName());
    public static final int dcnUcenterNaviTextColorPressed = getResources().getIdentifier("dcn_ucenter_navi_text_color_pressed", "color", getPackageName());
    public static final int dcnUcenterNaviTextSelector = getResources().getIdentifier("dcn_ucenter_navi_text_selector", "color", getPackageName());
    public static final int dcnUpgradSubtitle = getResources().getIdentifier("dcn_upgrad_subtitle", "color", getPackageName());
    public static final int dcnWebNaviMenuTextSelector = getResources().getIdentifier("dcn_web_navi_menu_text_selector", "color", getPackageName());
    public static final int dcnWhite = getResources().getIdentifier("dcn_white", "color", getPackageName());
  }
  /**
   * These are dimension resource IDs, not pixel values. Read them through Resources to get actual
   * sizes.
   */
  public static final class DimenRes {
    public static final int dcnBadgeNumberTextSize = getResources().getIdentifier("dcn_badge_number_text_size", "dimen", getPackageName());
    public static final int dcnBearHeight = getResources().getIdentifier("dcn_bear_height", "dimen", getPackageName());
    public static final int dcnBearWidth = getResources().getIdentifier("dcn_bear_width", "dimen", getPackageName());
    public static final int dcnDividerSize = getResources().getIdentifier("dcn_divider_size", "dimen", getPackageName());
    public static final int dcnEditTextSize = getResources().getIdentifier("dcn_edit_text_size", "dimen", getPackageName());
    public static final int dcnFloatMenuWidth = getResources().getIdentifier("dcn_float_menu_width", "dimen", getPackageName());
    public static final int dcnFooterbarHeight = getResources().getIdentifier("dcn_footerbar_height", "dimen", getPackageName());
    public static final int dcnLoginPaddingLeftRight = getResources().getIdentifier("dcn_login_padding_left_right", "dimen", getPackageName());
    public static final int dcnMenuIcon = getResources().getIdentifier("dcn_menu_icon", "dimen", getPackageName());
    public static final int dcnTitleHeight = getResources().getIdentifier("dcn_title_height", "dimen", getPackageName());
  }
  /**
   * This is the largest holder. Touching any one field resolves every lookup in the class at that
   * moment.
   */
  public static final class DrawableRes {
    public static final int dcnActionBarBg = getResources().getIdentifier("dcn_action_bar_bg", "drawable", getPackageName());
    public static final int dcnActionBarHelp = getResources().getIdentifier("dcn_action_bar_help", "drawable", getPackageName());
    public static final int dcnActionBtnNormal = getResources().getIdentifier("dcn_action_btn_normal", "drawable", getPackageName());
    public static final int dcnActionBtnPressed = getResources().getIdentifier("dcn_action_btn_pressed", "drawable", getPackageName());
    public static final int dcnActionbarBack = getResources().getIdentifier("dcn_actionbar_back", "drawable", getPackageName());
    public static final int dcnActionbarBgDark = getResources().getIdentifier("dcn_actionbar_bg_dark", "drawable", getPackageName());
    public static final int dcnActionbarMenuSetting = getResources().getIdentifier("dcn_actionbar_menu_setting", "drawable", getPackageName());
    public static final int dcnActionbarMenuSettingN = getResources().getIdentifier("dcn_actionbar_menu_setting_n", "drawable", getPackageName());
    public static final int dcnActionbarMenuSettingP = getResources().getIdentifier("dcn_actionbar_menu_setting_p", "drawable", getPackageName());
    public static final int dcnActionbarMsgCountBg = getResources().getIdentifier("dcn_actionbar_msg_count_bg", "drawable", getPackageName());
    public static final int dcnAdvDefault = getResources().getIdentifier("dcn_adv_default", "drawable", getPackageName());
    public static final int dcnAnnPre = getResources().getIdentifier("dcn_ann_pre", "drawable", getPackageName());
    public static final int dcnAnnouncementTitleIcon = getResources().getIdentifier("dcn_announcement_title_icon", "drawable", getPackageName());
    public static final int dcnBackBtnSelector = getResources().getIdentifier("dcn_back_btn_selector", "drawable", getPackageName());
    public static final int dcnBackIc = getResources().getIdentifier("dcn_back_ic", "drawable", getPackageName());
    public static final int dcnBackIcN = getResources().getIdentifier("dcn_back_ic_n", "drawable", getPackageName());
    public static final int dcnBadgeNumberBg = getResources().getIdentifier("dcn_badge_number_bg", "drawable", getPackageName());
    public static final int dcnBearHideLeft = getResources().getIdentifier("dcn_bear_hide_left", "drawable", getPackageName());
    public static final int dcnBearHideRight = getResources().getIdentifier("dcn_bear_hide_right", "drawable", getPackageName());
    public static final int dcnBearNormal = getResources().getIdentifier("dcn_bear_normal", "drawable", getPackageName());
    public static final int dcnBearPeepLeft = getResources().getIdentifier("dcn_bear_peep_left", "drawable", getPackageName());
    public static final int dcnBearPeepRight = getResources().getIdentifier("dcn_bear_peep_right", "drawable", getPackageName());
    public static final int dcnBearStareLeft = getResources().getIdentifier("dcn_bear_stare_left", "drawable", getPackageName());
    public static final int dcnBearStareRight = getResources().getIdentifier("dcn_bear_stare_right", "drawable", getPackageName());
    public static final int dcnBgDialog = getResources().getIdentifier("dcn_bg_dialog", "drawable", getPackageName());
    public static final int dcnBtnDisabled = getResources().getIdentifier("dcn_btn_disabled", "drawable", getPackageName());
    public static final int dcnCheckBox = getResources().getIdentifier("dcn_check_box", "drawable", getPackageName());
    public static final int dcnCheckBoxChecked = getResources().getIdentifier("dcn_check_box_checked", "drawable", getPackageName());
    public static final int dcnCheckBoxNormal = getResources().getIdentifier("dcn_check_box_normal", "drawable", getPackageName());
    public static final int dcnCheckbox = getResources().getIdentifier("dcn_checkbox", "drawable", getPackageName());
    public static final int dcnCheckedtext = getResources().getIdentifier("dcn_checkedtext", "drawable", getPackageName());
    public static final int dcnCheckedtextN = getResources().getIdentifier("dcn_checkedtext_n", "drawable", getPackageName());
    public static final int dcnCheckedtextS = getResources().getIdentifier("dcn_checkedtext_s", "drawable", getPackageName());
    public static final int dcnCloseBtnSelector = getResources().getIdentifier("dcn_close_btn_selector", "drawable", getPackageName());
    public static final int dcnCloseIcon = getResources().getIdentifier("dcn_close_icon", "drawable", getPackageName());
    public static final int dcnCloseIconPressed = getResources().getIdentifier("dcn_close_icon_pressed", "drawable", getPackageName());
    public static final int dcnCommonNaviMenuItemSelector = getResources().getIdentifier("dcn_common_navi_menu_item_selector", "drawable", getPackageName());
    public static final int dcnDialogButtonBg = getResources().getIdentifier("dcn_dialog_button_bg", "drawable", getPackageName());
    public static final int dcnDiguaAd = getResources().getIdentifier("dcn_digua_ad", "drawable", getPackageName());
    public static final int dcnDownloadProgress = getResources().getIdentifier("dcn_download_progress", "drawable", getPackageName());
    public static final int dcnEditDelete = getResources().getIdentifier("dcn_edit_delete", "drawable", getPackageName());
    public static final int dcnEditDeleteN = getResources().getIdentifier("dcn_edit_delete_n", "drawable", getPackageName());
    public static final int dcnEditDeleteP = getResources().getIdentifier("dcn_edit_delete_p", "drawable", getPackageName());
    public static final int dcnEditVerifyBtnBgN = getResources().getIdentifier("dcn_edit_verify_btn_bg_n", "drawable", getPackageName());
    public static final int dcnEditVerifyBtnBgP = getResources().getIdentifier("dcn_edit_verify_btn_bg_p", "drawable", getPackageName());
    public static final int dcnEditVerifyBtnSelector = getResources().getIdentifier("dcn_edit_verify_btn_selector", "drawable", getPackageName());
    public static final int dcnExitActivity = getResources().getIdentifier("dcn_exit_activity", "drawable", getPackageName());
    public static final int dcnExitGift = getResources().getIdentifier("dcn_exit_gift", "drawable", getPackageName());
    public static final int dcnExitLogo = getResources().getIdentifier("dcn_exit_logo", "drawable", getPackageName());
    public static final int dcnExitQuestion = getResources().getIdentifier("dcn_exit_question", "drawable", getPackageName());
    public static final int dcnFloatBgLeftDown = getResources().getIdentifier("dcn_float_bg_left_down", "drawable", getPackageName());
    public static final int dcnFloatBgLeftUp = getResources().getIdentifier("dcn_float_bg_left_up", "drawable", getPackageName());
    public static final int dcnFloatBgNormal = getResources().getIdentifier("dcn_float_bg_normal", "drawable", getPackageName());
    public static final int dcnFloatBgRightDown = getResources().getIdentifier("dcn_float_bg_right_down", "drawable", getPackageName());
    public static final int dcnFloatBgRightUp = getResources().getIdentifier("dcn_float_bg_right_up", "drawable", getPackageName());
    public static final int dcnFloatBgRound = getResources().getIdentifier("dcn_float_bg_round", "drawable", getPackageName());
    public static final int dcnFloatMenuCenterBg = getResources().getIdentifier("dcn_float_menu_center_bg", "drawable", getPackageName());
    public static final int dcnFloatMenuHorizontalDivider = getResources().getIdentifier("dcn_float_menu_horizontal_divider", "drawable", getPackageName());
    public static final int dcnFloatMenuVerticalDivider = getResources().getIdentifier("dcn_float_menu_vertical_divider", "drawable", getPackageName());
    public static final int dcnFloatMsgBgLeft = getResources().getIdentifier("dcn_float_msg_bg_left", "drawable", getPackageName());
    public static final int dcnFloatMsgBgRight = getResources().getIdentifier("dcn_float_msg_bg_right", "drawable", getPackageName());
    public static final int dcnFloatingLogoutBg = getResources().getIdentifier("dcn_floating_logout_bg", "drawable", getPackageName());
    public static final int dcnFloatingMenuDefaultIcon = getResources().getIdentifier("dcn_floating_menu_default_icon", "drawable", getPackageName());
    public static final int dcnFloatingMenuGridviewLeftRow = getResources().getIdentifier("dcn_floating_menu_gridview_left_row", "drawable", getPackageName());
    public static final int dcnFloatingMenuGridviewRightRow = getResources().getIdentifier("dcn_floating_menu_gridview_right_row", "drawable", getPackageName());
    public static final int dcnFloatingSettingsCheckboxSelector = getResources().getIdentifier("dcn_floating_settings_checkbox_selector", "drawable", getPackageName());
    public static final int dcnFooterbarBgWhite = getResources().getIdentifier("dcn_footerbar_bg_white", "drawable", getPackageName());
    public static final int dcnFooterbarIcGoback = getResources().getIdentifier("dcn_footerbar_ic_goback", "drawable", getPackageName());
    public static final int dcnFooterbarIcGobackN = getResources().getIdentifier("dcn_footerbar_ic_goback_n", "drawable", getPackageName());
    public static final int dcnFooterbarIcGobackP = getResources().getIdentifier("dcn_footerbar_ic_goback_p", "drawable", getPackageName());
    public static final int dcnFooterbarIcGoforward = getResources().getIdentifier("dcn_footerbar_ic_goforward", "drawable", getPackageName());
    public static final int dcnFooterbarIcGoforwardN = getResources().getIdentifier("dcn_footerbar_ic_goforward_n", "drawable", getPackageName());
    public static final int dcnFooterbarIcGoforwardP = getResources().getIdentifier("dcn_footerbar_ic_goforward_p", "drawable", getPackageName());
    public static final int dcnFooterbarIcHome = getResources().getIdentifier("dcn_footerbar_ic_home", "drawable", getPackageName());
    public static final int dcnFooterbarIcHomeN = getResources().getIdentifier("dcn_footerbar_ic_home_n", "drawable", getPackageName());
    public static final int dcnFooterbarIcHomeP = getResources().getIdentifier("dcn_footerbar_ic_home_p", "drawable", getPackageName());
    public static final int dcnFooterbarIcRefresh = getResources().getIdentifier("dcn_footerbar_ic_refresh", "drawable", getPackageName());
    public static final int dcnFooterbarIcRefreshN = getResources().getIdentifier("dcn_footerbar_ic_refresh_n", "drawable", getPackageName());
    public static final int dcnFooterbarIcRefreshP = getResources().getIdentifier("dcn_footerbar_ic_refresh_p", "drawable", getPackageName());
    /**
     * Uses the "drawable" type with a name also used in ColorRes. The "Drawable" suffix keeps the
     * Java field name distinct from the color field of the same resource name.
     */
    public static final int dcnGreenDrawable = getResources().getIdentifier("dcn_green", "drawable", getPackageName());
    public static final int dcnGreenBtnSelector = getResources().getIdentifier("dcn_green_btn_selector", "drawable", getPackageName());
    public static final int dcnIcDelete = getResources().getIdentifier("dcn_ic_delete", "drawable", getPackageName());
    public static final int dcnIcMessageAcitivity = getResources().getIdentifier("dcn_ic_message_acitivity", "drawable", getPackageName());
    public static final int dcnIcMessageAnnouncement = getResources().getIdentifier("dcn_ic_message_announcement", "drawable", getPackageName());
    public static final int dcnIcMessageGift = getResources().getIdentifier("dcn_ic_message_gift", "drawable", getPackageName());
    public static final int dcnIcMessageSystem = getResources().getIdentifier("dcn_ic_message_system", "drawable", getPackageName());
    public static final int dcnIcMessageTrading = getResources().getIdentifier("dcn_ic_message_trading", "drawable", getPackageName());
    public static final int dcnIcMessageVip = getResources().getIdentifier("dcn_ic_message_vip", "drawable", getPackageName());
    public static final int dcnIconDefault = getResources().getIdentifier("dcn_icon_default", "drawable", getPackageName());
    public static final int dcnIconProgress = getResources().getIdentifier("dcn_icon_progress", "drawable", getPackageName());
    public static final int dcnIconUser = getResources().getIdentifier("dcn_icon_user", "drawable", getPackageName());
    public static final int dcnImgChapterDownNormal = getResources().getIdentifier("dcn_img_chapter_down_normal", "drawable", getPackageName());
    public static final int dcnImgChapterUpNormal = getResources().getIdentifier("dcn_img_chapter_up_normal", "drawable", getPackageName());
    public static final int dcnImgHelpFirstLevelDivider = getResources().getIdentifier("dcn_img_help_first_level_divider", "drawable", getPackageName());
    public static final int dcnLine = getResources().getIdentifier("dcn_line", "drawable", getPackageName());
    public static final int dcnLoginBackground = getResources().getIdentifier("dcn_login_background", "drawable", getPackageName());
    public static final int dcnLoginBoxBg = getResources().getIdentifier("dcn_login_box_bg", "drawable", getPackageName());
    public static final int dcnLoginBoxBtnBg = getResources().getIdentifier("dcn_login_box_btn_bg", "drawable", getPackageName());
    public static final int dcnLoginBoxBtnPressed = getResources().getIdentifier("dcn_login_box_btn_pressed", "drawable", getPackageName());
    public static final int dcnLoginBoxLogo = getResources().getIdentifier("dcn_login_box_logo", "drawable", getPackageName());
    public static final int dcnLoginBoxPassword = getResources().getIdentifier("dcn_login_box_password", "drawable", getPackageName());
    public static final int dcnLoginBoxPressed = getResources().getIdentifier("dcn_login_box_pressed", "drawable", getPackageName());
    public static final int dcnLoginBoxSms = getResources().getIdentifier("dcn_login_box_sms", "drawable", getPackageName());
    public static final int dcnLoginBoxTipsBg = getResources().getIdentifier("dcn_login_box_tips_bg", "drawable", getPackageName());
    public static final int dcnLoginBoxUserName = getResources().getIdentifier("dcn_login_box_user_name", "drawable", getPackageName());
    public static final int dcnLoginButtonLh = getResources().getIdentifier("dcn_login_button_lh", "drawable", getPackageName());
    public static final int dcnLoginButtonLhChoosed = getResources().getIdentifier("dcn_login_button_lh_choosed", "drawable", getPackageName());
    public static final int dcnLoginByEmailSelector = getResources().getIdentifier("dcn_login_by_email_selector", "drawable", getPackageName());
    public static final int dcnLoginByNameSelector = getResources().getIdentifier("dcn_login_by_name_selector", "drawable", getPackageName());
    public static final int dcnLoginByPhoneSelector = getResources().getIdentifier("dcn_login_by_phone_selector", "drawable", getPackageName());
    public static final int dcnLoginByQqSelector = getResources().getIdentifier("dcn_login_by_qq_selector", "drawable", getPackageName());
    public static final int dcnLoginByWeiboSelector = getResources().getIdentifier("dcn_login_by_weibo_selector", "drawable", getPackageName());
    public static final int dcnLoginCheckbox = getResources().getIdentifier("dcn_login_checkbox", "drawable", getPackageName());
    public static final int dcnLoginCheckboxChoosed = getResources().getIdentifier("dcn_login_checkbox_choosed", "drawable", getPackageName());
    public static final int dcnLoginDropdownSelector = getResources().getIdentifier("dcn_login_dropdown_selector", "drawable", getPackageName());
    public static final int dcnLoginExtEmail = getResources().getIdentifier("dcn_login_ext_email", "drawable", getPackageName());
    public static final int dcnLoginExtEmailPressed = getResources().getIdentifier("dcn_login_ext_email_pressed", "drawable", getPackageName());
    public static final int dcnLoginExtName = getResources().getIdentifier("dcn_login_ext_name", "drawable", getPackageName());
    public static final int dcnLoginExtNamePressed = getResources().getIdentifier("dcn_login_ext_name_pressed", "drawable", getPackageName());
    public static final int dcnLoginExtPhone = getResources().getIdentifier("dcn_login_ext_phone", "drawable", getPackageName());
    public static final int dcnLoginExtPhonePressed = getResources().getIdentifier("dcn_login_ext_phone_pressed", "drawable", getPackageName());
    public static final int dcnLoginExtQq = getResources().getIdentifier("dcn_login_ext_qq", "drawable", getPackageName());
    public static final int dcnLoginExtQqPressed = getResources().getIdentifier("dcn_login_ext_qq_pressed", "drawable", getPackageName());
    public static final int dcnLoginExtWeibo = getResources().getIdentifier("dcn_login_ext_weibo", "drawable", getPackageName());
    public static final int dcnLoginExtWeiboPressed = getResources().getIdentifier("dcn_login_ext_weibo_pressed", "drawable", getPackageName());
    public static final int dcnLoginProgress = getResources().getIdentifier("dcn_login_progress", "drawable", getPackageName());
    public static final int dcnLoginProgressIcon = getResources().getIdentifier("dcn_login_progress_icon", "drawable", getPackageName());
    public static final int dcnLoginRightArrow = getResources().getIdentifier("dcn_login_right_arrow", "drawable", getPackageName());
    public static final int dcnLoginTipsWarningIcon = getResources().getIdentifier("dcn_login_tips_warning_icon", "drawable", getPackageName());
    public static final int dcnMessageNoData = getResources().getIdentifier("dcn_message_no_data", "drawable", getPackageName());
    public static final int dcnMessageTabLeft = getResources().getIdentifier("dcn_message_tab_left", "drawable", getPackageName());
    public static final int dcnMessageTabLeftNormal = getResources().getIdentifier("dcn_message_tab_left_normal", "drawable", getPackageName());
    public static final int dcnMessageTabLeftPressed = getResources().getIdentifier("dcn_message_tab_left_pressed", "drawable", getPackageName());
    public static final int dcnMessageTabRight = getResources().getIdentifier("dcn_message_tab_right", "drawable", getPackageName());
    public static final int dcnMessageTabRightNormal = getResources().getIdentifier("dcn_message_tab_right_normal", "drawable", getPackageName());
    public static final int dcnMessageTabRightPressed = getResources().getIdentifier("dcn_message_tab_right_pressed", "drawable", getPackageName());
    public static final int dcnNavMenuMsg = getResources().getIdentifier("dcn_nav_menu_msg", "drawable", getPackageName());
    public static final int dcnNavMenuMsgN = getResources().getIdentifier("dcn_nav_menu_msg_n", "drawable", getPackageName());
    public static final int dcnNavMenuMsgS = getResources().getIdentifier("dcn_nav_menu_msg_s", "drawable", getPackageName());
    public static final int dcnOrangeBtnN = getResources().getIdentifier("dcn_orange_btn_n", "drawable", getPackageName());
    public static final int dcnOrangeBtnP = getResources().getIdentifier("dcn_orange_btn_p", "drawable", getPackageName());
    public static final int dcnOrangeBtnSelector = getResources().getIdentifier("dcn_orange_btn_selector", "drawable", getPackageName());
    public static final int dcnPaySure = getResources().getIdentifier("dcn_pay_sure", "drawable", getPackageName());
    public static final int dcnPopUpBg = getResources().getIdentifier("dcn_pop_up_bg", "drawable", getPackageName());
    public static final int dcnPopUpCancelBtn = getResources().getIdentifier("dcn_pop_up_cancel_btn", "drawable", getPackageName());
    public static final int dcnPopupClosedNormal = getResources().getIdentifier("dcn_popup_closed_normal", "drawable", getPackageName());
    public static final int dcnPopupClosedPressed = getResources().getIdentifier("dcn_popup_closed_pressed", "drawable", getPackageName());
    public static final int dcnPopupClosedSelector = getResources().getIdentifier("dcn_popup_closed_selector", "drawable", getPackageName());
    public static final int dcnProgress = getResources().getIdentifier("dcn_progress", "drawable", getPackageName());
    public static final int dcnRechargeHelpFirstLevelTitleSelector = getResources().getIdentifier("dcn_recharge_help_first_level_title_selector", "drawable", getPackageName());
    public static final int dcnRefreshVerifyIcon = getResources().getIdentifier("dcn_refresh_verify_icon", "drawable", getPackageName());
    public static final int dcnRegisterEdittextEmailIcon = getResources().getIdentifier("dcn_register_edittext_email_icon", "drawable", getPackageName());
    public static final int dcnRegisterEdittextNameIcon = getResources().getIdentifier("dcn_register_edittext_name_icon", "drawable", getPackageName());
    public static final int dcnRegisterEdittextPhoneIcon = getResources().getIdentifier("dcn_register_edittext_phone_icon", "drawable", getPackageName());
    public static final int dcnRegiterExtPassword = getResources().getIdentifier("dcn_regiter_ext_password", "drawable", getPackageName());
    public static final int dcnSelectAccountAddMarkBtn = getResources().getIdentifier("dcn_select_account_add_mark_btn", "drawable", getPackageName());
    public static final int dcnSelectAccountAddMarkBtnNormal = getResources().getIdentifier("dcn_select_account_add_mark_btn_normal", "drawable", getPackageName());
    public static final int dcnSelectAccountAddMarkBtnPressed = getResources().getIdentifier("dcn_select_account_add_mark_btn_pressed", "drawable", getPackageName());
    public static final int dcnSelectAccountArrow = getResources().getIdentifier("dcn_select_account_arrow", "drawable", getPackageName());
    public static final int dcnSelectAccountArrowPressed = getResources().getIdentifier("dcn_select_account_arrow_pressed", "drawable", getPackageName());
    public static final int dcnSelectAccountEditBg = getResources().getIdentifier("dcn_select_account_edit_bg", "drawable", getPackageName());
    public static final int dcnSelectAccountItemBgBlue = getResources().getIdentifier("dcn_select_account_item_bg_blue", "drawable", getPackageName());
    public static final int dcnSelectAccountItemBgGrey = getResources().getIdentifier("dcn_select_account_item_bg_grey", "drawable", getPackageName());
    public static final int dcnSelectAccountItemBgRed = getResources().getIdentifier("dcn_select_account_item_bg_red", "drawable", getPackageName());
    public static final int dcnSelectAccountItemBtnRed = getResources().getIdentifier("dcn_select_account_item_btn_red", "drawable", getPackageName());
    public static final int dcnSelectAccountItemBtnRedPressed = getResources().getIdentifier("dcn_select_account_item_btn_red_pressed", "drawable", getPackageName());
    public static final int dcnSelectAccountItemBtnSelector = getResources().getIdentifier("dcn_select_account_item_btn_selector", "drawable", getPackageName());
    public static final int dcnSelectAccountItemDelete = getResources().getIdentifier("dcn_select_account_item_delete", "drawable", getPackageName());
    public static final int dcnSelectAccountItemSelector = getResources().getIdentifier("dcn_select_account_item_selector", "drawable", getPackageName());
    public static final int dcnSelectAccountRadio = getResources().getIdentifier("dcn_select_account_radio", "drawable", getPackageName());
    public static final int dcnSelectAccountRadioSelected = getResources().getIdentifier("dcn_select_account_radio_selected", "drawable", getPackageName());
    public static final int dcnSelectAccountRadioSelector = getResources().getIdentifier("dcn_select_account_radio_selector", "drawable", getPackageName());
    public static final int dcnSelectAccountSelector = getResources().getIdentifier("dcn_select_account_selector", "drawable", getPackageName());
    public static final int dcnSelectLoginButtonLh = getResources().getIdentifier("dcn_select_login_button_lh", "drawable", getPackageName());
    public static final int dcnServerErrorHideLeft = getResources().getIdentifier("dcn_server_error_hide_left", "drawable", getPackageName());
    public static final int dcnServerErrorHideRight = getResources().getIdentifier("dcn_server_error_hide_right", "drawable", getPackageName());
    public static final int dcnServerErrorNoamal = getResources().getIdentifier("dcn_server_error_noamal", "drawable", getPackageName());
    public static final int dcnServerOkHideLeft = getResources().getIdentifier("dcn_server_ok_hide_left", "drawable", getPackageName());
    public static final int dcnServerOkHideRight = getResources().getIdentifier("dcn_server_ok_hide_right", "drawable", getPackageName());
    public static final int dcnServerOkNoamal = getResources().getIdentifier("dcn_server_ok_noamal", "drawable", getPackageName());
    public static final int dcnSlipswitchOff = getResources().getIdentifier("dcn_slipswitch_off", "drawable", getPackageName());
    public static final int dcnSlipswitchOn = getResources().getIdentifier("dcn_slipswitch_on", "drawable", getPackageName());
    public static final int dcnSwitchAccountButtonBg = getResources().getIdentifier("dcn_switch_account_button_bg", "drawable", getPackageName());
    public static final int dcnTipsClosedSelector = getResources().getIdentifier("dcn_tips_closed_selector", "drawable", getPackageName());
    public static final int dcnToggle = getResources().getIdentifier("dcn_toggle", "drawable", getPackageName());
    public static final int dcnToggleOff = getResources().getIdentifier("dcn_toggle_off", "drawable", getPackageName());
    public static final int dcnToggleOn = getResources().getIdentifier("dcn_toggle_on", "drawable", getPackageName());
    /**
     * Uses the same resource name as ColorRes.dcnTransparent but looks it up under the drawable
     * type.
     */
    public static final int dcnTransparentDrawable = getResources().getIdentifier("dcn_transparent", "drawable", getPackageName());
    public static final int dcnUcenterBtnSelector = getResources().getIdentifier("dcn_ucenter_btn_selector", "drawable", getPackageName());
    public static final int dcnUcenterPaymentAlert = getResources().getIdentifier("dcn_ucenter_payment_alert", "drawable", getPackageName());
    public static final int dcnVerifyDelete = getResources().getIdentifier("dcn_verify_delete", "drawable", getPackageName());
    public static final int dcnVerifyDeleteN = getResources().getIdentifier("dcn_verify_delete_n", "drawable", getPackageName());
    public static final int dcnVerifyDeleteP = getResources().getIdentifier("dcn_verify_delete_p", "drawable", getPackageName());
    public static final int dcnVerifyKey = getResources().getIdentifier("dcn_verify_key", "drawable", getPackageName());
    public static final int dcnVerifyKeyN = getResources().getIdentifier("dcn_verify_key_n", "drawable", getPackageName());
    public static final int dcnVerifyKeyP = getResources().getIdentifier("dcn_verify_key_p", "drawable", getPackageName());
    public static final int dcnWebTitle = getResources().getIdentifier("dcn_web_title", "drawable", getPackageName());
    public static final int dcnYuan = getResources().getIdentifier("dcn_yuan", "drawable", getPackageName());
  }
  /**
   * View IDs are looked up by the exact name, including letter case. Names such as "dcn_annView"
   * and "dcn_exit_iV_adv_pic" must match the layout declarations character for character, or the
   * lookup returns 0.
   */
  public static final class IdRes {
    public static final int dcnAccounts = getResources().getIdentifier("dcn_accounts", "id", getPackageName());
    public static final int dcnActionbar = getResources().getIdentifier("dcn_actionbar", "id", getPackageName());
    public static final int dcnActionbarBtnBackGame = getResources().getIdentifier("dcn_actionbar_btn_back_game", "id", getPackageName());
    public static final int dcnActionbarIvSetting = getResources().getIdentifier("dcn_actionbar_iv_setting", "id", getPackageName());
    public static final int dcnActionbarMenuGroup = getResources().getIdentifier("dcn_actionbar_menu_group", "id", getPackageName());
    public static final int dcnActionbarTvCount = getResources().getIdentifier("dcn_actionbar_tv_count", "id", getPackageName());
    public static final int dcnActionbarTvTitle = getResources().getIdentifier("dcn_actionbar_tv_title", "id", getPackageName());
    public static final int dcnAd = getResources().getIdentifier("dcn_ad", "id", getPackageName());
    public static final int dcnAdsGroup = getResources().getIdentifier("dcn_ads_group", "id", getPackageName());
    public static final int dcnAdvFlClose = getResources().getIdentifier("dcn_adv_fl_close", "id", getPackageName());
    public static final int dcnAdvIbClose = getResources().getIdentifier("dcn_adv_ib_close", "id", getPackageName());
    public static final int dcnAdvIvPic = getResources().getIdentifier("dcn_adv_iv_pic", "id", getPackageName());
    public static final int dcnAdvTvTitle = getResources().getIdentifier("dcn_adv_tv_title", "id", getPackageName());
    public static final int dcnAnnView = getResources().getIdentifier("dcn_annView", "id", getPackageName());
    public static final int dcnAnnouncementBottomLy = getResources().getIdentifier("dcn_announcement_bottom_ly", "id", getPackageName());
    public static final int dcnAnnouncementCloseIv = getResources().getIdentifier("dcn_announcement_close_iv", "id", getPackageName());
    public static final int dcnAnnouncementContentTv = getResources().getIdentifier("dcn_announcement_content_tv", "id", getPackageName());
    public static final int dcnAnnouncementCount = getResources().getIdentifier("dcn_announcement_count", "id", getPackageName());
    public static final int dcnAnnouncementInfoTx = getResources().getIdentifier("dcn_announcement_info_tx", "id", getPackageName());
    public static final int dcnAnnouncementIv = getResources().getIdentifier("dcn_announcement_iv", "id", getPackageName());
    public static final int dcnAnnouncementTv = getResources().getIdentifier("dcn_announcement_tv", "id", getPackageName());
    public static final int dcnAnnouncementTvPublishTime = getResources().getIdentifier("dcn_announcement_tv_publish_time", "id", getPackageName());
    public static final int dcnAnnviewContent = getResources().getIdentifier("dcn_annview_content", "id", getPackageName());
    public static final int dcnBack = getResources().getIdentifier("dcn_back", "id", getPackageName());
    public static final int dcnBtnNegative = getResources().getIdentifier("dcn_btn_negative", "id", getPackageName());
    public static final int dcnBtnNeutral = getResources().getIdentifier("dcn_btn_neutral", "id", getPackageName());
    public static final int dcnBtnPositive = getResources().getIdentifier("dcn_btn_positive", "id", getPackageName());
    public static final int dcnBtnVerifyDelete = getResources().getIdentifier("dcn_btn_verify_delete", "id", getPackageName());
    public static final int dcnBtnVerifyKey01 = getResources().getIdentifier("dcn_btn_verify_key_01", "id", getPackageName());
    public static final int dcnBtnVerifyKey02 = getResources().getIdentifier("dcn_btn_verify_key_02", "id", getPackageName());
    public static final int dcnBtnVerifyKey03 = getResources().getIdentifier("dcn_btn_verify_key_03", "id", getPackageName());
    public static final int dcnBtnVerifyKey04 = getResources().getIdentifier("dcn_btn_verify_key_04", "id", getPackageName());
    public static final int dcnBtnVerifyKey05 = getResources().getIdentifier("dcn_btn_verify_key_05", "id", getPackageName());
    public static final int dcnBtnVerifyKey06 = getResources().getIdentifier("dcn_btn_verify_key_06", "id", getPackageName());
    public static final int dcnBtnVerifyKey07 = getResources().getIdentifier("dcn_btn_verify_key_07", "id", getPackageName());
    public static final int dcnBtnVerifyKey08 = getResources().getIdentifier("dcn_btn_verify_key_08", "id", getPackageName());
    public static final int dcnBtnVerifySubmit = getResources().getIdentifier("dcn_btn_verify_submit", "id", getPackageName());
    public static final int dcnBtnsLayout = getResources().getIdentifier("dcn_btns_layout", "id", getPackageName());
    public static final int dcnCancelButton = getResources().getIdentifier("dcn_cancel_button", "id", getPackageName());
    public static final int dcnClickView = getResources().getIdentifier("dcn_click_view", "id", getPackageName());
    public static final int dcnClose = getResources().getIdentifier("dcn_close", "id", getPackageName());
    public static final int dcnCloseServerNotOpen = getResources().getIdentifier("dcn_close_server_not_open", "id", getPackageName());
    public static final int dcnCloseTestContent = getResources().getIdentifier("dcn_close_test_content", "id", getPackageName());
    public static final int dcnCloseTestExit = getResources().getIdentifier("dcn_close_test_exit", "id", getPackageName());
    public static final int dcnCloseTestSwitchAccount = getResources().getIdentifier("dcn_close_test_switch_account", "id", getPackageName());
    public static final int dcnCommonWvContent = getResources().getIdentifier("dcn_common_wv_content", "id", getPackageName());
    public static final int dcnCompleteByEmail = getResources().getIdentifier("dcn_complete_by_email", "id", getPackageName());
    public static final int dcnCompleteByName = getResources().getIdentifier("dcn_complete_by_name", "id", getPackageName());
    public static final int dcnCompleteByPhone = getResources().getIdentifier("dcn_complete_by_phone", "id", getPackageName());
    public static final int dcnConfirmButton = getResources().getIdentifier("dcn_confirm_button", "id", getPackageName());
    public static final int dcnConfirmMessage = getResources().getIdentifier("dcn_confirm_message", "id", getPackageName());
    public static final int dcnContent = getResources().getIdentifier("dcn_content", "id", getPackageName());
    public static final int dcnContentLayout = getResources().getIdentifier("dcn_content_layout", "id", getPackageName());
    public static final int dcnContentLogin = getResources().getIdentifier("dcn_content_login", "id", getPackageName());
    public static final int dcnContentLoginByPhone = getResources().getIdentifier("dcn_content_login_by_phone", "id", getPackageName());
    public static final int dcnContentRegisterByEmail = getResources().getIdentifier("dcn_content_register_by_email", "id", getPackageName());
    public static final int dcnContentRegisterByName = getResources().getIdentifier("dcn_content_register_by_name", "id", getPackageName());
    public static final int dcnContentRegisterByPhone = getResources().getIdentifier("dcn_content_register_by_phone", "id", getPackageName());
    public static final int dcnCount = getResources().getIdentifier("dcn_count", "id", getPackageName());
    public static final int dcnDelete = getResources().getIdentifier("dcn_delete", "id", getPackageName());
    public static final int dcnDeleteLoginPhone = getResources().getIdentifier("dcn_delete_login_phone", "id", getPackageName());
    public static final int dcnDeleteLoginSmscode = getResources().getIdentifier("dcn_delete_login_smscode", "id", getPackageName());
    public static final int dcnDeleteName = getResources().getIdentifier("dcn_delete_name", "id", getPackageName());
    public static final int dcnDeletePassword = getResources().getIdentifier("dcn_delete_password", "id", getPackageName());
    public static final int dcnDeletePhoneVerCode = getResources().getIdentifier("dcn_delete_phone_ver_code", "id", getPackageName());
    public static final int dcnDeleteRegisterPhone = getResources().getIdentifier("dcn_delete_register_phone", "id", getPackageName());
    public static final int dcnDeleteRegisterPhoneSetPassword = getResources().getIdentifier("dcn_delete_register_phone_set_password", "id", getPackageName());
    public static final int dcnDownloadBtnCancel = getResources().getIdentifier("dcn_download_btn_cancel", "id", getPackageName());
    public static final int dcnDownloadBtnOk = getResources().getIdentifier("dcn_download_btn_ok", "id", getPackageName());
    public static final int dcnDownloadPbProgress = getResources().getIdentifier("dcn_download_pb_progress", "id", getPackageName());
    public static final int dcnDownloadPbProgressText = getResources().getIdentifier("dcn_download_pb_progress_text", "id", getPackageName());
    public static final int dcnDownloadTvDate = getResources().getIdentifier("dcn_download_tv_date", "id", getPackageName());
    public static final int dcnDownloadTvMsg = getResources().getIdentifier("dcn_download_tv_msg", "id", getPackageName());
    public static final int dcnDownloadTvPath = getResources().getIdentifier("dcn_download_tv_path", "id", getPackageName());
    public static final int dcnDownloadTvSize = getResources().getIdentifier("dcn_download_tv_size", "id", getPackageName());
    public static final int dcnDownloadTvTilte = getResources().getIdentifier("dcn_download_tv_tilte", "id", getPackageName());
    public static final int dcnDownloadTvUpdateDate = getResources().getIdentifier("dcn_download_tv_update_date", "id", getPackageName());
    public static final int dcnDownloadTvVersion = getResources().getIdentifier("dcn_download_tv_version", "id", getPackageName());
    public static final int dcnEmailEditLy = getResources().getIdentifier("dcn_email_edit_ly", "id", getPackageName());
    public static final int dcnEmailNoticeIv = getResources().getIdentifier("dcn_email_notice_iv", "id", getPackageName());
    public static final int dcnEtVerifyCode = getResources().getIdentifier("dcn_et_verify_code", "id", getPackageName());
    public static final int dcnExit = getResources().getIdentifier("dcn_exit", "id", getPackageName());
    public static final int dcnExitBtnContinue = getResources().getIdentifier("dcn_exit_btn_continue", "id", getPackageName());
    public static final int dcnExitBtnExit = getResources().getIdentifier("dcn_exit_btn_exit", "id", getPackageName());
    public static final int dcnExitFlAdvClose = getResources().getIdentifier("dcn_exit_fl_adv_close", "id", getPackageName());
    public static final int dcnExitFlGroup01 = getResources().getIdentifier("dcn_exit_fl_group_01", "id", getPackageName());
    public static final int dcnExitFlGroup02 = getResources().getIdentifier("dcn_exit_fl_group_02", "id", getPackageName());
    public static final int dcnExitFlGroup03 = getResources().getIdentifier("dcn_exit_fl_group_03", "id", getPackageName());
    public static final int dcnExitIVAdvPic = getResources().getIdentifier("dcn_exit_iV_adv_pic", "id", getPackageName());
    public static final int dcnExitIbAdvClose = getResources().getIdentifier("dcn_exit_ib_adv_close", "id", getPackageName());
    public static final int dcnExitLlContentGroup = getResources().getIdentifier("dcn_exit_ll_content_group", "id", getPackageName());
    public static final int dcnExitRlAdvGroup = getResources().getIdentifier("dcn_exit_rl_adv_group", "id", getPackageName());
    public static final int dcnExpandableListView = getResources().getIdentifier("dcn_expandableListView", "id", getPackageName());
    public static final int dcnFlContent = getResources().getIdentifier("dcn_fl_content", "id", getPackageName());
    public static final int dcnFlVerifyPic = getResources().getIdentifier("dcn_fl_verify_pic", "id", getPackageName());
    public static final int dcnFlipper = getResources().getIdentifier("dcn_flipper", "id", getPackageName());
    public static final int dcnFloatImage = getResources().getIdentifier("dcn_float_image", "id", getPackageName());
    public static final int dcnFloatMenuItemIv = getResources().getIdentifier("dcn_float_menu_item_iv", "id", getPackageName());
    public static final int dcnFloatMenuItemTx = getResources().getIdentifier("dcn_float_menu_item_tx", "id", getPackageName());
    public static final int dcnFloatMenuNewMsgIv = getResources().getIdentifier("dcn_float_menu_new_msg_iv", "id", getPackageName());
    public static final int dcnFloatSettingsActMsgCheckbox = getResources().getIdentifier("dcn_float_settings_act_msg_checkbox", "id", getPackageName());
    public static final int dcnFloatSettingsCancel = getResources().getIdentifier("dcn_float_settings_cancel", "id", getPackageName());
    public static final int dcnFloatSettingsConfirm = getResources().getIdentifier("dcn_float_settings_confirm", "id", getPackageName());
    public static final int dcnFloatSettingsExit = getResources().getIdentifier("dcn_float_settings_exit", "id", getPackageName());
    public static final int dcnFloatSettingsInGame = getResources().getIdentifier("dcn_float_settings_in_game", "id", getPackageName());
    public static final int dcnFloatSettingsInNotification = getResources().getIdentifier("dcn_float_settings_in_notification", "id", getPackageName());
    public static final int dcnFloatSettingsRg = getResources().getIdentifier("dcn_float_settings_rg", "id", getPackageName());
    public static final int dcnFloatSettingsSysMsgCheckbox = getResources().getIdentifier("dcn_float_settings_sys_msg_checkbox", "id", getPackageName());
    public static final int dcnFloatSettingsTitle = getResources().getIdentifier("dcn_float_settings_title", "id", getPackageName());
    public static final int dcnFloatingHorizontalScrollView = getResources().getIdentifier("dcn_floating_horizontal_scroll_view", "id", getPackageName());
    public static final int dcnFloatingMenuGridview = getResources().getIdentifier("dcn_floating_menu_gridview", "id", getPackageName());
    public static final int dcnFloatingMenuGridviewLeft = getResources().getIdentifier("dcn_floating_menu_gridview_left", "id", getPackageName());
    public static final int dcnFloatingMenuGridviewRight = getResources().getIdentifier("dcn_floating_menu_gridview_right", "id", getPackageName());
    public static final int dcnFloatingMenuLa = getResources().getIdentifier("dcn_floating_menu_la", "id", getPackageName());
    public static final int dcnFloatingMenuLevelVip = getResources().getIdentifier("dcn_floating_menu_level_vip", "id", getPackageName());
    public static final int dcnFloatingMenuLogoutButton = getResources().getIdentifier("dcn_floating_menu_logout_button", "id", getPackageName());
    public static final int dcnFloatingMenuLy = getResources().getIdentifier("dcn_floating_menu_ly", "id", getPackageName());
    public static final int dcnFloatingMenuUserName = getResources().getIdentifier("dcn_floating_menu_user_name", "id", getPackageName());
    public static final int dcnFloatingMessageClose = getResources().getIdentifier("dcn_floating_message_close", "id", getPackageName());
    public static final int dcnFloatingMessageLy = getResources().getIdentifier("dcn_floating_message_ly", "id", getPackageName());
    public static final int dcnFloatingMessageTitle = getResources().getIdentifier("dcn_floating_message_title", "id", getPackageName());
    public static final int dcnFloatingTitleItem = getResources().getIdentifier("dcn_floating_title_item", "id", getPackageName());
    public static final int dcnFmPostionLabel = getResources().getIdentifier("dcn_fm_postion_label", "id", getPackageName());
    public static final int dcnFmPostionValue0 = getResources().getIdentifier("dcn_fm_postion_value_0", "id", getPackageName());
    public static final int dcnFmPostionValue1 = getResources().getIdentifier("dcn_fm_postion_value_1", "id", getPackageName());
    public static final int dcnFmPostionValue2 = getResources().getIdentifier("dcn_fm_postion_value_2", "id", getPackageName());
    public static final int dcnFmPostionValueGroup = getResources().getIdentifier("dcn_fm_postion_value_group", "id", getPackageName());
    public static final int dcnFmSettingsPosition = getResources().getIdentifier("dcn_fm_settings_position", "id", getPackageName());
    public static final int dcnFooterbarIvGoBack = getResources().getIdentifier("dcn_footerbar_iv_go_back", "id", getPackageName());
    public static final int dcnFooterbarIvGoForward = getResources().getIdentifier("dcn_footerbar_iv_go_forward", "id", getPackageName());
    public static final int dcnFooterbarIvHome = getResources().getIdentifier("dcn_footerbar_iv_home", "id", getPackageName());
    public static final int dcnFooterbarIvRefresh = getResources().getIdentifier("dcn_footerbar_iv_refresh", "id", getPackageName());
    public static final int dcnForgetPassword = getResources().getIdentifier("dcn_forget_password", "id", getPackageName());
    public static final int dcnGetActivationCodeButton = getResources().getIdentifier("dcn_get_activation_code_button", "id", getPackageName());
    public static final int dcnGetEmailVerCodeNotice = getResources().getIdentifier("dcn_get_email_ver_code_notice", "id", getPackageName());
    public static final int dcnGetEmailVerCodeNoticeLy = getResources().getIdentifier("dcn_get_email_ver_code_notice_ly", "id", getPackageName());
    public static final int dcnGetPhoneVerCodeNotice = getResources().getIdentifier("dcn_get_phone_ver_code_notice", "id", getPackageName());
    public static final int dcnHelpTitle = getResources().getIdentifier("dcn_help_title", "id", getPackageName());
    public static final int dcnIcon = getResources().getIdentifier("dcn_icon", "id", getPackageName());
    public static final int dcnImageView = getResources().getIdentifier("dcn_imageView", "id", getPackageName());
    public static final int dcnIndicator = getResources().getIdentifier("dcn_indicator", "id", getPackageName());
    public static final int dcnIvVerifyPic = getResources().getIdentifier("dcn_iv_verify_pic", "id", getPackageName());
    /**
     * The "Id" suffix separates this field name from DrawableRes.dcnLine, which uses the same
     * resource name under the drawable type.
     */
    public static final int dcnLineId = getResources().getIdentifier("dcn_line", "id", getPackageName());
    public static final int dcnLlWebFooterBar = getResources().getIdentifier("dcn_ll_web_footer_bar", "id", getPackageName());
    public static final int dcnLoadingTvTxt = getResources().getIdentifier("dcn_loading_tv_txt", "id", getPackageName());
    public static final int dcnLogin = getResources().getIdentifier("dcn_login", "id", getPackageName());
    public static final int dcnLoginByPhoneBt = getResources().getIdentifier("dcn_login_by_phone_bt", "id", getPackageName());
    public static final int dcnLoginExtNameIv = getResources().getIdentifier("dcn_login_ext_name_iv", "id", getPackageName());
    public static final int dcnLoginExtPhoneIv = getResources().getIdentifier("dcn_login_ext_phone_iv", "id", getPackageName());
    public static final int dcnLoginExtQqIv = getResources().getIdentifier("dcn_login_ext_qq_iv", "id", getPackageName());
    public static final int dcnLoginExtWeiboIv = getResources().getIdentifier("dcn_login_ext_weibo_iv", "id", getPackageName());
    public static final int dcnLoginLayout = getResources().getIdentifier("dcn_login_layout", "id", getPackageName());
    public static final int dcnLoginModeLy = getResources().getIdentifier("dcn_login_mode_ly", "id", getPackageName());
    public static final int dcnLoginPhone = getResources().getIdentifier("dcn_login_phone", "id", getPackageName());
    public static final int dcnLoginSmscode = getResources().getIdentifier("dcn_login_smscode", "id", getPackageName());
    public static final int dcnMessageContent = getResources().getIdentifier("dcn_message_content", "id", getPackageName());
    public static final int dcnMessageTabAnnouncement = getResources().getIdentifier("dcn_message_tab_announcement", "id", getPackageName());
    public static final int dcnMessageTabMessage = getResources().getIdentifier("dcn_message_tab_message", "id", getPackageName());
    public static final int dcnMessageTag = getResources().getIdentifier("dcn_message_tag", "id", getPackageName());
    public static final int dcnMsgCntDesc = getResources().getIdentifier("dcn_msg_cnt_desc", "id", getPackageName());
    public static final int dcnName = getResources().getIdentifier("dcn_name", "id", getPackageName());
    public static final int dcnNext = getResources().getIdentifier("dcn_next", "id", getPackageName());
    public static final int dcnPassword = getResources().getIdentifier("dcn_password", "id", getPackageName());
    public static final int dcnPasswordSwitch = getResources().getIdentifier("dcn_password_switch", "id", getPackageName());
    public static final int dcnPaymentCancelButton = getResources().getIdentifier("dcn_payment_cancel_button", "id", getPackageName());
    public static final int dcnPaymentContinueButton = getResources().getIdentifier("dcn_payment_continue_button", "id", getPackageName());
    public static final int dcnPaymentLy = getResources().getIdentifier("dcn_payment_ly", "id", getPackageName());
    public static final int dcnPhoneLoginGetCode = getResources().getIdentifier("dcn_phone_login_get_code", "id", getPackageName());
    public static final int dcnPhoneNumLy = getResources().getIdentifier("dcn_phone_num_ly", "id", getPackageName());
    public static final int dcnPhoneSetPasswordLy = getResources().getIdentifier("dcn_phone_set_password_ly", "id", getPackageName());
    public static final int dcnPhoneVerCode = getResources().getIdentifier("dcn_phone_ver_code", "id", getPackageName());
    public static final int dcnPhoneVerCodeLy = getResources().getIdentifier("dcn_phone_ver_code_ly", "id", getPackageName());
    public static final int dcnRechargeBack = getResources().getIdentifier("dcn_recharge_back", "id", getPackageName());
    public static final int dcnRechargeEnterGame = getResources().getIdentifier("dcn_recharge_enter_game", "id", getPackageName());
    public static final int dcnRechargeEnterGameBt = getResources().getIdentifier("dcn_recharge_enter_game_bt", "id", getPackageName());
    public static final int dcnRechargeHelp = getResources().getIdentifier("dcn_recharge_help", "id", getPackageName());
    public static final int dcnRechargeHelpBack = getResources().getIdentifier("dcn_recharge_help_back", "id", getPackageName());
    public static final int dcnRechargeLy = getResources().getIdentifier("dcn_recharge_ly", "id", getPackageName());
    public static final int dcnRechargeTitle = getResources().getIdentifier("dcn_recharge_title", "id", getPackageName());
    public static final int dcnRechargeUserEnterTitleBar = getResources().getIdentifier("dcn_recharge_user_enter_title_bar", "id", getPackageName());
    public static final int dcnRegister = getResources().getIdentifier("dcn_register", "id", getPackageName());
    public static final int dcnRegisterEmail = getResources().getIdentifier("dcn_register_email", "id", getPackageName());
    public static final int dcnRegisterEmailSetPassword = getResources().getIdentifier("dcn_register_email_set_password", "id", getPackageName());
    public static final int dcnRegisterExtEmailIv = getResources().getIdentifier("dcn_register_ext_email_iv", "id", getPackageName());
    public static final int dcnRegisterExtNameIv = getResources().getIdentifier("dcn_register_ext_name_iv", "id", getPackageName());
    public static final int dcnRegisterExtPhoneIv = getResources().getIdentifier("dcn_register_ext_phone_iv", "id", getPackageName());
    public static final int dcnRegisterHaveAccount = getResources().getIdentifier("dcn_register_have_account", "id", getPackageName());
    public static final int dcnRegisterHaveAccountRightArrowIv = getResources().getIdentifier("dcn_register_have_account_right_arrow_iv", "id", getPackageName());
    public static final int dcnRegisterMode = getResources().getIdentifier("dcn_register_mode", "id", getPackageName());
    public static final int dcnRegisterModeLy = getResources().getIdentifier("dcn_register_mode_ly", "id", getPackageName());
    public static final int dcnRegisterName = getResources().getIdentifier("dcn_register_name", "id", getPackageName());
    public static final int dcnRegisterNameSetPassword = getResources().getIdentifier("dcn_register_name_set_password", "id", getPackageName());
    public static final int dcnRegisterPhone = getResources().getIdentifier("dcn_register_phone", "id", getPackageName());
    public static final int dcnRegisterPhoneSetPassword = getResources().getIdentifier("dcn_register_phone_set_password", "id", getPackageName());
    public static final int dcnRegisterRightArrowIv = getResources().getIdentifier("dcn_register_right_arrow_iv", "id", getPackageName());
    public static final int dcnRegisterTvNameHint = getResources().getIdentifier("dcn_register_tv_name_hint", "id", getPackageName());
    public static final int dcnResendEmail = getResources().getIdentifier("dcn_resend_email", "id", getPackageName());
    public static final int dcnResendSmscode = getResources().getIdentifier("dcn_resend_smscode", "id", getPackageName());
    public static final int dcnRestartButton = getResources().getIdentifier("dcn_restart_button", "id", getPackageName());
    public static final int dcnRetry = getResources().getIdentifier("dcn_retry", "id", getPackageName());
    public static final int dcnRgWebTitleBar = getResources().getIdentifier("dcn_rg_web_title_bar", "id", getPackageName());
    public static final int dcnSelectAccountBtnOk = getResources().getIdentifier("dcn_select_account_btn_ok", "id", getPackageName());
    public static final int dcnSelectAccountDefaultRadio = getResources().getIdentifier("dcn_select_account_default_radio", "id", getPackageName());
    public static final int dcnSelectAccountEditIv = getResources().getIdentifier("dcn_select_account_edit_iv", "id", getPackageName());
    public static final int dcnSelectAccountItemContent = getResources().getIdentifier("dcn_select_account_item_content", "id", getPackageName());
    public static final int dcnSelectAccountRadioText = getResources().getIdentifier("dcn_select_account_radio_text", "id", getPackageName());
    public static final int dcnSelectAccountRemarks = getResources().getIdentifier("dcn_select_account_remarks", "id", getPackageName());
    public static final int dcnSelectAccountTvDate = getResources().getIdentifier("dcn_select_account_tv_date", "id", getPackageName());
    public static final int dcnSelectAccountTvLastAppLabel = getResources().getIdentifier("dcn_select_account_tv_last_app_label", "id", getPackageName());
    public static final int dcnSelectAccountTvLastapp = getResources().getIdentifier("dcn_select_account_tv_lastapp", "id", getPackageName());
    public static final int dcnSelectAccountTvMid = getResources().getIdentifier("dcn_select_account_tv_mid", "id", getPackageName());
    public static final int dcnSelectAccountTvRemarkContent = getResources().getIdentifier("dcn_select_account_tv_remark_content", "id", getPackageName());
    public static final int dcnSelectAccountTvRemarkLabel = getResources().getIdentifier("dcn_select_account_tv_remark_label", "id", getPackageName());
    public static final int dcnSelectAccountTvUsername = getResources().getIdentifier("dcn_select_account_tv_username", "id", getPackageName());
    public static final int dcnSelectName = getResources().getIdentifier("dcn_select_name", "id", getPackageName());
    public static final int dcnSettingsActmsg = getResources().getIdentifier("dcn_settings_actmsg", "id", getPackageName());
    public static final int dcnSettingsMp = getResources().getIdentifier("dcn_settings_mp", "id", getPackageName());
    public static final int dcnSettingsSysmsg = getResources().getIdentifier("dcn_settings_sysmsg", "id", getPackageName());
    public static final int dcnShowNomore = getResources().getIdentifier("dcn_show_nomore", "id", getPackageName());
    public static final int dcnSizeLayout = getResources().getIdentifier("dcn_size_layout", "id", getPackageName());
    public static final int dcnSwitchAccount = getResources().getIdentifier("dcn_switch_account", "id", getPackageName());
    public static final int dcnSwitchAccountBottom = getResources().getIdentifier("dcn_switch_account_bottom", "id", getPackageName());
    public static final int dcnSwitchAccountExit = getResources().getIdentifier("dcn_switch_account_exit", "id", getPackageName());
    public static final int dcnSwitchAccountTitle = getResources().getIdentifier("dcn_switch_account_title", "id", getPackageName());
    public static final int dcnTitle = getResources().getIdentifier("dcn_title", "id", getPackageName());
    public static final int dcnTitleLayer = getResources().getIdentifier("dcn_title_layer", "id", getPackageName());
    public static final int dcnTitleText = getResources().getIdentifier("dcn_title_text", "id", getPackageName());
    public static final int dcnTitlelayout = getResources().getIdentifier("dcn_titlelayout", "id", getPackageName());
    public static final int dcnToEmail = getResources().getIdentifier("dcn_to_email", "id", getPackageName());
    public static final int dcnTokenErrorTitle = getResources().getIdentifier("dcn_token_error_title", "id", getPackageName());
    public static final int dcnTvContent = getResources().getIdentifier("dcn_tv_content", "id", getPackageName());
    public static final int dcnTvTitle = getResources().getIdentifier("dcn_tv_title", "id", getPackageName());
    public static final int dcnUcenterMessageTvContent = getResources().getIdentifier("dcn_ucenter_message_tv_content", "id", getPackageName());
    public static final int dcnUcenterMessageTvDate = getResources().getIdentifier("dcn_ucenter_message_tv_date", "id", getPackageName());
    public static final int dcnUcenterMessageTvDetail = getResources().getIdentifier("dcn_ucenter_message_tv_detail", "id", getPackageName());
    public static final int dcnUcenterMessageTvTitle = getResources().getIdentifier("dcn_ucenter_message_tv_title", "id", getPackageName());
    public static final int dcnUpdateDateLayout = getResources().getIdentifier("dcn_update_date_layout", "id", getPackageName());
    public static final int dcnUserEnterValue = getResources().getIdentifier("dcn_user_enter_value", "id", getPackageName());
    public static final int dcnVerifyRetryview = getResources().getIdentifier("dcn_verify_retryview", "id", getPackageName());
    public static final int dcnVersionLayout = getResources().getIdentifier("dcn_version_layout", "id", getPackageName());
    public static final int dcnVersionName = getResources().getIdentifier("dcn_version_name", "id", getPackageName());
    public static final int dcnWebview = getResources().getIdentifier("dcn_webview", "id", getPackageName());
    public static final int dcnWeiboWvContent = getResources().getIdentifier("dcn_weibo_wv_content", "id", getPackageName());
    public static final int dcnWidget29 = getResources().getIdentifier("dcn_widget29", "id", getPackageName());
  }
  /**
   * These are resource IDs for integer values. Fetch the numbers themselves through
   * Resources.getInteger.
   */
  public static final class IntegerRes {
    public static final int dcnDialogWidthScaleLarge = getResources().getIdentifier("dcn_dialog_width_scale_large", "integer", getPackageName());
    public static final int dcnDialogWidthScaleMiddle = getResources().getIdentifier("dcn_dialog_width_scale_middle", "integer", getPackageName());
    public static final int dcnDialogWidthScaleSmall = getResources().getIdentifier("dcn_dialog_width_scale_small", "integer", getPackageName());
  }
  /**
   * Several layouts share a name with an id, string or drawable resource, for example "dcn_login"
   * and "dcn_switch_account". The field names here carry a "Layout" suffix where needed to keep
   * them distinct.
   */
  public static final class LayoutRes {
    public static final int dcnAdvLayout = getResources().getIdentifier("dcn_adv_layout", "layout", getPackageName());
    public static final int dcnAlertWithTimerDialog = getResources().getIdentifier("dcn_alert_with_timer_dialog", "layout", getPackageName());
    public static final int dcnAnnouncementInfoLayout = getResources().getIdentifier("dcn_announcement_info", "layout", getPackageName());
    public static final int dcnAnnouncementLayout = getResources().getIdentifier("dcn_announcement", "layout", getPackageName());
    public static final int dcnCloseTestDialog = getResources().getIdentifier("dcn_close_test_dialog", "layout", getPackageName());
    public static final int dcnCommonNavigationMenu = getResources().getIdentifier("dcn_common_navigation_menu", "layout", getPackageName());
    public static final int dcnCommonNavigationMenuItem = getResources().getIdentifier("dcn_common_navigation_menu_item", "layout", getPackageName());
    public static final int dcnCommonWeb = getResources().getIdentifier("dcn_common_web", "layout", getPackageName());
    public static final int dcnConfirmDialog = getResources().getIdentifier("dcn_confirm_dialog", "layout", getPackageName());
    public static final int dcnCustomActionbar = getResources().getIdentifier("dcn_custom_actionbar", "layout", getPackageName());
    public static final int dcnCustomDialog = getResources().getIdentifier("dcn_custom_dialog", "layout", getPackageName());
    public static final int dcnCustomFooterbar = getResources().getIdentifier("dcn_custom_footerbar", "layout", getPackageName());
    public static final int dcnDialogTitleLayer = getResources().getIdentifier("dcn_dialog_title_layer", "layout", getPackageName());
    public static final int dcnDownloadAlertDialog = getResources().getIdentifier("dcn_download_alert_dialog", "layout", getPackageName());
    public static final int dcnDownloadProgressLayout = getResources().getIdentifier("dcn_download_progress", "layout", getPackageName());
    public static final int dcnExitMain = getResources().getIdentifier("dcn_exit_main", "layout", getPackageName());
    public static final int dcnFloatMenuGridviewItem = getResources().getIdentifier("dcn_float_menu_gridview_item", "layout", getPackageName());
    public static final int dcnFloatMenuNew = getResources().getIdentifier("dcn_float_menu_new", "layout", getPackageName());
    public static final int dcnFloatMenuSettings = getResources().getIdentifier("dcn_float_menu_settings", "layout", getPackageName());
    public static final int dcnFloatMenuSettingsPosition = getResources().getIdentifier("dcn_float_menu_settings_position", "layout", getPackageName());
    public static final int dcnFloatMessageShowLeft = getResources().getIdentifier("dcn_float_message_show_left", "layout", getPackageName());
    public static final int dcnFloatMessageShowRight = getResources().getIdentifier("dcn_float_message_show_right", "layout", getPackageName());
    public static final int dcnLayoutProgress = getResources().getIdentifier("dcn_layout_progress", "layout", getPackageName());
    public static final int dcnLoadingLayout = getResources().getIdentifier("dcn_loading_layout", "layout", getPackageName());
    /**
     * Resolves the layout named "dcn_login". IdRes.dcnLogin uses the same name under the id type,
     * and this field must not be confused with it.
     */
    public static final int dcnLoginLayoutMain = getResources().getIdentifier("dcn_login", "layout", getPackageName());
    public static final int dcnLoginByPhoneSmscode = getResources().getIdentifier("dcn_login_by_phone_smscode", "layout", getPackageName());
    public static final int dcnLoginMain = getResources().getIdentifier("dcn_login_main", "layout", getPackageName());
    public static final int dcnLoginProgressLayout = getResources().getIdentifier("dcn_login_progress", "layout", getPackageName());
    public static final int dcnLoginSuccess = getResources().getIdentifier("dcn_login_success", "layout", getPackageName());
    public static final int dcnPaymentExitDialog = getResources().getIdentifier("dcn_payment_exit_dialog", "layout", getPackageName());
    public static final int dcnPaymentMain = getResources().getIdentifier("dcn_payment_main", "layout", getPackageName());
    public static final int dcnRechargeMain = getResources().getIdentifier("dcn_recharge_main", "layout", getPackageName());
    public static final int dcnRechargeUserEnter = getResources().getIdentifier("dcn_recharge_user_enter", "layout", getPackageName());
    public static final int dcnRegisterByEmail = getResources().getIdentifier("dcn_register_by_email", "layout", getPackageName());
    public static final int dcnRegisterByName = getResources().getIdentifier("dcn_register_by_name", "layout", getPackageName());
    public static final int dcnRegisterByPhone = getResources().getIdentifier("dcn_register_by_phone", "layout", getPackageName());
    public static final int dcnSdkMain = getResources().getIdentifier("dcn_sdk_main", "layout", getPackageName());
    public static final int dcnSelectAccountItemLayout = getResources().getIdentifier("dcn_select_account_item", "layout", getPackageName());
    public static final int dcnSelectAccountLayout = getResources().getIdentifier("dcn_select_account", "layout", getPackageName());
    public static final int dcnSwitchAccountLayout = getResources().getIdentifier("dcn_switch_account", "layout", getPackageName());
    public static final int dcnTokenErrorDialog = getResources().getIdentifier("dcn_token_error_dialog", "layout", getPackageName());
    public static final int dcnUcenterMessage = getResources().getIdentifier("dcn_ucenter_message", "layout", getPackageName());
    public static final int dcnUcenterMessageItem = getResources().getIdentifier("dcn_ucenter_message_item", "layout", getPackageName());
    public static final int dcnUcenterMessageList = getResources().getIdentifier("dcn_ucenter_message_list", "layout", getPackageName());
    public static final int dcnVerifyMain = getResources().getIdentifier("dcn_verify_main", "layout", getPackageName());
    public static final int dcnWebTitleBarItem = getResources().getIdentifier("dcn_web_title_bar_item", "layout", getPackageName());
    public static final int dcnWeiboLoginWeb = getResources().getIdentifier("dcn_weibo_login_web", "layout", getPackageName());
    public static final int dcnWidgetAnnlayout = getResources().getIdentifier("dcn_widget_annlayout", "layout", getPackageName());
    public static final int dcnWidgetTitlelayout = getResources().getIdentifier("dcn_widget_titlelayout", "layout", getPackageName());
    public static final int dcnWidgetVerifyRetryview = getResources().getIdentifier("dcn_widget_verify_retryview", "layout", getPackageName());
  }
  /**
   * This is a resource ID for the raw file named "module". It is not the file's content. Open the
   * content through Resources to read it.
   */
  public static final class RawRes {
    public static final int module = getResources().getIdentifier("module", "raw", getPackageName());
  }
  /**
   * String IDs only. Fetch the text through getString, which can also supply format arguments for
   * entries that need them.
   */
  public static final class StringRes {
    public static final int dcnActivateFailed = getResources().getIdentifier("dcn_activate_failed", "string", getPackageName());
    public static final int dcnActivating = getResources().getIdentifier("dcn_activating", "string", getPackageName());
    public static final int dcnActivationCodeBack = getResources().getIdentifier("dcn_activation_code_back", "string", getPackageName());
    public static final int dcnActivationCodeExitContent = getResources().getIdentifier("dcn_activation_code_exit_content", "string", getPackageName());
    /**
     * The "String" suffix marks a field whose resource name is also used for a layout, id or
     * drawable elsewhere in this file.
     */
    public static final int dcnAnnouncementString = getResources().getIdentifier("dcn_announcement", "string", getPackageName());
    public static final int dcnAnnouncementDetailTitle = getResources().getIdentifier("dcn_announcement_detail_title", "string", getPackageName());
    public static final int dcnAnnouncementIndex = getResources().getIdentifier("dcn_announcement_index", "string", getPackageName());
    public static final int dcnAnnouncementTitleString = getResources().getIdentifier("dcn_announcement_title", "string", getPackageName());
    public static final int dcnAnnouncementViewDetail = getResources().getIdentifier("dcn_announcement_view_detail", "string", getPackageName());
    public static final int dcnBackToNetwork = getResources().getIdentifier("dcn_back_to_network", "string", getPackageName());
    public static final int dcnCancelLogin = getResources().getIdentifier("dcn_cancel_login", "string", getPackageName());
    public static final int dcnCancelUpdate = getResources().getIdentifier("dcn_cancel_update", "string", getPackageName());
    public static final int dcnCancelUpdateContent = getResources().getIdentifier("dcn_cancel_update_content", "string", getPackageName());
    public static final int dcnChangeAnswerFailed = getResources().getIdentifier("dcn_change_answer_failed", "string", getPackageName());
    public static final int dcnChangeAnswerSuccess = getResources().getIdentifier("dcn_change_answer_success", "string", getPackageName());
    public static final int dcnChangeRegisterMethodEmail = getResources().getIdentifier("dcn_change_register_method_email", "string", getPackageName());
    public static final int dcnChangeRegisterMethodName = getResources().getIdentifier("dcn_change_register_method_name", "string", getPackageName());
    public static final int dcnChangeRegisterMethodPhone = getResources().getIdentifier("dcn_change_register_method_phone", "string", getPackageName());
    public static final int dcnCloseTestServerNotOpen = getResources().getIdentifier("dcn_close_test_server_not_open", "string", getPackageName());
    public static final int dcnClostTestTitle = getResources().getIdentifier("dcn_clost_test_title", "string", getPackageName());
    public static final int dcnContactService = getResources().getIdentifier("dcn_contact_service", "string", getPackageName());
    public static final int dcnContinueUpdate = getResources().getIdentifier("dcn_continue_update", "string", getPackageName());
    public static final int dcnCopySuccess = getResources().getIdentifier("dcn_copy_success", "string", getPackageName());
    public static final int dcnDialogCancel = getResources().getIdentifier("dcn_dialog_cancel", "string", getPackageName());
    public static final int dcnDialogRestart = getResources().getIdentifier("dcn_dialog_restart", "string", getPackageName());
    public static final int dcnDownloadFail = getResources().getIdentifier("dcn_download_fail", "string", getPackageName());
    public static final int dcnDownloadProgressText = getResources().getIdentifier("dcn_download_progress_text", "string", getPackageName());
    public static final int dcnDownloadSize = getResources().getIdentifier("dcn_download_size", "string", getPackageName());
    public static final int dcnDownloadSuccess = getResources().getIdentifier("dcn_download_success", "string", getPackageName());
    public static final int dcnEnterGame = getResources().getIdentifier("dcn_enter_game", "string", getPackageName());
    public static final int dcnErrorMessageTitle = getResources().getIdentifier("dcn_error_message_title", "string", getPackageName());
    public static final int dcnExitActivityString = getResources().getIdentifier("dcn_exit_activity", "string", getPackageName());
    public static final int dcnExitContinue = getResources().getIdentifier("dcn_exit_continue", "string", getPackageName());
    public static final int dcnExitExit = getResources().getIdentifier("dcn_exit_exit", "string", getPackageName());
    public static final int dcnExitGiftString = getResources().getIdentifier("dcn_exit_gift", "string", getPackageName());
    public static final int dcnExitQuestionString = getResources().getIdentifier("dcn_exit_question", "string", getPackageName());
    public static final int dcnFileSize = getResources().getIdentifier("dcn_file_size", "string", getPackageName());
    public static final int dcnFloatMenuLogOut = getResources().getIdentifier("dcn_float_menu_log_out", "string", getPackageName());
    public static final int dcnFloatingMenuActMsg = getResources().getIdentifier("dcn_floating_menu_act_msg", "string", getPackageName());
    public static final int dcnFloatingMenuConfirm = getResources().getIdentifier("dcn_floating_menu_confirm", "string", getPackageName());
    public static final int dcnFloatingMenuNotifyText01 = getResources().getIdentifier("dcn_floating_menu_notify_text_01", "string", getPackageName());
    public static final int dcnFloatingMenuNotifyText02 = getResources().getIdentifier("dcn_floating_menu_notify_text_02", "string", getPackageName());
    public static final int dcnFloatingMenuNotifyTicker01 = getResources().getIdentifier("dcn_floating_menu_notify_ticker_01", "string", getPackageName());
    public static final int dcnFloatingMenuNotifyTicker02 = getResources().getIdentifier("dcn_floating_menu_notify_ticker_02", "string", getPackageName());
    public static final int dcnFloatingMenuNotifyTitle = getResources().getIdentifier("dcn_floating_menu_notify_title", "string", getPackageName());
    public static final int dcnFloatingMenuReceiveMsgLabel = getResources().getIdentifier("dcn_floating_menu_receive_msg_label", "string", getPackageName());
    public static final int dcnFloatingMenuShowLabel = getResources().getIdentifier("dcn_floating_menu_show_label", "string", getPackageName());
    public static final int dcnFloatingMenuShowbearGame = getResources().getIdentifier("dcn_floating_menu_showbear_game", "string", getPackageName());
    public static final int dcnFloatingMenuShowbearHide = getResources().getIdentifier("dcn_floating_menu_showbear_hide", "string", getPackageName());
    public static final int dcnFloatingMenuShowbearNoti = getResources().getIdentifier("dcn_floating_menu_showbear_noti", "string", getPackageName());
    public static final int dcnFloatingMenuSysMsg = getResources().getIdentifier("dcn_floating_menu_sys_msg", "string", getPackageName());
    public static final int dcnFloatingMenuTitle = getResources().getIdentifier("dcn_floating_menu_title", "string", getPackageName());
    public static final int dcnForgetPasswordString = getResources().getIdentifier("dcn_forget_password", "string", getPackageName());
    public static final int dcnForumWebLoading = getResources().getIdentifier("dcn_forum_web_loading", "string", getPackageName());
    public static final int dcnGameForum = getResources().getIdentifier("dcn_game_forum", "string", getPackageName());
    public static final int dcnGetActivationCode = getResources().getIdentifier("dcn_get_activation_code", "string", getPackageName());
    public static final int dcnGetAnnouncement = getResources().getIdentifier("dcn_get_announcement", "string", getPackageName());
    public static final int dcnGetCode = getResources().getIdentifier("dcn_get_code", "string", getPackageName());
    public static final int dcnGetIt = getResources().getIdentifier("dcn_get_it", "string", getPackageName());
    public static final int dcnInitConnectionFailedMsg = getResources().getIdentifier("dcn_init_connection_failed_msg", "string", getPackageName());
    public static final int dcnInitConnectionFailedMsgReserved = getResources().getIdentifier("dcn_init_connection_failed_msg_reserved", "string", getPackageName());
    public static final int dcnInitConnectionFailedTitle = getResources().getIdentifier("dcn_init_connection_failed_title", "string", getPackageName());
    public static final int dcnInitCopyrightedOk = getResources().getIdentifier("dcn_init_copyrighted_ok", "string", getPackageName());
    public static final int dcnInitMsg = getResources().getIdentifier("dcn_init_msg", "string", getPackageName());
    public static final int dcnInitNetworkErrorMsg = getResources().getIdentifier("dcn_init_network_error_msg", "string", getPackageName());
    public static final int dcnInitNetworkErrorTitle = getResources().getIdentifier("dcn_init_network_error_title", "string", getPackageName());
    public static final int dcnInitRetry = getResources().getIdentifier("dcn_init_retry", "string", getPackageName());
    public static final int dcnInitRetry1 = getResources().getIdentifier("dcn_init_retry_1", "string", getPackageName());
    public static final int dcnInitSecurityTitle = getResources().getIdentifier("dcn_init_security_title", "string", getPackageName());
    public static final int dcnInitServerDownMsg = getResources().getIdentifier("dcn_init_server_down_msg", "string", getPackageName());
    public static final int dcnInitServerDownTitle = getResources().getIdentifier("dcn_init_server_down_title", "string", getPackageName());
    public static final int dcnInitUpgradeDownloading = getResources().getIdentifier("dcn_init_upgrade_downloading", "string", getPackageName());
    public static final int dcnInitUpgradeOk = getResources().getIdentifier("dcn_init_upgrade_ok", "string", getPackageName());
    public static final int dcnInitUpgradeTitle = getResources().getIdentifier("dcn_init_upgrade_title", "string", getPackageName());
    public static final int dcnInputActivationCodeHint = getResources().getIdentifier("dcn_input_activation_code_hint", "string", getPackageName());
    public static final int dcnInstall = getResources().getIdentifier("dcn_install", "string", getPackageName());
    public static final int dcnLabelLogin = getResources().getIdentifier("dcn_label_login", "string", getPackageName());
    public static final int dcnLabelRegister = getResources().getIdentifier("dcn_label_register", "string", getPackageName());
    public static final int dcnLackOfSpace = getResources().getIdentifier("dcn_lack_of_space", "string", getPackageName());
    public static final int dcnLastestVersion = getResources().getIdentifier("dcn_lastest_version", "string", getPackageName());
    public static final int dcnLeDouRecharge = getResources().getIdentifier("dcn_le_dou_recharge", "string", getPackageName());
    public static final int dcnLoadingProgress = getResources().getIdentifier("dcn_loading_progress", "string", getPackageName());
    public static final int dcnLoginExistAccount = getResources().getIdentifier("dcn_login_exist_account", "string", getPackageName());
    public static final int dcnLoginFailed = getResources().getIdentifier("dcn_login_failed", "string", getPackageName());
    public static final int dcnLoginInProgress = getResources().getIdentifier("dcn_login_in_progress", "string", getPackageName());
    public static final int dcnLoginInputNameHint = getResources().getIdentifier("dcn_login_input_name_hint", "string", getPackageName());
    public static final int dcnLoginInputPasswordHint = getResources().getIdentifier("dcn_login_input_password_hint", "string", getPackageName());
    public static final int dcnLoginMethodMid = getResources().getIdentifier("dcn_login_method_mid", "string", getPackageName());
    public static final int dcnLoginMethodPhone = getResources().getIdentifier("dcn_login_method_phone", "string", getPackageName());
    public static final int dcnLoginSuccessString = getResources().getIdentifier("dcn_login_success", "string", getPackageName());
    public static final int dcnLoginTimeoutWarning = getResources().getIdentifier("dcn_login_timeout_warning", "string", getPackageName());
    public static final int dcnLoginWelcom = getResources().getIdentifier("dcn_login_welcom", "string", getPackageName());
    public static final int dcnMainServerResumedContent = getResources().getIdentifier("dcn_main_server_resumed_content", "string", getPackageName());
    public static final int dcnMainServerResumedTitle = getResources().getIdentifier("dcn_main_server_resumed_title", "string", getPackageName());
    public static final int dcnMenuPositionLabel0 = getResources().getIdentifier("dcn_menu_position_label_0", "string", getPackageName());
    public static final int dcnMenuPositionLabel1 = getResources().getIdentifier("dcn_menu_position_label_1", "string", getPackageName());
    public static final int dcnMenuPositionLabel2 = getResources().getIdentifier("dcn_menu_position_label_2", "string", getPackageName());
    public static final int dcnMenuPositionTitle = getResources().getIdentifier("dcn_menu_position_title", "string", getPackageName());
    public static final int dcnMidAccount = getResources().getIdentifier("dcn_mid_account", "string", getPackageName());
    public static final int dcnNameCharNumWarning = getResources().getIdentifier("dcn_name_char_num_warning", "string", getPackageName());
    public static final int dcnNameRegisterNameHint = getResources().getIdentifier("dcn_name_register_name_hint", "string", getPackageName());
    public static final int dcnNameRegisterNameHintDefault = getResources().getIdentifier("dcn_name_register_name_hint_default", "string", getPackageName());
    public static final int dcnNameStartWithCharWarning = getResources().getIdentifier("dcn_name_start_with_char_warning", "string", getPackageName());
    public static final int dcnNameTooShortWarning = getResources().getIdentifier("dcn_name_too_short_warning", "string", getPackageName());
    public static final int dcnNaviMenuAccount = getResources().getIdentifier("dcn_navi_menu_account", "string", getPackageName());
    public static final int dcnNaviMenuMessage = getResources().getIdentifier("dcn_navi_menu_message", "string", getPackageName());
    public static final int dcnNoCodeWarning = getResources().getIdentifier("dcn_no_code_warning", "string", getPackageName());
    public static final int dcnNoData = getResources().getIdentifier("dcn_no_data", "string", getPackageName());
    public static final int dcnNoEmailAddressWarning = getResources().getIdentifier("dcn_no_email_address_warning", "string", getPackageName());
    public static final int dcnNoNameWarning = getResources().getIdentifier("dcn_no_name_warning", "string", getPackageName());
    public static final int dcnNoNetwork = getResources().getIdentifier("dcn_no_network", "string", getPackageName());
    public static final int dcnNoPasswordWarning = getResources().getIdentifier("dcn_no_password_warning", "string", getPackageName());
    public static final int dcnNoPhoneNumWarning = getResources().getIdentifier("dcn_no_phone_num_warning", "string", getPackageName());
    public static final int dcnOk = getResources().getIdentifier("dcn_ok", "string", getPackageName());
    public static final int dcnPasswordLengthWarning = getResources().getIdentifier("dcn_password_length_warning", "string", getPackageName());
    public static final int dcnPasswordWrongCharWarning = getResources().getIdentifier("dcn_password_wrong_char_warning", "string", getPackageName());
    public static final int dcnPayTitle = getResources().getIdentifier("dcn_pay_title", "string", getPackageName());
    public static final int dcnPleaseWaiting = getResources().getIdentifier("dcn_please_waiting", "string", getPackageName());
    public static final int dcnRechargeHelpTitleString = getResources().getIdentifier("dcn_recharge_help_title", "string", getPackageName());
    public static final int dcnRechargeUserEnterConfirm = getResources().getIdentifier("dcn_recharge_user_enter_confirm", "string", getPackageName());
    public static final int dcnRechargeUserEnterErrorValue = getResources().getIdentifier("dcn_recharge_user_enter_error_value", "string", getPackageName());
    public static final int dcnRechargeUserEnterLabel = getResources().getIdentifier("dcn_recharge_user_enter_label", "string", getPackageName());
    public static final int dcnRechargeUserEnterTitle = getResources().getIdentifier("dcn_recharge_user_enter_title", "string", getPackageName());
    public static final int dcnRechargeUserEnterValueString = getResources().getIdentifier("dcn_recharge_user_enter_value", "string", getPackageName());
    public static final int dcnRechargeWebLoading = getResources().getIdentifier("dcn_recharge_web_loading", "string", getPackageName());
    public static final int dcnRegisterCheckAccount = getResources().getIdentifier("dcn_register_check_account", "string", getPackageName());
    public static final int dcnRegisterCount = getResources().getIdentifier("dcn_register_count", "string", getPackageName());
    public static final int dcnRegisterEmailHint = getResources().getIdentifier("dcn_register_email_hint", "string", getPackageName());
    public static final int dcnRegisterEmailVerCodeNotice = getResources().getIdentifier("dcn_register_email_ver_code_notice", "string", getPackageName());
    public static final int dcnRegisterFailed = getResources().getIdentifier("dcn_register_failed", "string", getPackageName());
    public static final int dcnRegisterMethodOther = getResources().getIdentifier("dcn_register_method_other", "string", getPackageName());
    public static final int dcnRegisterNameDigits = getResources().getIdentifier("dcn_register_name_digits", "string", getPackageName());
    public static final int dcnRegisterNoUserName = getResources().getIdentifier("dcn_register_no_user_name", "string", getPackageName());
    public static final int dcnRegisterPasswordDigits = getResources().getIdentifier("dcn_register_password_digits", "string", getPackageName());
    public static final int dcnRegisterPasswordHint = getResources().getIdentifier("dcn_register_password_hint", "string", getPackageName());
    public static final int dcnRegisterPhoneDigits = getResources().getIdentifier("dcn_register_phone_digits", "string", getPackageName());
    public static final int dcnRegisterPhoneVerCodeHint = getResources().getIdentifier("dcn_register_phone_ver_code_hint", "string", getPackageName());
    public static final int dcnRegisterPhoneVerCodeNotice = getResources().getIdentifier("dcn_register_phone_ver_code_notice", "string", getPackageName());
    public static final int dcnRegisterSuccess = getResources().getIdentifier("dcn_register_success", "string", getPackageName());
    public static final int dcnRegisterToEmail = getResources().getIdentifier("dcn_register_to_email", "string", getPackageName());
    public static final int dcnRegisterUserNameHint = getResources().getIdentifier("dcn_register_user_name_hint", "string", getPackageName());
    public static final int dcnRegisterVerCodeHint = getResources().getIdentifier("dcn_register_ver_code_hint", "string", getPackageName());
    public static final int dcnRegisterVerifyDone = getResources().getIdentifier("dcn_register_verify_done", "string", getPackageName());
    public static final int dcnRegisterVerifyMethodEmail = getResources().getIdentifier("dcn_register_verify_method_email", "string", getPackageName());
    public static final int dcnRegisterVerifyMethodSms = getResources().getIdentifier("dcn_register_verify_method_sms", "string", getPackageName());
    public static final int dcnRegisterVerifyResend = getResources().getIdentifier("dcn_register_verify_resend", "string", getPackageName());
    public static final int dcnRegisterVerifyResend2 = getResources().getIdentifier("dcn_register_verify_resend_2", "string", getPackageName());
    public static final int dcnRegisteringProgress = getResources().getIdentifier("dcn_registering_progress", "string", getPackageName());
    public static final int dcnRemindLater = getResources().getIdentifier("dcn_remind_later", "string", getPackageName());
    public static final int dcnRequestFail = getResources().getIdentifier("dcn_request_fail", "string", getPackageName());
    public static final int dcnReservedServerErrorContent = getResources().getIdentifier("dcn_reserved_server_error_content", "string", getPackageName());
    public static final int dcnRestart = getResources().getIdentifier("dcn_restart", "string", getPackageName());
    public static final int dcnRetrievePassword = getResources().getIdentifier("dcn_retrieve_password", "string", getPackageName());
    public static final int dcnRqfPayFailed = getResources().getIdentifier("dcn_rqf_pay_failed", "string", getPackageName());
    public static final int dcnRunOnReservedServerTitle = getResources().getIdentifier("dcn_run_on_reserved_server_title", "string", getPackageName());
    public static final int dcnSelectAccountAddMark = getResources().getIdentifier("dcn_select_account_add_mark", "string", getPackageName());
    public static final int dcnSelectAccountLastAppLabel = getResources().getIdentifier("dcn_select_account_last_app_label", "string", getPackageName());
    public static final int dcnSelectAccountLastAppNone = getResources().getIdentifier("dcn_select_account_last_app_none", "string", getPackageName());
    public static final int dcnSelectAccountMidTag = getResources().getIdentifier("dcn_select_account_mid_tag", "string", getPackageName());
    public static final int dcnSelectAccountPassport = getResources().getIdentifier("dcn_select_account_passport", "string", getPackageName());
    public static final int dcnSelectAccountRadioTxt = getResources().getIdentifier("dcn_select_account_radio_txt", "string", getPackageName());
    public static final int dcnSelectAccountTipDelete = getResources().getIdentifier("dcn_select_account_tip_delete", "string", getPackageName());
    public static final int dcnSelectAccountTitle = getResources().getIdentifier("dcn_select_account_title", "string", getPackageName());
    public static final int dcnSendCodeFailed = getResources().getIdentifier("dcn_send_code_failed", "string", getPackageName());
    public static final int dcnSendCodeSuccess = getResources().getIdentifier("dcn_send_code_success", "string", getPackageName());
    public static final int dcnSendEmailSuccess = getResources().getIdentifier("dcn_send_email_success", "string", getPackageName());
    public static final int dcnSendingCodeProgress = getResources().getIdentifier("dcn_sending_code_progress", "string", getPackageName());
    public static final int dcnSendingEmailProgress = getResources().getIdentifier("dcn_sending_email_progress", "string", getPackageName());
    public static final int dcnService = getResources().getIdentifier("dcn_service", "string", getPackageName());
    public static final int dcnServiceContactInfomation = getResources().getIdentifier("dcn_service_contact_infomation", "string", getPackageName());
    public static final int dcnSwitchAccountString = getResources().getIdentifier("dcn_switch_account", "string", getPackageName());
    public static final int dcnSwitchAccountDialogContent = getResources().getIdentifier("dcn_switch_account_dialog_content", "string", getPackageName());
    public static final int dcnSwitchMain = getResources().getIdentifier("dcn_switch_main", "string", getPackageName());
    public static final int dcnSwitchReserved = getResources().getIdentifier("dcn_switch_reserved", "string", getPackageName());
    public static final int dcnSwitchReservedServerContent = getResources().getIdentifier("dcn_switch_reserved_server_content", "string", getPackageName());
    public static final int dcnSwitchReservedServerTitle = getResources().getIdentifier("dcn_switch_reserved_server_title", "string", getPackageName());
    public static final int dcnTipComingSoon = getResources().getIdentifier("dcn_tip_coming_soon", "string", getPackageName());
    public static final int dcnTipNoLogin = getResources().getIdentifier("dcn_tip_no_login", "string", getPackageName());
    public static final int dcnToDetail = getResources().getIdentifier("dcn_to_detail", "string", getPackageName());
    public static final int dcnTokenError = getResources().getIdentifier("dcn_token_error", "string", getPackageName());
    public static final int dcnTokenErrorContent = getResources().getIdentifier("dcn_token_error_content", "string", getPackageName());
    public static final int dcnTokenErrorTitleString = getResources().getIdentifier("dcn_token_error_title", "string", getPackageName());
    public static final int dcnUcenterPaymentContinuePay = getResources().getIdentifier("dcn_ucenter_payment_continue_pay", "string", getPackageName());
    public static final int dcnUcenterPaymentExitConfirm = getResources().getIdentifier("dcn_ucenter_payment_exit_confirm", "string", getPackageName());
    public static final int dcnUcenterPaymentExitMsg = getResources().getIdentifier("dcn_ucenter_payment_exit_msg", "string", getPackageName());
    public static final int dcnUcenterUnreadMsgCnt = getResources().getIdentifier("dcn_ucenter_unread_msg_cnt", "string", getPackageName());
    public static final int dcnUpdateTime = getResources().getIdentifier("dcn_update_time", "string", getPackageName());
    public static final int dcnUpgrading = getResources().getIdentifier("dcn_upgrading", "string", getPackageName());
    public static final int dcnVerifyCodeFail = getResources().getIdentifier("dcn_verify_code_fail", "string", getPackageName());
    public static final int dcnVerifyCodeHint = getResources().getIdentifier("dcn_verify_code_hint", "string", getPackageName());
    public static final int dcnVerifyCodeRetry = getResources().getIdentifier("dcn_verify_code_retry", "string", getPackageName());
    public static final int dcnVerifyCodeTimeLeft = getResources().getIdentifier("dcn_verify_code_time_left", "string", getPackageName());
    public static final int dcnVerifyFormatNotCorrect = getResources().getIdentifier("dcn_verify_format_not_correct", "string", getPackageName());
    public static final int dcnVerifyTitle = getResources().getIdentifier("dcn_verify_title", "string", getPackageName());
    public static final int dcnVersionNameString = getResources().getIdentifier("dcn_version_name", "string", getPackageName());
    public static final int dcnWrongCodeWarning = getResources().getIdentifier("dcn_wrong_code_warning", "string", getPackageName());
    public static final int dcnWrongEmailAddressWarning = getResources().getIdentifier("dcn_wrong_email_address_warning", "string", getPackageName());
    public static final int dcnWrongPhoneNumWarning = getResources().getIdentifier("dcn_wrong_phone_num_warning", "string", getPackageName());
  }
  /**
   * Style names keep their declared spelling and case, for example "Theme_UPPay" and
   * "DcnDownloadProgressBar". A lookup only succeeds on an exact match.
   */
  public static final class StyleRes {
    /**
     * Looked up in the app's own package like every other entry, so this ID resolves only if a
     * style by this name is declared there.
     */
    public static final int themeUPPay = getResources().getIdentifier("Theme_UPPay", "style", getPackageName());
    public static final int dcnActivityTransparent = getResources().getIdentifier("dcn_Activity_Transparent", "style", getPackageName());
    public static final int dcnContentStyle = getResources().getIdentifier("dcn_content", "style", getPackageName());
    public static final int dcnDialogActivity = getResources().getIdentifier("dcn_dialog_activity", "style", getPackageName());
    public static final int dcnDialogFloating = getResources().getIdentifier("dcn_dialog_floating", "style", getPackageName());
    public static final int dcnDialogLogin = getResources().getIdentifier("dcn_dialog_login", "style", getPackageName());
    public static final int dcnDownloadProgressBarStyle = getResources().getIdentifier("DcnDownloadProgressBar", "style", getPackageName());
    public static final int dcnDialogUcenter = getResources().getIdentifier("dcn_dialog_ucenter", "style", getPackageName());
    public static final int dcnDialogWaiting = getResources().getIdentifier("dcn_dialog_waiting", "style", getPackageName());
    public static final int dcnFloatMemuText = getResources().getIdentifier("dcn_float_memu_text", "style", getPackageName());
    public static final int dcnFullScreenActivity = getResources().getIdentifier("dcn_full_screen_activity", "style", getPackageName());
    public static final int dcnFullScreenDialog = getResources().getIdentifier("dcn_full_screen_dialog", "style", getPackageName());
    public static final int dcnLoginProgressStyle = getResources().getIdentifier("dcn_login_progress", "style", getPackageName());
    public static final int dcnProgressLoading = getResources().getIdentifier("dcn_progress_loading", "style", getPackageName());
    public static final int dcnRadio = getResources().getIdentifier("dcn_radio", "style", getPackageName());
    public static final int dcnTitleGray = getResources().getIdentifier("dcn_title_gray", "style", getPackageName());
    public static final int dcnTitleStyle = getResources().getIdentifier("dcn_title", "style", getPackageName());
    public static final int dcnToggole = getResources().getIdentifier("dcn_toggole", "style", getPackageName());
    public static final int dcnUcenterNavigation = getResources().getIdentifier("dcn_ucenter_navigation", "style", getPackageName());
    public static final int dialogWindowAnim = getResources().getIdentifier("dialogWindowAnim", "style", getPackageName());
  }
  /**
   * Values here come from getIdentifier under the "styleable" type, the same way as every other
   * entry. Any name with no match yields 0.
   */
  public static final class StyleableRes {
    /**
     * This array has one element, the single ID that getIdentifier returns. That element is 0 if
     * the lookup finds nothing.
     */
    public static final int[] lineArray = {				
      getResources().getIdentifier("line", "styleable", getPackageName())
    };				
    /**
     * This value comes straight from getIdentifier, so it is 0 when no resource matches this name
     * and type.
     */
    public static final int lineOrientationDashed = getResources().getIdentifier("line_orientation_dashed", "styleable", getPackageName());
  }
}
