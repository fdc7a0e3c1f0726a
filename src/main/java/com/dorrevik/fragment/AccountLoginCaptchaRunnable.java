/*
 * Runs on the UI thread to retry the account login with an empty verification code, the captcha's
 * second-verify result and the loading mode captured when the first reply arrived.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

final class AccountLoginCaptchaRunnable implements Runnable {

	AccountLoginCaptchaRunnable(AccountLoginCaptchaCallback parent, boolean loading, GtSecondVerifyTO secondVerify) {
		outer = parent;
		
		this.loading = loading;
		this.secondVerify = secondVerify;
	}

	@Override
	public final void run() {
		outer.outer.outer.loginWithAccount(loading, "", secondVerify);
	}

	private final boolean loading;

	private final GtSecondVerifyTO secondVerify;

	final AccountLoginCaptchaCallback outer;

}
