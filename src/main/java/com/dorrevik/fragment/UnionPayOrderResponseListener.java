package com.dorrevik.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class UnionPayOrderResponseListener implements Response.Listener<String> {
    final CommonWebviewFragment fragment;
    private final WebView webView;
    private final String requestTag;

    UnionPayOrderResponseListener(final CommonWebviewFragment paramCommonWebviewFragment, final WebView paramWebView, final String paramString) {
        this.fragment = paramCommonWebviewFragment;
        this.webView = paramWebView;
        this.requestTag = paramString;
    }

    @Override
    public final void onResponse(final String response) {
        try {
            fragment.dismissProgress();
            if (!TextUtils.isEmpty(response)) {
                if( !response.contains("http://")) {
                    fragment.parseSeqId(requestTag);
                    UPPayAssistEx.startPayByJAR(fragment.getActivity(), PayActivity.class, null, null, response, "00");

                } else {
                    webView.loadUrl(response);
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            // Cleared in finally, including after an exception or an empty reply, so the fragment
            // can send its next view-URL request.
            fragment.viewUrlRequestPending = false;
        }
    }
}
