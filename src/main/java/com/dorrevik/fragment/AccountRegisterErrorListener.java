/*
 * Handles a network error on the registration request with a bounded retry. While the static
 * loginRetryCount is below 3, it stops using HTTPS for request URLs, counts the attempt and sends
 * handler message 100016 after three seconds. Counts 0, 1 and 2 retry, so the fourth error resets
 * the count, shows a failure toast and reports code 2001 with the error message to the login
 * callback. thirdPartyRequesting is cleared on both paths.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

final class AccountRegisterErrorListener implements Response.ErrorListener {

	AccountRegisterErrorListener(LoginFragment loginFragment) {
		outer = loginFragment;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyerror) {
		// Errors that arrive after the fragment has lost its activity are ignored, and the retry
		// count keeps its value.
		if (outer.getActivity() == null) {
			return;
		} else {
			new StringBuilder("HttpReqCount register = ").append(LoginFragment.loginRetryCount);
			if (LoginFragment.loginRetryCount < 3) {
				RequestUrls.useHttps = false;
				outer.thirdPartyRequesting = false;
				LoginFragment.loginRetryCount = 1 + LoginFragment.loginRetryCount;
				outer.handler.sendEmptyMessageDelayed(100016, 3000L);
				return;
			} else {
				LoginFragment.loginRetryCount = 0;
				outer.dismissLoading();
				outer.showToast(outer.context.getString(ResourceLookup.StringRes.dcnRequestFailed));
				if (CallbackHolder.loginCallbackListener != null) {
					LoginInfo logininfo;
					if (volleyerror != null)
						logininfo = new LoginInfo(volleyerror.getMessage());
					else
						logininfo = new LoginInfo("");
					CallbackHolder.loginCallbackListener.callback(2001, logininfo);
				}
				outer.thirdPartyRequesting = false;
				return;
			}
		}
	}

	final LoginFragment outer;
}
