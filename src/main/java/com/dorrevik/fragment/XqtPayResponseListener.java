package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.xqt.now.paysdk.XqtPay;

import java.util.HashMap;
import java.util.Map;

/**
 * XqtPay支付网络响应
 *
 */
final class XqtPayResponseListener implements Response.Listener<String> {
    /**
     * fragment
     */
    final WebPageFragment2 owner;

    /**
     * 构造函数
     * @param fragment fragment实例
     */
    XqtPayResponseListener(WebPageFragment2 fragment) {
        this.owner = fragment;
    }


    /**
     * 网络请求回调函数
     * @param response 返回的字符串
     */
    @Override
    public void onResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                String[] tokens = response.split("&");
                Map<String, String> paramsMap = new HashMap<>();
                for (String str : tokens) {
                    String[] key_value = str.split("=", 2);
                    // A pair without "=" throws here; the catch below then clears the loading
                    // indicator and shows the payment error. When a key repeats, the later value
                    // wins. A value that itself contains "=" is kept whole, split only at the
                    // first "=".
                    paramsMap.put(key_value[0], key_value[1]);
                }

                // 解释一个HashMap,将它的值赋给相应的XqtPay中的静态变量
                XqtPay.consumerId = paramsMap.get("consumerId");
                XqtPay.mhtOrderName = paramsMap.get("mhtOrderName");                  // 订单标题
                XqtPay.mhtOrderAmt = paramsMap.get("mhtOrderAmt");                    // 订单金额
                XqtPay.mhtOrderDetail = paramsMap.get("mhtOrderDetail");              // 商户订单描述
                XqtPay.notifyUrl = paramsMap.get("notifyUrl");                        // 支付回调地址
                XqtPay.superid = paramsMap.get("superid");
                XqtPay.mhtOrderNo = paramsMap.get("mhtOrderNo");                      // 商户订单号
                XqtPay.payChannelType = paramsMap.get("payChannelType");              // 支付渠道
                XqtPay.sign = paramsMap.get("sign");                                  // 签名

                // 调起XqtPay支付
                XqtPay.Transit(owner.getActivity(), owner.paymentListener);
                // Return only after the payment has been started, so the error handling below runs
                // for an empty response or any exception.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 消除loading的显示，提示支付出错
        owner.dismissLoading();
        owner.toastPaymentError();
    }
}
