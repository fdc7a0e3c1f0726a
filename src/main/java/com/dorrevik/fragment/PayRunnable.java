/*
 * Runs on the UI thread. It closes the progress display, calls beginPayment, then starts the
 * plugin payment with a PayReceiver registered to get its result.
 */
package com.dorrevik.fragment;

final class PayRunnable implements Runnable {
    final PayResultCallback2 callback;
    private final String payInfo;

    PayRunnable(PayResultCallback2 payResultCallback2, String str) {
        this.callback = payResultCallback2;
        this.payInfo = str;
    }

    @Override
    public final void run() {
        this.callback.fragment.dismissProgress();
        WebPayFragment.beginPayment(this.callback.fragment);
        this.callback.fragment.wechatPayPlugin.setCallResultReceiver(new PayReceiver(this)).pay(this.payInfo);
    }
}
