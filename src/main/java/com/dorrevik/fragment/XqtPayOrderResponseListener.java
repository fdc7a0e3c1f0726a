/*
 * Turns the order response into XqtPay's static order fields and starts the payment. The response
 * is a query-style string of key=value pairs joined by '&'. An empty response or any failure
 * dismisses the loading dialog and reports failure instead.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.xqt.now.paysdk.XqtPay;

import java.util.HashMap;
import java.util.Map;

/**
 * XqtPay支付调用.
 */
final class XqtPayOrderResponseListener implements Response.Listener {
  final PayFragment fragment;

  XqtPayOrderResponseListener(final PayFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onResponse(final Object response) {
    handleResult((String) response);
  }

  private void handleResult(final String result) {
    if (!TextUtils.isEmpty(result)) {
      try {
        final String[] temps = result.split("&");
        Map<String, String> map = new HashMap();
        for (String temp : temps) {
          // Splitting only at the first '=' keeps any '=' inside values, e.g. "sign=ab=c" gives
          // the key sign and the value ab=c. A pair without '=' throws and ends in the failure
          // path, and repeated keys keep the last value.
          String[] t = temp.split("=", 2);
          map.put(t[0], t[1]);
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

        XqtPay.Transit(fragment.getActivity(), fragment.xqtPayListener);
        // Success returns here, without dismissing the loading dialog or reporting failure.
        return;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    fragment.dismissLoading();
    PayFragment.onXqtFailed(fragment);
  }
}
