/*
 * Handles a failed register request by retrying a limited number of times, then reporting the
 * failure to the user and to the login callback.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.RequestHeaders;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResIds;

/**
 * 注册异步回调错误监听。
 * 
 */
final class RegisterErrorListener implements Response.ErrorListener {
	final LoginFragment fragment;

	RegisterErrorListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (fragment.getActivity() == null) {
			return;
		}
		new StringBuilder("HttpReqCount register = ").append(LoginFragment.registerRetryCount);
		// The retry counter is static on LoginFragment, so it is shared across instances. Values
		// 0, 1 and 2 each schedule a retry as handler message 100016 after 3000 ms. At 3 the
		// counter resets to 0 and the failure path runs, so one run allows three retries.
		if (LoginFragment.registerRetryCount < 3) {
			RequestHeaders.retryEnabled = false;
			fragment.endRequest();
			LoginFragment.registerRetryCount++;
			fragment.handler.sendEmptyMessageDelayed(
					100016, 3000);
			return;
		} else {
			LoginFragment.registerRetryCount = 0;
		}
		fragment.hideLoading();
		fragment.showError(fragment.resources.getString(ResIds.string.request_failed));
		if (CallbackHolder.loginCallbackListener != null) {
			// A null error is reported with an empty message.
			final String msg = error != null ? error.getMessage() : "";
			CallbackHolder.loginCallbackListener.callback(
					2001,
					new LoginInfo(msg));
		}
		fragment.endRequest();
	}

}
