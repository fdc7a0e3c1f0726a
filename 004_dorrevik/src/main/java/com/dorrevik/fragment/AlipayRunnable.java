/*
 * Runs an Alipay payment for one order string and reports the outcome through the owning fragment.
 * run() creates a PayTask, blocks in pay(), and reads resultStatus from the wrapped PayResult. For
 * a non-success status it posts a PayConfirmingToast or PayFailedToast to owner.handler.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.data.PayResult;

/**
 * 支付宝支付请求
 */
final class AlipayRunnable implements Runnable {
    /**
     * 订单信息
     */
    private final String orderInfo;
    /**
     * 所属fragment
     */
    final WebPageFragment2 owner;

    /**
     * 构造函数
     * @param fragment fragment实例
     * @param orderInfo 订单信息
     */
    AlipayRunnable(WebPageFragment2 fragment, String orderInfo) {
        this.owner = fragment;
        this.orderInfo = orderInfo;
    }

    /**
     * 支付宝请求
     */
    @Override
    public void run() {
        PayTask payTask = new PayTask(owner.getActivity());
        // pay() returns only once the payment flow ends, and its raw result string is parsed by
        // PayResult.
        String result = payTask.pay(orderInfo);
        PayResult alipayResult = new PayResult(result);
        String resultStatus = alipayResult.resultStatus;
        // Status "9000" posts nothing; "8000" posts the confirming toast; any other status,
        // including null, posts the failure toast.
        if (TextUtils.equals(resultStatus, "9000")) {
            Context context = owner.appContext;
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                // Both toasts go through owner.handler rather than being shown here, so they run
                // on that handler's thread.
                owner.handler.post(new PayConfirmingToast(this));
            } else {
                owner.handler.post(new PayFailedToast(this));
            }
        }
    }
}
