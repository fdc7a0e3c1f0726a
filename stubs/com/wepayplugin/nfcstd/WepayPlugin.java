package com.wepayplugin.nfcstd;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the WePay NFC payment plug-in (a billing service, not rebuilt here). It starts its
 * pay screen for a result with request code reqCod, as the plug-in does; the screen answers
 * "cancel" in the "result" extra, unless a test's own call to setPaid(true) made it answer
 * "success".
 */
public class WepayPlugin {
	/** Request code of the plug-in's pay screen; callers match onActivityResult against it. */
	public static final int reqCod = 4201;

	private static final WepayPlugin INSTANCE = new WepayPlugin();
	private static volatile boolean paid;

	public static WepayPlugin getInstance() {
		return INSTANCE;
	}

	/** Test hook: true makes the following payments succeed, false makes them cancelled again. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * payRequest and useNfc are not acted on; only setPaid decides the answer.
	 */
	public void genWepayPayRequestJar(Activity activity, String payRequest, boolean useNfc) {
		Intent intent = new Intent(activity, WepayActivity.class);
		intent.putExtra("request", payRequest);
		intent.putExtra("result", paid ? "success" : "cancel");
		activity.startActivityForResult(intent, reqCod);
	}
}
