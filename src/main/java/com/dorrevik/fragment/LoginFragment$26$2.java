package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyView;

/**
 * Code-entry listener; it closes the dialog and then retries the login with the code.
 */
final class LoginFragment$26$2 implements VerifyView.OnVerifyListener {

	LoginFragment$26$2(LoginFragment$26 parent, String account, String password) {
		outer = parent;
		
		this.account = account;
		this.password = password;
	}

	@Override
	public final void onVerify(String code) {
		// isShowing is checked so that dismiss is not called on a dialog that is not shown.
		if (outer.outer.verifyDialog != null && outer.outer.verifyDialog.isShowing())
			outer.outer.verifyDialog.dismiss();
		outer.outer.loginWithSecondVerify(account, password, code, null);
	}

	private final String account;

	final LoginFragment$26 outer;
	private final String password;
}
