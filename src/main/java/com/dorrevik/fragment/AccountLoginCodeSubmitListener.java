/*
 * Takes the code typed into the verification panel, closes the verify dialog if it is showing and
 * retries the account login with that code and no captcha result.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

final class AccountLoginCodeSubmitListener implements VerifyCodePanel.OnCodeSubmitListener {

	AccountLoginCodeSubmitListener(AccountLoginResponseListener parent) {
		outer = parent;
	}

	@Override
	public final void onSubmit(String code) {
		if (outer.outer.verifyDialog != null && outer.outer.verifyDialog.isShowing())
			outer.outer.verifyDialog.dismiss();
		// Uses the fragment's static isAutoLogin as the loading mode, not the mode the response
		// listener was created with.
		outer.outer.loginWithAccount(LoginFragment.isAutoLogin, code, null);
	}

	final AccountLoginResponseListener outer;

}
