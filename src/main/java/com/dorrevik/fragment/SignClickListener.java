/*
 * Handles a tap on the sign-in control by showing a loading indicator and queuing a sign-in
 * request built from the user's token. The reply goes to SignResponseListener and failures go to
 * SignErrorListener.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.SignResult;

/*
 * Sends the daily sign-in request for the current user.
 */
final class SignClickListener implements View.OnClickListener {
	final UserCenterFragment fragment;

	SignClickListener(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		String url = RequestUrls.buildSignUrl(fragment.context, fragment.user.getToken());
		// The loading indicator shown here is hidden by whichever of the two listeners the request
		// completes through.
		fragment.showLoading("", null);
		GsonRequest request = new GsonRequest<>(1, url, new SignResponseListener(this),
				new SignErrorListener(this), null, SignResult.class);
		RequestManager.addRequest(fragment.context, request);
	}
}
