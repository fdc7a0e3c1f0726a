/*
 * Opens the sign-in details web page for the current user, using a URL built from the user id and
 * token. It becomes the sign layout's click handler only after a successful sign-in.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.Util;

/*
 * Opens the sign-in details page once the user has signed in.
 */
final class SignDetailClickListener implements View.OnClickListener {
	final SignResponseListener responseListener;

	SignDetailClickListener(SignResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	@Override
	public final void onClick(View view) {
		// The fragment is reached through the response listener's click listener.
		UserCenterFragment fragment = responseListener.clickListener.fragment;
		Util.getUserTO(fragment.context);
		String url = RequestUrls.getSignDetailUrl(fragment.context, fragment.user.getUserId(),
				fragment.user.getToken());
		Util.openWebView(fragment.context, url, "");
	}
}
