package com.dorrevik.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * Announcement load failure: falls back to the empty state.
 */
final class LoginFragment$9 implements Response.ErrorListener {
	public void onErrorResponse(final VolleyError error) {
		// 如果已经detach，不做任何响应
		if (this.loginFragment.getActivity() == null) {
			return;
		}
		
		this.loginFragment.dismissLoading();
		error.printStackTrace();
		// Shows the loading view and clears the adapter, matching the empty-result branch.
		this.loginFragment.clipBgLayout.setVisibility(View.VISIBLE);
		this.loginFragment.announcementView.setMessages((List) null);
	}

	final LoginFragment loginFragment;

	LoginFragment$9(final LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}
}
