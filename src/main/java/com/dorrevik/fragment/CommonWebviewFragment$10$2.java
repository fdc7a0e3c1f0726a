package com.dorrevik.fragment;

import android.widget.Toast;

/**
 * Shown on the handler when the Alipay payment failed.
 */
final class CommonWebviewFragment$10$2 implements Runnable {
    final CommonWebviewFragment$10 task;

    CommonWebviewFragment$10$2(CommonWebviewFragment$10 task) {
        this.task = task;
    }

    public final void run() {
        // This text is a literal, not a string resource, so it stays untranslated.
        Toast.makeText(task.fragment.context, "支付失败", Toast.LENGTH_SHORT).show();
    }
}
