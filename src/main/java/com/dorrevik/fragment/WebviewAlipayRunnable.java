/*
 * Runs Alipay's PayTask with the given order info and reports the outcome to the fragment. Status
 * 9000 records success and reports 200, and 6001 reports -2. Status 8000 or any other status posts
 * a toast runnable to the fragment's handler and reports -1, with a different message for each
 * case.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.data.PayResult;

final class WebviewAlipayRunnable implements Runnable {
    final CommonWebviewFragment fragment;
    private final String orderInfo;

    WebviewAlipayRunnable(final CommonWebviewFragment paramCommonWebviewFragment, final String paramString) {
        this.fragment = paramCommonWebviewFragment;
        this.orderInfo = paramString;
    }

    public final void run() {
        // pay returns only when the payment flow ends, and its result string is parsed by
        // PayResult into resultStatus; toasts are posted through fragment.handler rather than
        // shown from this method.
        final String result = new PayTask(fragment.getActivity()).pay(orderInfo, true);
        final PayResult resultAliPay = new PayResult(result);
        final String resultStatus = resultAliPay.resultStatus;
        if (TextUtils.equals(resultStatus, "9000")) {
            CommonWebviewFragment.reportPaySuccess();
            fragment.notifyPayResult(200, "支付成功");
        } else if (TextUtils.equals(resultStatus, "6001")) {
            fragment.notifyPayResult(-2, "支付取消");
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                fragment.handler.post(new WebviewPayConfirmingToast(this));
                fragment.notifyPayResult(-1, "支付结果确认中");
            } else {
                fragment.handler.post(new WebviewPayFailedToast(this));
                fragment.notifyPayResult(-1, "支付失败");
            }
        }
    }

    private static CommonWebviewFragment getFragment(final WebviewAlipayRunnable task) {
        return task.fragment;
    }
}
