/*
 * Handles the response of a login made with the stored account and password strings, routing by
 * message code. 2001 opens a GeetestHelper captcha or a VerifyCodeDialog. 2000 stores the user and
 * completes the login, and 3048, 3052 and 3049 open the close-test dialog with modes 0, 2 and 1.
 * Other codes show a toast and report 2001 to the login callback. The account and password are
 * kept so each verification path can resend them together with the solved captcha or the entered
 * code.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 登录异步回调监听。
 * 
 */
final class LoginResultListener implements Response.Listener<UserTO> {
	/**
	 * Read by VerifyResultListener to reach the fragment.
	 */
	final LoginFragment fragment;

	private final String account;
	private final String password;

	LoginResultListener(LoginFragment fragment, String account,
			String password) {
		this.fragment = fragment;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onResponse(UserTO response) {
		handleLoginResponse(response);
	}

	private void handleLoginResponse(UserTO result) {

		new StringBuilder("result.msg_code = ").append(result == null ? 0
				: result.getMsgCode());
		// Responses for a detached fragment are dropped before any UI work, including the final
		// dismissLoading.
		if (fragment.getActivity() == null) {
			return;
		}
		if (result != null
				&& result.getMsgCode() == 2001L) {
			if (result.getVerifyType() == 2) {
				GtVerifyTO gtVerifyTO = result.getGtVerify();
				GeetestHelper gt = new GeetestHelper(fragment);
				boolean isFullScreen = gtVerifyTO.getStatus() == 1;
				// A fresh SmsLoginResponseListener is built here, so a solved captcha is
				// resubmitted with the same account and password.
				SmsLoginCaptchaCallback callback = new SmsLoginCaptchaCallback(
						new SmsLoginResponseListener(fragment, account, password), account, password);
				gt.showCaptcha(fragment.getActivity(), gtVerifyTO.getGtId(),
						gtVerifyTO.getChallenge(), isFullScreen, callback);
			} else {
				// 如果验证界面已经存在，则更新界面
				if (fragment.verifyDialog != null) {
					fragment.verifyDialog.setData(result);
				} else {
					fragment.verifyDialog = new VerifyCodeDialog(fragment.getActivity(),
							ResourceLookup.StyleRes.dcnDialogTheme, result);
				}
				fragment.verifyDialog.setListener(new VerifyResultListener(this,
						account, password));
				// Shown without a cancel listener, unlike the dialog in AccountLoginListener.
				fragment.showDialog(fragment.verifyDialog, VerifyDialog.class.getName());
			}
		} else if (result != null && result.getMsgCode() == 2000L) {
			fragment.currentUser = result;
			new StringBuilder("success mUser token= ").append(fragment.currentUser.getToken());
			fragment.completeLogin(fragment.currentUser, true);
			if (fragment.verifyDialog != null) {
				fragment.verifyDialog = null;
			}
		} else if (result != null && (result.getMsgCode() == 3048L)) {
			fragment.showCloseTestDialog(result,
					"", 0, true);
		} else if (result != null && (result.getMsgCode() == 3052L)) {
			fragment.showCloseTestDialog(result, "",
					2, true);
		} else if (result != null && (result.getMsgCode() == 3049L)) {
			fragment.showCloseTestDialog(result, "",
					1, true);
		} else {
			if (result != null && !TextUtils.isEmpty(result.getMsg())) {
				fragment.showToast(result.getMsg());
			} else {
				fragment.showToast(fragment.context.getString(ResourceLookup.StringRes.dcnLoginFailed));
			}
			if (CallbackHolder.loginCallbackListener != null) {
				CallbackHolder.loginCallbackListener.callback(
						2001,
						new LoginInfo(result != null ? result.getMsg() : null));
			}
			if (fragment.verifyDialog != null) {
				fragment.verifyDialog = null;
			}
		}
		// Runs for every branch once the fragment is attached, including the two verification
		// branches.
		fragment.dismissLoading();
	}

}
