/*
 * Branches on the init response code, and each branch first dismisses the loading view. Code 2000
 * stores each config value in shared preferences and the two data sets in the database, then runs
 * InitInfoTask. Code 5004 shows a non-cancelable dialog with the server message, a
 * NoticeLinkListener button and an exit button. Anything else, including null, shows a cancelable
 * retry dialog whose button uses RetryClickListener.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.WindowManager;

import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 请求游戏初始化信息
 */
final class GameInitInfoListener implements
		com.android.volley.Response.Listener {
	final InitHelper helper, initHelper;

	GameInitInfoListener(InitHelper paramB) {
		this.helper = paramB;
		this.initHelper = paramB;
	}

	/**
	 * 处理游戏配置
	 */
	private void handleInitInfo(final InitInfoTO info) {
		// Null is checked before the code, so a null response skips both the success and 5004
		// branches and reaches the retry dialog.
		if ((info != null) && (info.getCode() == 2000L)) {
			this.helper.dismissLoading();
			Util.sharedPreferencesSave("dj_key_pkg_sig_valid", info.getPkgSigValid(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_fqcy_msg", info.getFrequencyMsg(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_fqcy_ann", info.getFrequencyAnn(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_fqcy_url", info.getFrequencyUrl(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_username_min", info.getUsernameMin(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_username_max", info.getUsernameMax(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_password_min", info.getPasswordMin(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_password_max", info.getPasswordMax(),
					this.helper.context);
			Util.sharedPreferencesSave("dj_key_allow_chinese", info.getAllowChinese(),
					this.helper.context);
			DatabaseUtil.getInstance(this.helper.context).savePrimaryData(info.getPrimaryData());
			DatabaseUtil.getInstance(this.helper.context).saveSecondaryData(info.getSecondaryData());
			// All values are written before InitInfoTask is created and executed with this
			// listener and the same info.
			new InitInfoTask(this, info).execute(new Void[0]);
			return;
		}
		
		if ((info != null) && (info.getCode() == 5004L)) {
			this.helper.dismissLoading();
			MessageDialog msgDialog = new MessageDialog(
					this.helper.activity);
			msgDialog.setTitleText(this.helper.context
					.getString(ResourceLookup.StringRes.dcnInitSecurityTitle));
			msgDialog.setMessageText(info.getMessage());
			msgDialog.setPositiveButton(this.helper.context
					.getString(ResourceLookup.StringRes.dcnInitCopyrightedOk),
					new NoticeLinkListener(this, info));
			msgDialog.setNegativeButton(this.helper.context
					.getString(ResourceLookup.StringRes.dcnExitExit),
					new InitInfoExitClickListener(this));
			// With both flags false, the back key and outside touches do not close it, so the user
			// must pick one of its two buttons.
			msgDialog.setCanceledOnTouchOutside(false);
			msgDialog.setCancelable(false);
			this.helper.showDialog(msgDialog, null);
			WindowManager.LayoutParams attributes = msgDialog.getWindow()
					.getAttributes();
			attributes.width = Util.getInt(this.helper.context, 400);
			msgDialog.getWindow().setAttributes(attributes);
			return;
		}
		this.helper.dismissLoading();
		MessageDialog messageDialog = new MessageDialog(this.helper.activity);
		messageDialog.setCancelable(true);
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.setTitleText(this.helper.context
				.getString(ResourceLookup.StringRes.dcnInitConnectionFailedTitle));
		// A non-null response with any code other than 2000 or 5004 and an empty message gets the
		// stock connection-failed text. A non-empty message is shown as it is.
		if ((info == null) || (TextUtils.isEmpty(info.getMessage()))) {
			messageDialog
					.setMessageText(this.helper.context
							.getString(ResourceLookup.StringRes.dcnInitConnectionFailedMsg));
		} else {
			messageDialog.setMessageText(info.getMessage());
		}
		messageDialog.setButton(this.helper.context
				.getString(ResourceLookup.StringRes.dcnInitRetry),
				180, new RetryClickListener(this));
		// Unlike the 5004 dialog, which passes null, this cancelable dialog is shown with the
		// helper's cancelListener.
		this.helper.showDialog(messageDialog, this.helper.cancelListener);
	}
	@Override
	public void onResponse(Object paramObject) {
		// The cast fails with ClassCastException for any other response type.
		handleInitInfo((InitInfoTO) paramObject);
	}
}
