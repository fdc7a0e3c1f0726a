package com.dorrevik.fragment;

import android.widget.Toast;

/**
 * Shown on the handler when the Alipay payment failed.
 */
final class WebviewPayFailedToast implements Runnable {
    final WebviewAlipayRunnable task;

    WebviewPayFailedToast(WebviewAlipayRunnable task) {
        this.task = task;
    }

    public final void run() {
        // Shows only the toast; the runnable that posts this notifies the page on its own.
        Toast.makeText(task.fragment.context, "支付失败", Toast.LENGTH_SHORT).show();
    }
}
