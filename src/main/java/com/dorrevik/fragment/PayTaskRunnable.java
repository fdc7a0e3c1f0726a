/*
 * Runs the blocking PayTask.pay call off the main thread and sends its result string to the
 * fragment's handler as message what 1, where PayResultCallback parses it.
 */
package com.dorrevik.fragment;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/** 支付宝支付 */
final class PayTaskRunnable implements Runnable {
    private final String params;
    final RechargeFragment2 fragment;
    
    PayTaskRunnable(RechargeFragment2 fragment, String params) {
        this.fragment = fragment;
        this.params = params;
    }
    
    @Override
    public void run() {
        PayTask payTask = new PayTask(fragment.getActivity());
        String result = payTask.pay(params);
        Log.i("com.dorrevik", "result = " + result);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        fragment.mHandler.sendMessage(msg);
    }
}
