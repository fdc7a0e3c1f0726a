/*
 * Runs an Alipay payment for one pay-info string and posts the result string to the fragment's
 * handler as a message whose what is 1.
 */
package com.dorrevik.fragment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayRunnable implements Runnable {
    final WebPayFragment fragment;
    private final String payInfo;

    AlipayRunnable(WebPayFragment webPayFragment, String str) {
        this.fragment = webPayFragment;
        this.payInfo = str;
    }

    @Override
    public final void run() {
        // PayTask.pay blocks until the payment ends, so this runnable belongs on a worker thread.
        String pay = new PayTask(this.fragment.getActivity()).pay(this.payInfo, true);
        Message message = new Message();
        message.what = 1;
        message.obj = pay;
        this.fragment.handler.sendMessage(message);
    }
}
