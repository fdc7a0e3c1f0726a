/*
 * Handles a network error on a register request. It retries through the fragment handler up to
 * three times, then gives up with a toast and a failure callback. The count lives in the static
 * LoginFragment.loginRetryCount, shared across instances, and is reset to zero only when the
 * retries run out.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;

final class RegisterErrorListener implements Response.ErrorListener {
    final LoginFragment loginFragment;

    RegisterErrorListener(LoginFragment loginfragment) {
        loginFragment = loginfragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        if (loginFragment.getActivity() == null) {
            return;
        }
        new StringBuilder().append("HttpReqCount register = ")
                .append(LoginFragment.loginRetryCount);
        // retry the register request after a delay, at most three times
        if (LoginFragment.loginRetryCount < 3) {
            RequestUrls.useHttps = false;
            loginFragment.thirdPartyRequesting = false;
            LoginFragment.loginRetryCount++;
            loginFragment.handler.sendEmptyMessageDelayed(100016, 3000L);
            return;
        }
        LoginFragment.loginRetryCount = 0;
        // Loading stays visible through the retries and is dismissed only here.
        loginFragment.dismissLoading();
        loginFragment.showToast(loginFragment.context
                .getString(ResourceLookup.StringRes.dcnRegisterFailed));
        if (CallbackHolder.loginCallbackListener != null) {
            String errorMsg = "";
            // A null error sends an empty message to the callback; otherwise getMessage() is sent,
            // which can be null.
            if (volleyerror != null) {
                errorMsg = volleyerror.getMessage();
            }

            CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(errorMsg));
        }
        loginFragment.thirdPartyRequesting = false;
    }
}
