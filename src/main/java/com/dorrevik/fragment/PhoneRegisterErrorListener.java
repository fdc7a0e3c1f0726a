/*
 * Handles a failed phone registration for LoginFragment by hiding progress, showing the
 * login-failed toast, reporting code 2001 with the error text to the shared callback when one is
 * set, and clearing requestPending.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;

class PhoneRegisterErrorListener implements Response.ErrorListener {

    private final LoginFragment outer;

    PhoneRegisterErrorListener(LoginFragment accountFragment) {
        outer = accountFragment;
    }

    @Override
    public void onErrorResponse(VolleyError ae) {
        new StringBuilder("HttpReqCount register phone = ").append(LoginFragment.loginRetryCount);
        outer.dismissProgress();
            outer.showToast(outer.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
            if (CallbackHolder.loginCallbackListener != null) {
                // A null error produces a LoginInfo with an empty message.
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(ae == null ? "" : ae.getMessage()));
            }
            outer.requestPending = false;

    }
}
