/*
 * Runnable, posted by AlipayRunnable, that shows a short toast saying the payment failed.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

/**
 * 支付结果失败的提示toast
 */
final class PayFailedToast implements Runnable {
    /**
     * 发起支付的AlipayRunnable
     */
    final AlipayRunnable runner;

    /**
     * 构造函数
     * @param o AlipayRunnable实例
     */
    PayFailedToast(AlipayRunnable o) {
        this.runner = o;
    }

    /**
     * 生成支付失败toast
     */
    @Override
    public void run() {
        // The context comes from the runner's owner, so the fragment's appContext must be set when
        // this runs.
        Toast.makeText(runner.owner.appContext, "支付失败", Toast.LENGTH_SHORT).show();
    }
}
