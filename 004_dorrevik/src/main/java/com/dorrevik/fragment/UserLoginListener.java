/*
 * Handles a login response for LoginFragment by branching on the result's message code. On 2000 it
 * stores the user, fills the account and password fields from it and completes login without
 * broadcast. The codes 3048, 3052 and 3049 open the verify dialog in modes 0, 2 and 1, and
 * anything else becomes a toast. Every branch then hides loading and resets the login state.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class UserLoginListener implements Response.Listener<UserTO> {
    final LoginFragment fragment;

    UserLoginListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs only while the fragment is attached; otherwise no field, dialog or loading state is
     * touched.
     */
    private void handleResult(UserTO result) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (result != null && result.getMsgCode() == 2000) {
            fragment.mPendingUser = result;
            fragment.mAccountInput.setText(fragment.mPendingUser.getUsername());
            fragment.mPasswordInput.setText(fragment
                    .mPendingUser.getPassword());
            fragment.onLoginSuccess(fragment.mPendingUser, false);
        } else if (result != null && result.getMsgCode() == 3048) {
            fragment.showVerifyDialog(result, "",
                    0, false);
        } else if (result != null && result.getMsgCode() == 3052) {
            fragment.showVerifyDialog(result, "",
                    2, false);
        } else if (result != null && result.getMsgCode() == 3049) {
            fragment.showVerifyDialog(result, "",
                    1, false);
        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            // The code and message are joined with no separator, so code 4001 with message "x"
            // shows "4001x".
            Util.showToastLong(fragment.appContext, result.getMsgCode() + result.getMsg());
        } else {
            fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
        }
        fragment.dismissLoading();
        fragment.resetLoginState();
    }

    @Override
    public void onResponse(UserTO response) {
        handleResult(response);
    }
}
