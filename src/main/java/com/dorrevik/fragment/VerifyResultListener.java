/*
 * On code submit, dismisses the verify dialog if it is showing, then calls loginByPhoneNumAndCode
 * with the stored account and password, the entered code and null as the last argument.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

/**
 * 验证弹出框回调。
 * 
 */
final class VerifyResultListener implements VerifyCodePanel.OnCodeSubmitListener {
	final LoginResultListener listener;
	private final String account;
	private final String password;
	
	VerifyResultListener(LoginResultListener listener, String account, String password) {
		this.listener = listener;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onSubmit(String code) {
		if (listener.fragment.verifyDialog != null && listener.fragment.verifyDialog.isShowing()) {
			listener.fragment.verifyDialog.dismiss();
		}
		listener.fragment.loginByPhoneNumAndCode(account, password, code, null);
	}

}
