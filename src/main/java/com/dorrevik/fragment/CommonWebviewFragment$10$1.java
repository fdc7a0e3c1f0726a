package com.dorrevik.fragment;

import android.widget.Toast;

/**
 * Shown on the handler when Alipay reports the payment as still being confirmed (8000).
 */
final class CommonWebviewFragment$10$1 implements Runnable {
    final CommonWebviewFragment$10 task;

    CommonWebviewFragment$10$1(CommonWebviewFragment$10 task) {
        this.task = task;
    }

    public final void run() {
        // A toast needs a thread with a Looper, so this runs on the handler.
        Toast.makeText(task.fragment.context, "支付结果确认中", Toast.LENGTH_SHORT).show();
    }
}
