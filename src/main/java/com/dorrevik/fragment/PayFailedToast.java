/*
 * Runnable that PayResultCallback posts for any status other than 9000 or 8000; it shows a short
 * toast on the fragment's activity.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

final  class  PayFailedToast implements Runnable {
    final PayResultCallback callback;

    PayFailedToast(PayResultCallback payresultcallback) {
        super();
        callback = payresultcallback;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.fragment.activity, "\u652F\u4ED8\u5931\u8D25", 0).show();
    }
}
