/*
 * Volley success listener for the alipayclient.do request. A non-empty response is either loaded
 * into the WebView or, when it contains a fixed marker substring, passed to startCallbackThread.
 * Either way alipayInProgress is cleared, so requestAlipayPay accepts another attempt.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;

final class PayUrlResponseListener implements Response.Listener {
    final WebPayFragment fragment;

    PayUrlResponseListener(WebPayFragment webpayfragment) {
        super();
        fragment = webpayfragment;
    }

    private void handleResponseUrl(String s) {
        try {
            fragment.dismissProgress();
            // An empty or null response only dismisses the progress.
            if (!TextUtils.isEmpty(s)) {
                if (!s.contains("android@sdk.example")) {
                    fragment.webView.loadUrl(s);
                } else {
                    fragment.startCallbackThread(s);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            fragment.alipayInProgress = false;
        }
    }

    @Override
    public final void onResponse(Object response) {
        handleResponseUrl((String) response);
    }
}
