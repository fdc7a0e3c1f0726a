package com.dorrevik.fragment;

import android.support.v4.app.FragmentActivity;

import com.dorrevik.data.to.UserTO;

/**
 * Runs on the UI thread and decides, from the saved-account checks, how long to wait before the
 * ad.
 */
final class CheckAndDelayRunnable implements Runnable {
    private final boolean flag;
    private final UserTO user;
    final HideAndCheckRunnable outer;

    CheckAndDelayRunnable(HideAndCheckRunnable outer, boolean flag, UserTO user) {
        this.outer = outer;
        this.flag = flag;
        this.user = user;
    }

	@Override
	public final void run() {
		// The fragment may have detached between posting and running, and there is then no
		// activity to show anything in.
		if (outer.fragment.getActivity() == null) {
			return;
		}
		final FragmentActivity activity = outer.fragment.getActivity();
		boolean savedAccount = false;
		// The saved-account check runs only when flag is set, and the third-party check only if
		// that one did not match.
		if (flag) {
			savedAccount = outer.fragment.checkSecurityHint(user);
		}
		boolean savedThirdParty = false;
		if (!savedAccount) {
			savedThirdParty = outer.fragment.checkPasswordHint(user);
		}
		// if either check returned true the ad is shown after 30 s, otherwise the fragment is dismissed and the ad follows at once
		int delay = 0;
		if (savedAccount || savedThirdParty) {
			delay = 30000;
		} else {
			outer.fragment.close();
		}
		// The handler posts even after dismissFragment, so the ad still runs once the fragment is
		// closed.
		outer.fragment.handler.postDelayed(new AdvRunnable(this, activity, user),
			delay);
	}

}
