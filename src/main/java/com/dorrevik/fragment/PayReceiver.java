/*
 * Receives the result of a payment made through the ipaynow WeChat pay plugin and reports it to
 * the WebPayFragment, which it reaches through PayRunnable and PayResultCallback2. The response
 * code picks an outcome. Each outcome goes to WebPayFragment.handlePayResult with the fragment,
 * its activity, a status word and a success flag.
 */
package com.dorrevik.fragment;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

final class PayReceiver implements ReceivePayResult {
    final PayRunnable runnable;

    PayReceiver(PayRunnable payRunnable) {
        this.runnable = payRunnable;
    }

    public final void onIpaynowTransResult(ResponseParams responseParams) {
        if (responseParams == null) {
            // A null result reports nothing, so the fragment gets no outcome for that payment.
            return;
        }
        String str = responseParams.respCode;
        String str2 = responseParams.errorCode;
        String str3 = responseParams.respMsg;
        StringBuilder stringBuilder = new StringBuilder();
        // "00" reports success to the fragment, "02" a cancel and every other code a failure; the
        // message string is not shown or passed on.
        if (str.equals("00")) {
            stringBuilder.append("交易状态:成功");
            // Only this branch passes true as the success flag.
            WebPayFragment.handlePayResult(this.runnable.callback.fragment, this.runnable.callback.fragment.activity, "SUCCESS", true);
        } else if (str.equals("02")) {
            stringBuilder.append("交易状态:取消");
            WebPayFragment.handlePayResult(this.runnable.callback.fragment, this.runnable.callback.fragment.activity, "CANCEL", false);
        } else if (str.equals("01")) {
            stringBuilder.append("交易状态:失败").append("\n错误码:").append(str2).append("原因:" + str3);
            WebPayFragment.handlePayResult(this.runnable.callback.fragment, this.runnable.callback.fragment.activity, "FAILED", false);
        } else if (str.equals("03")) {
            stringBuilder.append("交易状态:未知").append("\n" + ("原因:" + str3));
            WebPayFragment.handlePayResult(this.runnable.callback.fragment, this.runnable.callback.fragment.activity, "FAILED", false);
        } else {
            stringBuilder.append("respCode=").append(str).append("\n").append("respMsg=").append(str3);
            WebPayFragment.handlePayResult(this.runnable.callback.fragment, this.runnable.callback.fragment.activity, "FAILED", false);
        }
    }
}
