/*
 * Handles the response of an account login request and routes it by message code. 2001 opens a
 * verification step: a GeetestHelper captcha when the verify type is 2, otherwise a
 * VerifyCodeDialog. 2000 completes the login, and 3048, 3052 and 3049 open the close-test dialog
 * with modes 0, 2 and 1. Any other code shows a toast and resets the panel. Verification callbacks
 * created here hold this listener, so they can reach the fragment and repeat the login. The static
 * LoginFragment.loginRequesting flag gates the handling and is cleared at the end.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.View;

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
 * 账号快速登录异步回调监听。
 * 
 * 
 */
final class AccountLoginListener implements Response.Listener<UserTO> {
	/**
	 * Read by GtVerifyCallback, VerifyDismissCallback and LoginCancelListener to reach the
	 * fragment.
	 */
	final  LoginFragment fragment;
	private final String accountName;
	private final boolean showLoading;
	/**
	 * Always false from the only constructor, so a user stored on the 2000 branch gets remember
	 * set to false.
	 */
	private final boolean remember;

	AccountLoginListener(LoginFragment fragment, boolean showLoading,
			String accountName) {
		this.fragment = fragment;
		this.showLoading = showLoading;
		this.accountName = accountName;
		this.remember = false;
	}

	@Override
	public void onResponse(UserTO response) {
		handleAccountLoginResponse(response);
	}

	private void handleAccountLoginResponse(UserTO tmpUser) {

		if (fragment.getActivity() == null) {
			return;
		}
		fragment.handler.removeMessages(100025);
		// The loading UI that is dismissed matches the mode the request started with: a dialog
		// when showLoading is true, otherwise the inline loading.
		if (showLoading) {
			fragment.dismissLoadingDialog();
		} else {
			fragment.dismissLoading();
		}
		if (TextUtils.isEmpty(accountName)) {
			fragment.passwordInput.setText(fragment.placeholderPassword);
		}
		// When loginRequesting has already been cleared, the response is ignored from here on, but
		// the loading UI above has already been dismissed.
		if (!LoginFragment.loginRequesting) {
			return;
		}

		if (tmpUser != null && tmpUser.getMsgCode() == 2001L) {
			if (tmpUser.getVerifyType() == 2) {
				GtVerifyTO gtVerifyTO = tmpUser.getGtVerify();
				GeetestHelper gt = new GeetestHelper(fragment);
				boolean isFullScreen = gtVerifyTO.getStatus() == 1;
				GtVerifyCallback callback = new GtVerifyCallback(this,
						showLoading);
				gt.showCaptcha(fragment.getActivity(), gtVerifyTO.getGtId(),
						gtVerifyTO.getChallenge(), isFullScreen, callback);
			} else {
				// 如果验证界面已经存在，则更新界面
				if (fragment.verifyDialog != null) {
					fragment.verifyDialog.setData(tmpUser);
				} else {
					fragment.verifyDialog = new VerifyCodeDialog(fragment.getActivity(),
							ResourceLookup.StyleRes.dcnDialogTheme, tmpUser);
				}
				// The submit listener is set again each time, so a reused dialog also retries
				// through this listener.
				fragment.verifyDialog.setListener(new VerifyDismissCallback(this));
				fragment.showDialog(fragment.verifyDialog,
						VerifyDialog.class.getName(), new LoginCancelListener(this));
			}
		} else if (tmpUser != null
				&& tmpUser.getMsgCode() == 2000L) {
			fragment.currentUser = tmpUser;
			fragment.currentUser.setRemember(remember);
			fragment.completeLogin(fragment.currentUser, true);
			if (fragment.verifyDialog != null) {
				fragment.verifyDialog = null;
			}
		} else if (tmpUser != null
				&& (tmpUser.getMsgCode() == 3048L)) {
			fragment.showCloseTestDialog(
					tmpUser, "", 0,
					true);
		} else if (tmpUser != null
				&& (tmpUser.getMsgCode() == 3052L)) {
			fragment.showCloseTestDialog(tmpUser, "",
					2, true);
		} else if (tmpUser != null
				&& (tmpUser.getMsgCode() == 3049L)) {
			fragment.showCloseTestDialog(tmpUser, accountName,
					1, true);
		} else {
			if (tmpUser != null && !TextUtils.isEmpty(tmpUser.getMsg())) {
				fragment.showToast(tmpUser.getMsg());
			} else {
				fragment.showToast(fragment.context
						.getString(ResourceLookup.StringRes.dcnLoginFailed));
			}
			// Clearing the password and secondVerifier and returning to mainLoginPanel with the
			// login button visible lets the user start over.
			fragment.passwordInput.setText("");
			fragment.secondVerifier = null;
			fragment.clipBgLayout.setVisibility(View.VISIBLE);
			fragment.changePanel(fragment.mainLoginPanel);
			fragment.loginButton.setVisibility(View.VISIBLE);
			if (CallbackHolder.loginCallbackListener != null) {
				// A null response sends this fixed fallback text; otherwise the server message is
				// passed as is, even when it is empty.
				String msg = "未知错误";
				if (tmpUser != null) {
					msg = tmpUser.getMsg();
				}
				CallbackHolder.loginCallbackListener.callback(
						2001,
						new LoginInfo(msg));
			}
			if (fragment.verifyDialog != null) {
				fragment.verifyDialog = null;
			}
		}

		// Reached by every branch that got past the loginRequesting check.
		LoginFragment.loginRequesting = false;
		fragment.hideLoadingIcon();
	}
}
