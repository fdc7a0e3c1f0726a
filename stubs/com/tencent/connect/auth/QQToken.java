package com.tencent.connect.auth;

/**
 * Stand-in for the QQ sign-in SDK's session token (a sign-in service, not rebuilt here).
 */
public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;

	QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Set by the stand-in Tencent.login; null clears the session. */
	public void setSession(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
	}
}
