package com.dorrevik.fragment;

import android.widget.Toast;

/**
 * Shown on the handler when Alipay reports the payment as still being confirmed (8000).
 */
final class WebviewPayConfirmingToast implements Runnable {
    final WebviewAlipayRunnable task;

    WebviewPayConfirmingToast(WebviewAlipayRunnable task) {
        this.task = task;
    }

    public final void run() {
        // Posted to the fragment's handler, because a toast needs a thread with a looper.
        Toast.makeText(task.fragment.context, "支付结果确认中", Toast.LENGTH_SHORT).show();
    }
}
