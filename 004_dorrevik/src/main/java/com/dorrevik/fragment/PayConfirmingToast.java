/*
 * Runnable, posted by AlipayRunnable, that shows a short toast saying the payment result is being
 * confirmed.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

/**
 * 支付结果确认中，显示toast提示
 */
final class PayConfirmingToast implements Runnable {
    /**
     * 发起支付的AlipayRunnable
     */
    final AlipayRunnable runner;

    /**
     * 构造函数
     * @param o AlipayRunnable实例
     */
    PayConfirmingToast(AlipayRunnable o) {
        this.runner = o;
    }

    /**
     * 显示提示信息
     */
    @Override
    public void run() {
        // The context comes from the runner's owner, so the fragment's appContext must be set when
        // this runs.
        Toast.makeText(runner.owner.appContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
    }
}
