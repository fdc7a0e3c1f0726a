/*
 * Handles the server's reply to a UnionPay request: it clears the fragment's in-flight flag, then
 * either loads a page or starts the UnionPay SDK.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class UnionPayUrlResponseListener implements Response.Listener {
	
	final RechargeFragment fragment;

	UnionPayUrlResponseListener(RechargeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	private void handleUnionPayResponse(String response) {
		fragment.upmpRequesting = false;
		if (!TextUtils.isEmpty(response)) {
			if (response.contains("http://")) {
				fragment.webView.loadUrl(response);
			} else {
				fragment.unionPayTn = response;
				UPPayAssistEx.startPayByJAR(fragment.getActivity(), PayActivity.class, null,
						null, fragment.unionPayTn, "00");
			}
		}
	}

	@Override
	public void onResponse(Object response) {
		handleUnionPayResponse((String) response);
	}
	
}
