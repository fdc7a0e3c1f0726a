/*
 * Shows a short toast saying the payment result is being confirmed; PayResultHandlerCallback posts
 * it for status 8000.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

final class ShowConfirmingToast implements Runnable {

	final PayResultHandlerCallback callback;

	ShowConfirmingToast(PayResultHandlerCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		Toast.makeText(callback.fragment.appContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
	}
}
