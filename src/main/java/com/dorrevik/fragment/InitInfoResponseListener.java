/*
 * Handles the server's init reply. A code 2000 reply stores the login limits, frequencies, message
 * types and image URLs in preferences and two URLs in the database, then starts a save task and
 * schedules a delayed runnable. A code 5004 reply shows a two-button dialog that cannot be
 * dismissed. Any other reply, including null, shows a retry dialog. Every branch first dismisses
 * the holder's progress dialog.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.BgImageTo;
import com.dorrevik.data.to.InitInfoTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog2.CountdownDialog;
import com.dorrevik.dialog2.TwoButtonDialog2;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 初始化信息回调
 */
final class InitInfoResponseListener implements Response.Listener<InitInfoTO> {
	/**
	 * Both fields hold the same UpdateChecker passed to the constructor, and the helper listeners
	 * reach its context, activity and dialogs through them.
	 */
	final UpdateChecker holder, outer;
	private final Uri uri;

	InitInfoResponseListener(UpdateChecker holder, Uri uri) {
		this.holder = holder;
		this.outer = holder;
		this.uri = uri;
	}

	@Override
	public void onResponse(final InitInfoTO initTo) {
		// The null check comes first, so getCode is never called on a null reply; a null reply
		// falls through to the failure dialog.
		if (null != initTo && initTo.getCode() == 2000L) {
			holder.dismissProgressDialog();
			Util.sharedPreferencesSave("dj_key_pkg_sig_valid", initTo.getPkgSigValid(), holder.context);
			Util.sharedPreferencesSave("dj_key_fqcy_msg", initTo.getMsgFrequency(), holder.context);
			Util.sharedPreferencesSave("dj_key_fqcy_ann", initTo.getAnnFrequency(), holder.context);
			Util.sharedPreferencesSave("dj_key_fqcy_url", initTo.getUrlFrequency(), holder.context);
			Util.sharedPreferencesSave("dj_key_username_min", initTo.getUsernameMin(), holder.context);
			Util.sharedPreferencesSave("dj_key_username_max", initTo.getUsernameMax(), holder.context);
			Util.sharedPreferencesSave("dj_key_password_min", initTo.getPasswordMin(), holder.context);
			Util.sharedPreferencesSave("dj_key_password_max", initTo.getPasswordMax(), holder.context);
			Util.sharedPreferencesSave("dj_key_allow_chinese", initTo.getAllowChinese(), holder.context);
			Util.sharedPreferencesSave("dj_key_need_certification", initTo.getNeedCertification(), holder.context);
			Util.setMsgTypeList("dj_KEY_MSG_TYPES", initTo.getMsgTypes(), holder.context);
			BgImageTo bg_image = initTo.getBgImage();
			if (null != bg_image) {
				Util.sharedPreferencesSave("dj_screen_pic_url", bg_image.getScreenPicUrl(), holder.context);
				Util.sharedPreferencesSave("dj_login_pic_url", bg_image.getLoginPicUrl(), holder.context);
				Util.sharedPreferencesSave("dj_title_pic_url", bg_image.getTitlePicUrl(), holder.context);
			} else {
				// Without an image block, the three URL keys are overwritten with null, so URLs
				// saved by an earlier init do not linger.
				Util.sharedPreferencesSave("dj_screen_pic_url", (String) null, holder.context);
				Util.sharedPreferencesSave("dj_login_pic_url", (String) null, holder.context);
				Util.sharedPreferencesSave("dj_title_pic_url", (String) null, holder.context);
			}

			DatabaseUtil.getInstance(holder.context).saveFindPasswordUrl(initTo.getFindPasswordUrl());
			DatabaseUtil.getInstance(holder.context).saveShareUrl(initTo.getShareUrl());

			new InitInfoSaveTask(holder, initTo).execute();
			// 5 * 60 * 1000 = 300000 ms, five minutes; new Handler() binds to the looper of the
			// thread running onResponse, so the runnable runs there.
			new Handler().postDelayed(new GameCenterOpenRunnable(this), 5 * 60 * 1000);
		} else if (null != initTo && initTo.getCode() == 5004L) {
			holder.dismissProgressDialog();
			final TwoButtonDialog2 dialog = new TwoButtonDialog2(holder.activity);
			dialog.setConfirmListener(new CopyrightLinkClickListener(this, initTo, uri));
			dialog.setCancelListener(new CopyrightExitClickListener(this));
			// Neither touching outside nor pressing back can close this dialog, so the user must
			// pick one of its two buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			holder.showDialog(dialog, null);
		} else {
			holder.dismissProgressDialog();
			final CountdownDialog dialog = new CountdownDialog(holder.activity);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(holder.context.getString(ResourceLookup.StringRes.dcnInitFailedTitle));
			// A non-empty server message wins; a null reply or an empty message falls back to the
			// string resource.
			if (null == initTo || TextUtils.isEmpty(initTo.getMessage())) {
				dialog.setMessage(holder.context.getString(ResourceLookup.StringRes.dcnInitFailedMessage));
			} else {
				dialog.setMessage(initTo.getMessage());
			}
			// 3 * 60 gives 180 as the countdown argument, and the button's listener retries the
			// init through the holder.
			dialog.setPositiveButton(holder.context.getString(ResourceLookup.StringRes.dcnInitFailedButton), 3 * 60,
					new InitInfoRetryClickListener(holder));
			holder.showDialog(dialog, holder.cancelListener);
		}
	}
}
