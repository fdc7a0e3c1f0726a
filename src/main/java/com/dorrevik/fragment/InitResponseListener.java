/*
 * Handles the init request's response in one of three ways. Code 2000 dismisses the progress
 * dialog, stores every returned setting in shared preferences and the advertisement and config
 * lists in the database, then passes the info to InitInfoSaveTask. Code 5004 shows a
 * non-cancelable confirm dialog whose buttons open a URL or exit. Any other code, or a null
 * response, shows an error dialog with a retry button.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.BgImageTo;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;

final class InitResponseListener implements Response.Listener {
	final ActivityDialogHelper helper;
	private final Uri uri;

	InitResponseListener(ActivityDialogHelper helper, Uri uri) {
		this.helper = helper;
		this.uri = uri;
	}

	@Override
	public final void onResponse(Object response) {
		// The cast assumes the request returns InitInfoTO; a null response skips both code checks
		// and reaches the error dialog.
		InitInfoTO info = (InitInfoTO) response;
		if (info != null && info.getCode() == 2000L) {
			this.helper.dismissProgressDialog();
			Util.sharedPreferencesSave("dj_key_pkg_sig_valid", info.getPkgSigValid(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_fqcy_msg", info.getMsgFrequency(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_fqcy_ann", info.getAnnouncementFrequency(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_fqcy_url", info.getUrlFrequency(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_username_min", info.getUsernameMin(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_username_max", info.getUsernameMax(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_password_min", info.getPasswordMin(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_password_max", info.getPasswordMax(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_allow_chinese", info.getAllowChinese(),
					this.helper.appContext);
			Util.sharedPreferencesSave("dj_key_need_certification",
					info.getNeedCertification(), this.helper.appContext);
			Util.setMsgTypeList("dj_KEY_MSG_TYPES", info.getMsgTypes(),
					this.helper.appContext);
			// Without a background image, null is written to both picture keys rather than
			// skipping them.
			BgImageTo bgImage = info.getBgImage();
			if (bgImage != null) {
				Util.sharedPreferencesSave("dj_screen_pic_url",
						bgImage.getScreenPicUrl(), this.helper.appContext);
				Util.sharedPreferencesSave("dj_login_pic_url",
						bgImage.getLoginPicUrl(), this.helper.appContext);
			} else {
				Util.sharedPreferencesSave("dj_screen_pic_url",
						null, this.helper.appContext);
				Util.sharedPreferencesSave("dj_login_pic_url",
						null, this.helper.appContext);
			}
			Util.sharedPreferencesSave("dj_key_game_center_url",
					info.getGameCenterUrl(), this.helper.appContext);
			DatabaseUtil.getInstance(this.helper.appContext).saveAdvList(
					info.getAdvList());
			DatabaseUtil.getInstance(this.helper.appContext).saveConfigList(
					info.getConfigList());
			// InitInfoSaveTask receives the whole info object; returning here keeps the dialogs
			// below from showing.
			new InitInfoSaveTask(this.helper, info).execute();
			return;
		}
		if (info != null && info.getCode() == 5004L) {
			this.helper.dismissProgressDialog();
			ConfirmDialog dialog = new ConfirmDialog(this.helper.activity);
			dialog.setPositiveListener(new InitInfoOpenUrlClickListener(this, info, uri));
			dialog.setNegativeListener(new InitInfoExitClickListener(this));
			// Neither an outside touch nor back can close this dialog, so the user must choose one
			// of its two buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			this.helper.showDialog(dialog, null);
			return;
		}
		this.helper.dismissProgressDialog();
		MessageDialog dialog = new MessageDialog(this.helper.activity);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitleText(this.helper.appContext
				.getString(StringRes.dcnErrorDialogTitle));
		// The server's message is preferred; a missing or empty one falls back to the generic
		// init-failed text.
		if ((info == null) || (TextUtils.isEmpty(info.getMsg()))) {
			dialog.setMessageText(this.helper.appContext
					.getString(StringRes.dcnInitFailedMessage));
		} else {
			dialog.setMessageText(info.getMsg());
		}
		dialog.setButton(this.helper.appContext
				.getString(StringRes.dcnRetryButton), 180,
				new InitInfoRetryClickListener(this.helper));
		// Unlike the 5004 dialog, this one is cancelable and gets the helper's cancelListener, so
		// backing out is handled by the helper.
		this.helper.showDialog(dialog,
				this.helper.cancelListener);
	}
}
