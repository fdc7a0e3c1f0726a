/*
 * First step of the post-login chain. On the activity's UI thread it hides clipBgLayout, then
 * queues CheckAndDelayRunnable with the same flag and user. That runnable schedules the ad step,
 * which leads through AdvCallback to finishLogin.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;

final class HideAndCheckRunnable implements Runnable {
    private final boolean flag;
    private final UserTO user;
    final LoginFragment fragment;

    HideAndCheckRunnable(LoginFragment fragment, boolean flag, UserTO user) {
        this.fragment = fragment;
        this.flag = flag;
        this.user = user;
    }

	@Override
	public final void run() {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				fragment.clipBgLayout.setVisibility(View.INVISIBLE);
			}
		});
		fragment.getActivity().runOnUiThread(new CheckAndDelayRunnable(this, flag, user));
	}
}
