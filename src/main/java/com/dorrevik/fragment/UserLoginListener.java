/*
 * Handles a user login response by message code. 2000 shows a success toast, fills the input
 * fields and completes the login. 2001 starts a captcha or a verify-code dialog whose callbacks
 * lead to the register response listeners. 3048, 3052 and 3049 open the close-test dialog, and any
 * other code shows a toast. Every branch past the attach check dismisses the loading UI and clears
 * the fragment's thirdPartyRequesting flag.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 登录异步回调监听。
 * 
 */
final class UserLoginListener implements Response.Listener<UserTO> {
	final LoginFragment fragment;

	UserLoginListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(UserTO response) {
		handleUserResponse(response);

	}

	private void handleUserResponse(final UserTO mUser) {
		if (fragment.getActivity() == null) {
			return;
		}
		// A null response is handled before any message code is read, with its own toast and
		// cleanup.
		if (mUser == null) {
			fragment.showToast(fragment.context.getString(ResourceLookup.StringRes.dcnRequestFailed));
			fragment.dismissLoading();
			fragment.thirdPartyRequesting = false;
			return;
		}
		if (mUser.getMsgCode() == 2000L) {
			Util.showToast(fragment.getActivity(), fragment.context
					.getString(ResourceLookup.StringRes.dcnSuccessToast));
			fragment.currentUser = mUser;
			// The text typed in accountInput is saved as the login account before the next line
			// overwrites the field with the user's name, so this order matters.
			fragment.currentUser.setLoginAccount(fragment.accountInput.getText().toString());
			fragment.accountInput.setText(fragment.currentUser.getName());
			fragment.passwordInput.setText(fragment.currentUser.getPassword());
			fragment.completeLogin(fragment.currentUser, true);
		} else if (mUser.getMsgCode() == 2001L) {
			if (mUser.getVerifyType() == 2) {
				GtVerifyTO gtVerifyTO = mUser.getGtVerify();
				GeetestHelper gt = new GeetestHelper(fragment);
				boolean isFullScreen = gtVerifyTO.getStatus() == 1;
				// Both verification paths hand off to register response listeners, not to login
				// ones.
				AccountRegisterCaptchaCallback callback = new AccountRegisterCaptchaCallback(new AccountRegisterResponseListener(fragment));
				gt.showCaptcha(fragment.getActivity(), gtVerifyTO.getGtId(),
						gtVerifyTO.getChallenge(), isFullScreen, callback);
			} else {
				// 如果验证界面已经存在，则更新界面
				if (fragment.verifyDialog != null) {
					fragment.verifyDialog.setData(mUser);
				} else {
					fragment.verifyDialog = new VerifyCodeDialog(fragment.getActivity(),
							ResourceLookup.StyleRes.dcnDialogTheme, mUser);
				}
				fragment.verifyDialog.setListener(new RegisterVerifyListener(new RegisterResponseListener(fragment)));
				fragment.showDialog(fragment.verifyDialog, VerifyDialog.class.getName());
			}
		} else if (mUser.getMsgCode() == 3048L) {
			fragment.showCloseTestDialog(mUser,
					"", 0, true);
		} else if (mUser.getMsgCode() == 3052L) {
			fragment.showCloseTestDialog(mUser,
					"", 2, true);
		} else if (mUser.getMsgCode() == 3049L) {
			fragment.showCloseTestDialog(mUser,
					"", 1, true);
		} else {
			String msg = mUser.getMsg();
			// An empty or null server message falls back to the request-failed text.
			if (TextUtils.isEmpty(msg)) {
				msg = fragment.context.getString(ResourceLookup.StringRes.dcnRequestFailed);
			}
			fragment.showToast(msg);
		}
		fragment.dismissLoading();
		fragment.thirdPartyRequesting = false;
	}

}
