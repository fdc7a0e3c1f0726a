/*
 * Handles a Volley response holding a payment request as "&"-separated key=value pairs. It copies
 * nine named values into XqtPay's static fields and launches XqtPay.Transit with the fragment's
 * payListener. An empty response or a parse failure instead dismisses progress and clears the pay
 * state.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.xqt.now.paysdk.XqtPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付请求响应监听，解析返回参数并启动XqtPay支付
 */
final class PaymentResponseListener implements com.android.volley.Response.Listener {

    final CommonWebviewFragment fragment;

    PaymentResponseListener(CommonWebviewFragment frag) {
        fragment = frag;
    }

    private void parseAndStartXqtPay(String str) {
        if (!TextUtils.isEmpty(str)) {
            fragment.clearPayState();
            try {
                final String[] array = str.split("&");
                final Map<String, String> map = new HashMap<String, String>();
                for (String s : array) {
                    // The limit of 2 keeps a value containing "=" whole, so "sign=ab==" maps sign
                    // to "ab==". A pair without "=" throws on arrayStr[1] and ends in the cleanup
                    // below. A repeated key keeps its last value, and an absent key yields null.
                    String[] arrayStr = s.split("=", 2);
                    map.put(arrayStr[0], arrayStr[1]);
                }
                XqtPay.consumerId = map.get("consumerId");
                XqtPay.mhtOrderName = map.get("mhtOrderName");
                XqtPay.mhtOrderAmt = map.get("mhtOrderAmt");
                XqtPay.mhtOrderDetail = map.get("mhtOrderDetail");
                XqtPay.notifyUrl = map.get("notifyUrl");
                XqtPay.superid = map.get("superid");
                XqtPay.mhtOrderNo = map.get("mhtOrderNo");
                XqtPay.payChannelType = map.get("payChannelType");
                XqtPay.sign = map.get("sign");

                XqtPay.Transit(fragment.getActivity(), fragment.payListener);
                // On success the return skips the cleanup, so progress is not dismissed here.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fragment.dismissProgress();
        fragment.clearPayState();
    }

    @Override
    public final void onResponse(Object object) {
        // The cast expects a String response; any other type throws ClassCastException here,
        // outside the try.
        String str = (String) object;

        parseAndStartXqtPay(str);
    }
}
