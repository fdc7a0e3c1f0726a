package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;

final class UrlResponseListener implements Response.Listener {
    private final String payInfo;
    final PayFragment payFragment;

    UrlResponseListener(PayFragment payFragment, String payInfo) {
        this.payFragment = payFragment;
        this.payInfo = payInfo;
    }

    private void handleResponse(String result) {
        try {
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(result)) {
                if (result.contains("service@mail.example")) {
                    PayFragment.markPayStarted(payFragment, this.payInfo);
                    PayFragment.handleMailResponse(payFragment, result);
                } else {
                    payFragment.webView.loadUrl(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PayFragment.onUrlRequestDone(payFragment);
        }
    }

    @Override
    public final void onResponse(Object o) {
        String s = (String) o;
        try {
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("service@mail.example")) {
                    PayFragment.markPayStarted(payFragment, this.payInfo);
                    PayFragment.handleMailResponse(payFragment, s);
                } else {
                    payFragment.webView.loadUrl(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PayFragment.onUrlRequestDone(payFragment);
        }
    }
}
