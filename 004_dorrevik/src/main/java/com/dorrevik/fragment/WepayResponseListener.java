/*
 * Handles the network response for a Wepay payment. The response is URL-decoded, parsed as JSON,
 * and passed to WepayPlugin to start the payment. The fragment's Wepay request is marked finished
 * in every case.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.android.volley.Response;
import com.wepayplugin.nfcstd.WepayPlugin;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * wepay 回调
 */
final class WepayResponseListener implements Response.Listener<String> {
    /**
     * fragment
     */
    final WebPageFragment2 owner;

    /**
     * 构造函数
     * @param fragment fragment实例
     */
    WepayResponseListener(WebPageFragment2 fragment) {
        this.owner = fragment;
    }

    /**
     * 网络请求回调，解析支付参数并调起wepay
     *
     * @param result 返回的字符串
     */
    @Override
    public void onResponse(final String result) {
        try {
            owner.dismissLoading();
            if (!TextUtils.isEmpty(result)) {
                try {
                    // The single-argument URLDecoder.decode uses the platform default charset.
                    // Turning the JSONObject back into text hands the plugin the parsed form, not
                    // the raw decoded string.
                    JSONObject jsonObject = new JSONObject(URLDecoder.decode(result));
                    WepayPlugin.getInstance().genWepayPayRequestJar(owner.getActivity(), jsonObject.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, an empty response or any exception.
            owner.finishWepayRequest();
        }
    }
}
