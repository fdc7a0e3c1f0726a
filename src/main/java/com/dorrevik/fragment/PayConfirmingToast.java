/*
 * Runnable that PayResultCallback posts for status 8000; it shows a short toast (duration 0) on
 * the owning fragment's activity.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

final  class  PayConfirmingToast implements Runnable {
    final PayResultCallback callback;

    PayConfirmingToast(PayResultCallback payresultcallback) {
        super();
        callback = payresultcallback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.fragment.activity, "\u652F\u4ED8\u7ED3\u679C\u786E\u8BA4\u4E2D", 0).show();
    }
}
