package com.dorrevik.fragment;

/**
 * Posted by the remark listener to retry loading remarks after a failed request.
 */
final class LoginFragment$31$1 implements Runnable {

	LoginFragment$31$1(LoginFragment$31 parent) {
		outer = parent;
	}

	@Override
	public final void run() {
		outer.outer.loadUserRemarks();
	}

	final LoginFragment$31 outer;
}
