/*
 * Retries a failed register request through the owner's handler while the shared static counter is
 * below 3. Each retry clears the owner's request flag, raises the counter and posts message 100016
 * after 3000 ms.
 */
package com.dorrevik.fragment;

import android.util.Log;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

final class RegisterRetryErrorListener implements Response.ErrorListener {
	final LoginFragment owner;

	RegisterRetryErrorListener(LoginFragment owner) {
		this.owner = owner;
	}
	@Override
	public final void onErrorResponse(VolleyError error) {
		// If the fragment is detached, nothing else runs and the counter keeps its value.
		if (owner.getActivity() == null) {
			return;
		}
		Log.i("com.dorrevik", new StringBuilder("HttpReqCount register = ").append(LoginFragment.loginRetryCount).toString());
		// Counting from 0, errors seen at counts 0, 1 and 2 schedule a retry. The next error, at
		// 3, resets the counter to 0 and reports failure through the toast and the callback.
		if (LoginFragment.loginRetryCount < 3) {
			owner.thirdPartyRequesting = false;

			LoginFragment.loginRetryCount++;
			owner.handler.sendEmptyMessageDelayed(100016, 3000);
		} else {
			LoginFragment.loginRetryCount = 0;
			
			owner.dismissProgress();
			owner.showToast(owner.context.getString(ResourceLookup.StringRes.dcnRegisterFailed));
			if (CallbackHolder.loginCallbackListener != null) {
				// 注册失败
				CallbackHolder.loginCallbackListener.callback(
						2001,
						new LoginInfo(error == null ? "" : error.getMessage()));
			}

			owner.thirdPartyRequesting = false;

		}
	}
}
