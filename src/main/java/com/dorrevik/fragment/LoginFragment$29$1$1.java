package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

/**
 * Posted to the UI thread to retry the login with the challenge result and an empty code.
 */
final class LoginFragment$29$1$1 implements Runnable {

	LoginFragment$29$1$1(LoginFragment$29$1 parent, boolean loading, GtSecondVerifyTO secondVerify) {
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

	final LoginFragment$29$1 outer;

}
