/*
 * Posted two minutes after a failed remarks reply, and asks the fragment to load the remarks
 * again.
 */
package com.dorrevik.fragment;

final class UserRemarksRetryRunnable implements Runnable {

	UserRemarksRetryRunnable(UserRemarksResponseListener parent) {
		outer = parent;
	}

	@Override
	public final void run() {
		outer.outer.loadUserRemarks();
	}

	final UserRemarksResponseListener outer;
}
