/*
 * On code submit, dismisses the fragment's verify dialog if it is showing, then repeats the
 * account login with the static isAutoLogin flag, the entered code and no captcha data.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

/**
 * 验证完成后关闭验证界面并重新登录
 * 
 */
final class VerifyDismissCallback implements VerifyCodePanel.OnCodeSubmitListener {
	final AccountLoginListener listener;

	VerifyDismissCallback(AccountLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSubmit(String code) {
		if (listener.fragment.verifyDialog != null
				&& listener.fragment.verifyDialog.isShowing()) {
			listener.fragment.verifyDialog.dismiss();
		}
		listener.fragment.loginWithAccount(LoginFragment.isAutoLogin, code,
				null);
	}
}
