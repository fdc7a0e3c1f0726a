package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay payment SDK's launcher (a billing service, not rebuilt here). It starts
 * the pay screen for a result, as the SDK does; the screen answers "cancel" in the "pay_result"
 * extra, unless a test's own call to setPaid(true) made it answer "success".
 */
public class UPPayAssistEx {
	/** Request code the pay screen is started with. */
	public static final int REQUEST_CODE = 10;

	private static volatile boolean paid;

	/** Test hook: true makes the following payments succeed, false makes them cancelled again. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Nothing here reads tn or mode, which the SDK pays by.
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		intent.putExtra("pay_result", paid ? "success" : "cancel");
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
