package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the QQ sign-in SDK's user-profile request (a sign-in service, not rebuilt here). It
 * answers with the profile part (all but openid and access_token) of the reply a test set on
 * Tencent.setResult, or reports that the user cancelled.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Answers before returning, where the SDK fetches the profile over the network.
	 */
	public void getUserInfo(IUiListener listener) {
		if (Tencent.getResult() == null || token.getAccessToken() == null) {
			listener.onCancel();
			return;
		}
		JSONObject profile = new JSONObject();
		try {
			Iterator<String> keys = Tencent.getResult().keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!key.equals("openid") && !key.equals("access_token")) {
					profile.put(key, Tencent.getResult().get(key));
				}
			}
		} catch (JSONException e) {
			listener.onCancel();
			return;
		}
		listener.onComplete(profile);
	}
}
