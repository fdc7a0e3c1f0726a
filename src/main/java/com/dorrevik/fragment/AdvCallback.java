/*
 * Last link of the post-login chain that HideAndCheckRunnable starts. Whatever code and data the
 * ad step reports, it walks back through AdvRunnable and CheckAndDelayRunnable to the
 * LoginFragment and calls finishLogin with the user and false.
 */
package com.dorrevik.fragment;

import android.app.Activity;

import com.dorrevik.CallbackListener;
import com.dorrevik.data.to.UserTO;

final class AdvCallback implements CallbackListener {
    private final Activity activity;
    private final UserTO user;
    final AdvRunnable outer;

    AdvCallback(AdvRunnable outer, Activity activity, UserTO user) {
        this.outer = outer;
        this.activity = activity;
        this.user = user;
    }

	@Override
	public final void callback(int code, Object data) {
		proceedToNext();
	}
	
	private void proceedToNext() {
		outer.outer.outer.fragment.finishLogin(user, false);
	}

}
