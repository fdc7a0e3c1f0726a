/*
 * Handles a failed user-login request. It hides loading, shows the login-failed toast, passes code
 * 2001 with the error text to the login callback, and clears the fragment's thirdPartyRequesting
 * flag.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

final class UserLoginErrorListener implements Response.ErrorListener {
    final LoginFragment fragment;

    UserLoginErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        new StringBuilder("HttpReqCount register phone = ").append(LoginFragment.loginRetryCount);
        fragment.dismissLoading();
        fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
        if (CallbackHolder.loginCallbackListener != null) {
            // A null error yields an empty message in the LoginInfo.
            CallbackHolder.loginCallbackListener.callback(2001,
                    new LoginInfo(error != null ? error.getMessage() : ""));
        }
        // This listener clears thirdPartyRequesting rather than calling resetLoginState.
        fragment.thirdPartyRequesting = false;
    }
}
