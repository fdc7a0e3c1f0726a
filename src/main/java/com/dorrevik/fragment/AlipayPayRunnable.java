/*
 * Runs the Alipay SDK's PayTask.pay with the order string on the thread that runs it, then sends
 * the returned string as a what-1 message to a new main-looper handler, where
 * PayResultHandlerCallback parses it.
 */
package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayRunnable implements Runnable {

	private final String payParams;
	final RechargeFragment fragment;

	AlipayPayRunnable(RechargeFragment fragment, String payParams) {
		super();
		this.fragment = fragment;
		this.payParams = payParams;
	}
	
	@Override
	public void run() {
		PayTask alipay = new PayTask(fragment.getActivity());
		String result = alipay.pay(payParams);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		new Handler(Looper.getMainLooper(), new PayResultHandlerCallback(fragment)).sendMessage(msg);
	}
}
