package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class PayUrlCallback implements Response.Listener<String> {
    final WebPayFragment fragment;

    PayUrlCallback(WebPayFragment webPayFragment) {
        this.fragment = webPayFragment;
    }

    @Override
    public final void onResponse(String str) {
        try {
            this.fragment.dismissProgress();
            if (!TextUtils.isEmpty(str)) {
                if (str.contains("http://")) {
                    this.fragment.webView.loadUrl(str);
                } else {
                    UPPayAssistEx.startPayByJAR(this.fragment.getActivity(), PayActivity.class, null, null, str, "00");
                }
            }
        } catch (Exception e) {
            // Failures are only logged.
            e.printStackTrace();
        } finally {
            // Runs in finally so the fragment's UnionPay request state is released even when
            // loading or starting the plugin throws.
            WebPayFragment.onUnionPayRequestFinished(this.fragment);
        }
    }
}
