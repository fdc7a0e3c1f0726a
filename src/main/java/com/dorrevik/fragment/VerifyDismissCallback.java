package com.dorrevik.fragment;

import com.dorrevik.widget.verify.Verifier;

/**
 * 验证完成后关闭验证界面并重新登录
 * 
 */
final class VerifyDismissCallback implements Verifier.OnVerifyListener {
	final AccountLoginListener listener;

	VerifyDismissCallback(AccountLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void onVerify(String code) {
		if (listener.fragment.verifyDialog != null
				&& listener.fragment.verifyDialog.isShowing()) {
			listener.fragment.verifyDialog.dismiss();
		}
		// The loading flag comes from the static LoginFragment.secondVerify, not from the
		// listener's own showLoading.
		listener.fragment.loginInBackground(LoginFragment.secondVerify, code,
				null);
	}
}
