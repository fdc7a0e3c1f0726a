/*
 * Receives the payment plugin's result and ends the pay flow on the RechargeFragment, reached
 * through PayStartRunnable and PayOrderListener. respCode 00 finishes with 200; 02 finishes with
 * -2; 01, 03 and any other code finish with -1. A null result is ignored, so finishPay is not
 * called.
 */
package com.dorrevik.fragment;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

final class IpaynowResultReceiver implements ReceivePayResult {
    final PayStartRunnable runnable;

    IpaynowResultReceiver(PayStartRunnable payStartRunnable) {
        this.runnable = payStartRunnable;
    }

    public final void onIpaynowTransResult(ResponseParams responseParams) {
        if (responseParams != null) {
            String respCode = responseParams.respCode;
            String errorCode = responseParams.errorCode;
            String respMsg = responseParams.respMsg;
            StringBuilder stringBuilder = new StringBuilder();
            if (respCode.equals("00")) {
                stringBuilder.append("交易状态:成功");
                // notifyPayResult runs after finishPay, with the fragment's appContext, and only
                // on success.
                runnable.orderListener.payFragment.finishPay(200, "支付成功");
                runnable.orderListener.payFragment.notifyPayResult(runnable.orderListener.payFragment.appContext, "SUCCESS");
            } else if (respCode.equals("02")) {
                stringBuilder.append("交易状态:取消");
                runnable.orderListener.payFragment.finishPay(-2, "支付取消");
            } else if (respCode.equals("01")) {
                stringBuilder.append("交易状态:失败\n");
                stringBuilder.append("错误码:").append(errorCode);
                stringBuilder.append(new StringBuilder("原因:").append(respMsg).toString());
                // Failure, unknown state and unrecognised codes all map to -1 with the same
                // message, so callers cannot tell them apart by code.
                runnable.orderListener.payFragment.finishPay(-1, "支付失败");
            } else if (respCode.equals("03")) {
                stringBuilder.append("交易状态:未知\n");
                stringBuilder.append(new StringBuilder("原因:").append(respMsg).toString());
                runnable.orderListener.payFragment.finishPay(-1, "支付失败");
            } else {
                stringBuilder.append("respCode=").append(respCode);
                stringBuilder.append("\n");
                stringBuilder.append("respMsg=").append(respMsg);
                runnable.orderListener.payFragment.finishPay(-1, "支付失败");
            }
        }
    }
}
