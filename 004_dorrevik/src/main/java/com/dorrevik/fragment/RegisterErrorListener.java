/*
 * Handles a failed registration request for LoginFragment. While the static retry counter on
 * LoginFragment is below three, it schedules another attempt through the fragment's handler. Once
 * the limit is reached, it reports the failure to the user and to the external callback. The
 * counter is static, so every instance of this listener shares it.
 */
package com.dorrevik.fragment;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ApiConfig;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

final class RegisterErrorListener implements Response.ErrorListener {
    final LoginFragment fragment;

    RegisterErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A detached fragment has no UI to update, so the error is dropped and the retry counter
        // is left as it is.
        if (fragment.getActivity() == null) {
            return;
        }
        new StringBuilder("HttpReqCount register = ").append(LoginFragment.sLoginRetryCount);
        // retry the registration up to three times, three seconds apart
        if (LoginFragment.sLoginRetryCount < 3) {
            ApiConfig.retryEnabled = false;
            fragment.resetLoginState();
            LoginFragment.sLoginRetryCount++;
            // Message 100016 is posted three seconds later. With the counter at 2, one more retry
            // is scheduled and the counter becomes 3, so the next failure takes the else branch.
            fragment.mHandler.sendEmptyMessageDelayed(100016,
                    3000L);
        } else {
            // Resetting to zero before reporting gives a later registration a fresh three retries.
            LoginFragment.sLoginRetryCount = 0;
            fragment.dismissLoading();
            fragment.showToast(fragment.appContext
                    .getString(ResourceLookup.StringRes.dcnRegisterFailed));
            if (CallbackHolder.listener != null) {
                CallbackHolder.listener.callback(2001,
                        new LoginInfo(error != null ? error.getMessage() : ""));
            }
            fragment.resetLoginState();
        }
    }
}
