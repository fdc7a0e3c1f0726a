/*
 * Runs on the fragment's handler after CheckAndDelayRunnable's delay. It calls Util.showAdv for
 * the captured activity and passes an AdvCallback that finishes the login for the same user.
 */
package com.dorrevik.fragment;

import android.app.Activity;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Util;

final class AdvRunnable implements Runnable {
    private final Activity activity;
    private final UserTO user;
    final CheckAndDelayRunnable outer;

    AdvRunnable(CheckAndDelayRunnable outer, Activity activity, UserTO user) {
        this.outer = outer;
        this.activity = activity;
        this.user = user;
    }

	@Override
	public final void run() {
		Util.showAdv(activity, 2, new AdvCallback(this, activity,
			user));
	}

}
