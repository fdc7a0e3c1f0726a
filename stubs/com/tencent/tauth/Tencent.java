package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK (a sign-in service, not rebuilt here). A login reports that the
 * user cancelled, unless a test's own call to setResult gave the reply the QQ app would send
 * (openid, access_token, nickname, gender); that reply then opens the session.
 */
public class Tencent {
	private static JSONObject result;

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	/** Only a test calls this; null returns to answering "cancelled". */
	public static void setResult(JSONObject reply) {
		result = reply;
	}

	public static JSONObject getResult() {
		return result;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * Answers before returning and shows no login screen; the QQ SDK answers only after one.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		if (result == null) {
			listener.onCancel();
			return;
		}
		QQAuth.createInstance(appId, context).getQQToken()
				.setSession(result.optString("openid"), result.optString("access_token"));
		listener.onComplete(result);
	}

	/** The stand-in starts no activity, so there is never a result to hand on. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}
