/*
 * Chooses between two ways of continuing a payment from the response string. Text containing the
 * fixed marker string is treated as order data: parseSeqId gets payInfo and startAlipayPay gets
 * the text. Any other non-empty text is loaded as a page in the fragment's webView. Empty or null
 * text only hides loading. Exceptions are printed and swallowed, and alipayRequesting is cleared
 * in finally on every path.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;

final class UrlResponseListener implements Response.Listener {
    private final String payInfo;
    final RechargeFragment payFragment;

    UrlResponseListener(RechargeFragment payFragment, String payInfo) {
        this.payFragment = payFragment;
        this.payInfo = payInfo;
    }

    private void handleResponse(String result) {
        try {
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(result)) {
                if (result.contains("service@mail.example")) {
                    payFragment.parseSeqId(this.payInfo);
                    payFragment.startAlipayPay(result);
                } else {
                    payFragment.webView.loadUrl(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            payFragment.alipayRequesting = false;
        }
    }

    @Override
    public final void onResponse(Object o) {
        String s = (String) o;
        try {
            // Loading is hidden before any branch, so it goes away even when the response is
            // empty.
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("service@mail.example")) {
                    payFragment.parseSeqId(this.payInfo);
                    payFragment.startAlipayPay(s);
                } else {
                    payFragment.webView.loadUrl(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            payFragment.alipayRequesting = false;
        }
    }
}
