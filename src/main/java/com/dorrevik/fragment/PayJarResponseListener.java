package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class PayJarResponseListener implements Response.Listener<String>
{
	PayJarResponseListener(CommonWebviewFragment host)
	{
		this.webViewHost = host;
	}
	
	private void startJarPay(String payData) {
		CommonWebviewFragment.hideProgress(this.webViewHost);
		if (!TextUtils.isEmpty(payData)) {
			// The payload is kept on the host before launch. An empty response only hides the
			// progress and starts nothing.
			webViewHost.payJarUrl = payData;
			UPPayAssistEx.startPayByJAR(webViewHost.getActivity(), PayActivity.class, null, null, webViewHost.payJarUrl, "00");
		}
	}
	
	@Override
	public final void onResponse(String arg0)
	{
		this.startJarPay(arg0);
	}

	final CommonWebviewFragment webViewHost;
}
