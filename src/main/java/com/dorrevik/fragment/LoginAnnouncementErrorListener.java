/*
 * Volley error callback for the announcement request: if the fragment is still attached, it stops
 * loading, prints the stack trace, shows the clip background layout and clears the announcement
 * view's messages.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginAnnouncementErrorListener implements Response.ErrorListener {
	public void onErrorResponse(final VolleyError error) {
		// 如果已经detach，不做任何响应
		if (this.loginFragment.getActivity() == null) {
			return;
		}
		
		this.loginFragment.dismissLoading();
		error.printStackTrace();
		this.loginFragment.clipBgLayout.setVisibility(View.VISIBLE);
		this.loginFragment.announcementView.setMessages(null);
	}

	final LoginFragment loginFragment;

	LoginAnnouncementErrorListener(final LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}
}
