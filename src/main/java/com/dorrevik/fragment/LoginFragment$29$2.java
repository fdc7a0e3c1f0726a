package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyView;

/**
 * Code-entry listener; it retries the login with the static retryFlag as the loading argument.
 */
final class LoginFragment$29$2 implements VerifyView.OnVerifyListener {

	LoginFragment$29$2(LoginFragment$29 parent) {
		outer = parent;
	}

	@Override
	public final void onVerify(String code) {
		if (outer.outer.verifyDialog != null && outer.outer.verifyDialog.isShowing())
			outer.outer.verifyDialog.dismiss();
		LoginFragment.retryLogin(outer.outer, LoginFragment.retryFlag, code, null);
	}

	final LoginFragment$29 outer;

}
