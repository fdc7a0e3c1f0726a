package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ sign-in SDK's session holder (a sign-in service, not rebuilt here). One
 * session per app id, opened by the stand-in Tencent.login.
 */
public class QQAuth {
	private static final Map<String, QQAuth> INSTANCES = new HashMap<String, QQAuth>();

	private final QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQAuth auth = INSTANCES.get(appId);
		if (auth == null) {
			auth = new QQAuth(appId);
			INSTANCES.put(appId, auth);
		}
		return auth;
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null && token.getAccessToken().length() > 0;
	}

	public void logout(Context context) {
		token.setSession(null, null);
	}

	public QQToken getQQToken() {
		return token;
	}
}
