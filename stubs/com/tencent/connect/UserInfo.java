package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Stand-in for the QQ sign-in SDK's user-profile request (a sign-in service, not rebuilt here). It
 * answers with the reply a test set on Tencent.setResult, or reports that the user cancelled.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (Tencent.getResult() == null || token.getAccessToken() == null) {
			listener.onCancel();
			return;
		}
		listener.onComplete(Tencent.getResult());
	}
}
