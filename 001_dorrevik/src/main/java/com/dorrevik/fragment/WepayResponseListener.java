/*
 * Turns the server reply into a Wepay payment request started on the host activity, after hiding
 * the host's progress indicator.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

final class WepayResponseListener implements Response.Listener<String>
{
	WepayResponseListener(WebViewHost host)
	{
		this.webViewHost = host;
	}
	
	private void startWepayPay(String payData) {
		WebViewHost.hideWepayProgress(this.webViewHost);
		if (!TextUtils.isEmpty(payData)) {
			try {
				// The reply is URL-decoded as UTF-8 and parsed as JSON. Decoding or parsing errors
				// are printed and dropped, so a bad reply only hides the progress indicator.
				JSONObject jsonObj = new JSONObject(URLDecoder.decode(payData, "UTF-8"));
				WepayPlugin.getInstance().genWepayPayRequestJar(webViewHost.getActivity(), jsonObj.toString(), true);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void onResponse(String arg0)
	{
		this.startWepayPay(arg0);
	}

	final WebViewHost webViewHost;
}
