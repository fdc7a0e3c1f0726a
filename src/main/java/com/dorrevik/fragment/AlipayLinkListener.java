/*
 * Opens the Alipay app with a link built from the network response, then clears the fragment's
 * pending agreement-request flag.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

/**
 * 支付宝支付
 */
final class AlipayLinkListener implements Response.Listener<String> {
    /**
     * 所属fragment
     */
    final WebPageFragment2 owner;

    AlipayLinkListener(WebPageFragment2 fragment) {
        this.owner = fragment;
    }

    /**
     * 支付宝网络请求回调函数
     *
     * @param result 返回的字符串
     */
    @Override
    public void onResponse(String result) {
        try {
            owner.dismissLoading();
            // The response is appended unencoded after "url=". A null response makes concat throw,
            // and the catch below logs it.
            Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=".concat(result));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            owner.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally, so the flag is cleared whether or not the activity launch threw.
            owner.agreementRequestPending = false;
        }
    }
}
