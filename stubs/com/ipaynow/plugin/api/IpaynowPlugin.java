package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the iPayNow payment plug-in (a billing service, not rebuilt here). It starts its pay
 * screen for a result, as the plug-in does; the screen answers respCode "02" (cancelled), unless a
 * test's own call to setPaid(true) made it answer "00" (paid).
 */
public class IpaynowPlugin {
	/** Request code the pay screen is started with. */
	public static final int REQUEST_CODE = 4202;

	private static volatile boolean paid;

	/** Test hook: true makes the following payments succeed, false makes them cancelled again. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * payData goes unread here; the plug-in pays by it.
	 */
	public static void pay(Activity activity, String payData) {
		Intent intent = new Intent(activity, IpaynowActivity.class);
		intent.putExtra("payData", payData);
		intent.putExtra("respCode", paid ? "00" : "02");
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
