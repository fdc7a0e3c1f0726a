/*
 * Shows a short toast saying the payment failed; PayResultHandlerCallback posts it for any status
 * other than 9000 and 8000.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

final class ShowFailedToast implements Runnable {

	final PayResultHandlerCallback callback;

	ShowFailedToast(PayResultHandlerCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		Toast.makeText(callback.fragment.appContext, "支付失败", Toast.LENGTH_SHORT).show();
	}
}
