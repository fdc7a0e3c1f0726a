package com.dorrevik.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.dorrevik.android.volley.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付网络响应
 */
final class UnionPayResponseListener implements Response.Listener<String> {
    /**
     * 所属fragment
     */
    final WebPageFragment2 owner;

    /**
     * 加载返回地址的WebView
     */
    private final WebView view;

    UnionPayResponseListener(WebPageFragment2 fragment, WebView view) {
        this.owner = fragment;
        this.view = view;
    }

    @Override
    public void onResponse(String result) {
        try {
            owner.dismissLoading();
            // An empty or null response only dismisses the loading indicator.
            if (!TextUtils.isEmpty(result)) {
                if (result.contains("http://")) {
                    view.loadUrl(result);
                } else {
                    // The whole response string is passed as-is, with no parsing.
                    UPPayAssistEx.startPayByJAR(owner.getActivity(), PayActivity.class, null, null, result, "00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is in finally, so the fragment's UnionPay request is finished even when loading
            // or launching throws.
            owner.finishUnionPayRequest();
        }
    }
}
