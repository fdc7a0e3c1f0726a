/*
 * Passes the stored order string to PayTask.pay with the fragment's activity, then sends the
 * returned result string to the fragment's handler as a message whose what is 1, where the
 * fragment reads it.
 */
package com.dorrevik.fragment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayRunnable implements Runnable {
    private final String payInfo;
    final PayFragment payFragment;

    AlipayPayRunnable(PayFragment payFragment, String payInfo) {
        this.payFragment = payFragment;
        this.payInfo = payInfo;
    }

    @Override
    public final void run() {
        String result = new PayTask(payFragment.getActivity()).pay(this.payInfo, true);
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        payFragment.handler.sendMessage(message);
    }
}
