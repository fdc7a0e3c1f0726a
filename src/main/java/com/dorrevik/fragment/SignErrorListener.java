/*
 * Handles a failed sign-in request by showing a long toast with a fixed failure message and hiding
 * the loading indicator that SignClickListener showed before queuing the request.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class SignErrorListener implements Response.ErrorListener {
	final SignClickListener clickListener;

	SignErrorListener(SignClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Toast.makeText(clickListener.fragment.getAppContext(),
				clickListener.fragment.getString(ResourceLookup.StringRes.dcnSignRequestFailed), Toast.LENGTH_LONG).show();
		clickListener.fragment.dismissLoading();
	}
}
