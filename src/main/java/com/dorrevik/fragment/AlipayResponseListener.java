package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;

/**
 * 支付宝APP支付回调.
 */
final class AlipayResponseListener implements Response.Listener {

    final PayFragment fragment;

    /**
     * 支付宝APP支付回调.
     */
    AlipayResponseListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 调用支付宝支付
     * 
     * @param url
     */
    private void loadReturnedUrl(String url) {
        try {
            fragment.dismissLoading();
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("android@merchant.example")) {
                    fragment.webView.loadUrl(url);
                } else {
                    PayFragment$9 runnable = new PayFragment$9(fragment, url);
                    new Thread(runnable).start();
                    fragment.dismissLoading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fragment.alipayBusy = false;
        }
    }

    @Override
    public void onResponse(Object response) {
        loadReturnedUrl((String) response);
    }

}
