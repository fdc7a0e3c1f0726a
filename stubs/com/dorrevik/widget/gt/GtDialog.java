package com.dorrevik.widget.gt;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Geetest captcha dialog (an outside verification service that the SDK carried
 * under its own package; not rebuilt here). Once its result listener is set it answers on the main
 * thread: with the result a test's own call to setResult gave (a JSON text holding
 * geetest_challenge, geetest_validate and geetest_seccode), or else as if the user closed it.
 */
public class GtDialog extends Dialog {
	private static String result;

	private ResultListener resultListener;

	/**
	 * Ignores all three arguments, which the Geetest dialog needs to load its captcha.
	 */
	public GtDialog(Context context, String captchaId, String challenge, boolean offline) {
		super(context);
	}

	/** Only a test calls this; null returns to answering "closed by the user". */
	public static void setResult(String json) {
		result = json;
	}

	public void setResultListener(ResultListener listener) {
		resultListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					cancel();
					return;
				}
				resultListener.onReady(Boolean.TRUE);
				resultListener.onResult(true, result);
			}
		});
	}

	public interface ResultListener {
		void onResult(boolean success, String result);

		void onClose();

		void onReady(Boolean ready);
	}
}
