/*
 * Handles a phone-login response by message code. On 2000 the result becomes the fragment's
 * current user, its username and password are copied into the input fields, and login completes
 * without broadcast. The codes 3048, 3052 and 3049 open the close-test dialog with modes 0, 2 and
 * 1, and other results become a toast. Loading is hidden and the login state reset after every
 * branch.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class PhoneLoginListener implements Response.Listener<UserTO> {
    final LoginFragment fragment;

    PhoneLoginListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    private void handleResult(UserTO result) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (result != null && result.getMsgCode() == 2000) {
            fragment.currentUser = result;
            fragment.accountInput.setText(fragment.currentUser.getUsername());
            fragment.passwordInput.setText(fragment
                    .currentUser.getPassword());
            fragment.completeLogin(fragment.currentUser, false);
        } else if (result != null && result.getMsgCode() == 3048) {
            fragment.showCloseTestDialog(result, "",
                    0, false);
        } else if (result != null && result.getMsgCode() == 3052) {
            fragment.showCloseTestDialog(result, "",
                    2, false);
        } else if (result != null && result.getMsgCode() == 3049) {
            fragment.showCloseTestDialog(result, "",
                    1, false);
        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            // Used only when the server supplied a message; the numeric code is prefixed with no
            // separator.
            Util.showToastLong(fragment.appContext, result.getMsgCode() + result.getMsg());
        } else {
            fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
        }
        fragment.dismissLoading();
        fragment.resetLoginState();
    }

    @Override
    public void onResponse(UserTO response) {
        // With this check here, a detached fragment returns before handleResult, which repeats the
        // same test.
        if (fragment.getActivity() == null) return;
        handleResult(response);
    }
}
