/*
 * Reacts to a failed register request. It logs the shared retry counter, hides progress and shows
 * the generic login-failed text. It then passes the error message to the global login callback
 * under code 2001, using an empty string when the error is null, and finally resets the owner's
 * register state.
 */
package com.dorrevik.fragment;

import android.util.Log;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.util.LoginCallbackHolder;
import com.dorrevik.util.R;

final class RegisterErrorListener implements Response.ErrorListener {
	final LoginFragment owner;

	RegisterErrorListener(LoginFragment owner) {
		this.owner = owner;
	}
	@Override
	public final void onErrorResponse(VolleyError error) {
		Log.i("com.dorrevik", new StringBuilder("HttpReqCount register phone = ").append(LoginFragment.loginRetryCount).toString());
		owner.dismissProgress();
		owner.showMessage(owner.context.getString(R.string.dcn_login_failed));
		if (LoginCallbackHolder.callback != null) {
			// 注册失败
			LoginCallbackHolder.callback.callback(
					2001,
					new LoginInfo(error == null ? "" : error.getMessage()));
		}

		LoginFragment.resetRegisterState(owner);
	}
}
