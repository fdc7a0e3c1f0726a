/*
 * Handles the string reply to a fragment view request. A reply containing a fixed marker address
 * is treated as order data: the fragment records the tag and starts its Alipay flow with it. Any
 * other non-empty reply is loaded as a URL in the given WebView.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.android.volley.Response;

final class AlipayOrderResponseListener implements Response.Listener<String> {
    final CommonWebviewFragment fragment;
    private final WebView webView;
    private final String requestTag;

    AlipayOrderResponseListener(final CommonWebviewFragment paramCommonWebviewFragment, final WebView paramWebView, final String paramString) {
        this.fragment = paramCommonWebviewFragment;
        this.webView = paramWebView;
        this.requestTag = paramString;
    }

    @Override
    public final void onResponse(final String response) {
        try {
            fragment.dismissProgress();
            // An empty or null reply does nothing beyond hiding progress and clearing
            // viewRequestPending in finally.
            if (!TextUtils.isEmpty(response)) {
                if( !response.contains("android@dorrevik.com")) {
                    webView.loadUrl(response);
                } else {
                    fragment.parseSeqId(requestTag);
                    fragment.startAlipay(response);
                }
            }
        } catch(Exception localException) {
            localException.printStackTrace();
        } finally {
            fragment.viewRequestPending = false;
        }
    }
}
