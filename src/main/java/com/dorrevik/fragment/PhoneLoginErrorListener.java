/*
 * Handles a failed phone-login request. While the fragment is attached, it hides loading, shows
 * the login-failed toast, passes code 2001 with the error text to the login callback, and resets
 * the login state.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

final class PhoneLoginErrorListener implements Response.ErrorListener {
    final LoginFragment fragment;
    PhoneLoginErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.dismissLoading();
        fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
        if (CallbackHolder.loginCallbackListener != null) {
            // A null error yields an empty message rather than a null one in the LoginInfo.
            CallbackHolder.loginCallbackListener.callback(2001,
                    new LoginInfo(error != null ? error.getMessage() : ""));
        }
        fragment.resetLoginState();
    }
}
