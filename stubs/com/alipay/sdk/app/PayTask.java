package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (a billing service, not rebuilt here). A payment
 * answers that the user cancelled it (resultStatus 6001), unless a test's own call to setPaid(true)
 * made the payments succeed (9000). The answer has the SDK's text form
 * resultStatus={...};memo={...};result={...}.
 */
public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Test hook: true makes the following payments succeed, false makes them cancelled again. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public String pay(String orderInfo) {
		return pay(orderInfo, true);
	}

	/** Blocks like the SDK does, so callers run it off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={payment cancelled};result={}";
	}
}
