/*
 * Handles the server's reply to an Alipay request by first clearing the fragment's in-flight flag,
 * then acting on any non-empty reply.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;

final class AlipayUrlResponseListener implements Response.Listener {
	
	final RechargeFragment fragment;

	AlipayUrlResponseListener(RechargeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	private void handleAlipayResponse(String response) {
		fragment.alipayRequesting = false;
		if (!TextUtils.isEmpty(response)) {
			// A reply containing the fixed marker starts SDK payment; any other reply loads as a
			// page.
			if (response.contains("android@vendor.example")) {
				fragment.startAlipayPay(response);
			} else {
				fragment.webView.loadUrl(response);
			}
		}
	}

	@Override
	public void onResponse(Object response) {
		handleAlipayResponse((String) response);
	}
	
}
