package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

/**
 * Code-entry listener; it retries the login with the static retryFlag as the loading argument.
 */
final class LoginFragment$29$2 implements VerifyCodePanel.OnCodeSubmitListener {

	LoginFragment$29$2(LoginFragment$29 parent) {
		outer = parent;
	}

	@Override
	public final void onSubmit(String code) {
		if (outer.outer.verifyDialog != null && outer.outer.verifyDialog.isShowing())
			outer.outer.verifyDialog.dismiss();
		outer.outer.loginWithAccount(LoginFragment.isAutoLogin, code, null);
	}

	final LoginFragment$29 outer;

}
