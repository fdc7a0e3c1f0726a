package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

final class UnionPayResponseListener implements Response.Listener {
    private final String payInfo;
    final RechargeFragment payFragment;

    UnionPayResponseListener(RechargeFragment payFragment, String payInfo) {
        this.payFragment = payFragment;
        this.payInfo = payInfo;
    }

    private void handleResponse(String result) {
        try {
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(result)) {
                if (result.contains("http://")) {
                    payFragment.webView.loadUrl(result);
                } else {
                    payFragment.parseSeqId(this.payInfo);
                    UPPayAssistEx.startPayByJAR(payFragment.getActivity(), PayActivity.class, null, null, result, "00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            payFragment.upmpRequesting = false;
        }
    }

    @Override
    public final void onResponse(Object o) {
        String s = (String) o;
        try {
            payFragment.dismissLoading();
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("http://")) {
                    payFragment.webView.loadUrl(s);
                } else {
                    payFragment.parseSeqId(this.payInfo);
                    UPPayAssistEx.startPayByJAR(payFragment.getActivity(), PayActivity.class, null, null, s, "00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            payFragment.upmpRequesting = false;
        }
    }
}
