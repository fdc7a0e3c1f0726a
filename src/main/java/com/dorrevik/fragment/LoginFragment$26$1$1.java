package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

/**
 * Runs the login retry on the UI thread with the challenge result and an empty code.
 */
final class LoginFragment$26$1$1 implements Runnable {

	LoginFragment$26$1$1(LoginFragment$26$1 parent, String account, String password, GtSecondVerifyTO secondVerify) {
		outer = parent;
		
		this.account = account;
		this.password = password;
		this.secondVerify = secondVerify;
	}

	@Override
	public final void run() {
		outer.outer.outer.loginByPhoneNumAndCode(account, password, "", secondVerify);
	}

	private final String account;

	private final GtSecondVerifyTO secondVerify;

	final LoginFragment$26$1 outer;
	private final String password;
}
