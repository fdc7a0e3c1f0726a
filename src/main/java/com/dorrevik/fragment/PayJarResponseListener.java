/*
 * Handles the string response of a UnionPay request: it ends the request state on the host
 * fragment that started it, then launches the UnionPay JAR payment activity with the response as
 * the payload. The three constructors store different host types in one BaseFragment field, and
 * later code branches on the host's runtime type.
 */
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

	PayJarResponseListener(CommonWebFragment host) {
		this.webViewHost = host;
	}

	PayJarResponseListener(RechargeFragment2 host) {
		this.webViewHost = host;
	}

	/** 银联请求结束：关闭加载提示，清除所属页面的请求中标记 */
	private void requestDone() {
		// Only this host type has its progress hidden; the other two only clear their in-progress
		// flag, and any other host is left unchanged.
		if (webViewHost instanceof CommonWebviewFragment) {
			CommonWebviewFragment.hideProgress((CommonWebviewFragment) webViewHost);
		} else if (webViewHost instanceof CommonWebFragment) {
			((CommonWebFragment) webViewHost).udpayInProgress = false;
		} else if (webViewHost instanceof RechargeFragment2) {
			((RechargeFragment2) webViewHost).mUpayInProgress = false;
		}
	}
	
	private void startJarPay(String payData) {
		requestDone();
		if (!TextUtils.isEmpty(payData)) {
			// The payload is kept on the host before launch. An empty response only hides the
			// progress and starts nothing.
			if (webViewHost instanceof CommonWebviewFragment) ((CommonWebviewFragment) webViewHost).payJarUrl = payData;
			UPPayAssistEx.startPayByJAR(webViewHost.getActivity(), PayActivity.class, null, null, payData, "00");
		}
	}
	
	@Override
	public final void onResponse(String arg0)
	{
		this.startJarPay(arg0);
	}

	final BaseFragment webViewHost;
}
