/*
 * Handles a login response for a request made with the username and password held by this
 * listener. On 2001 it reuses or creates the fragment's verify dialog and resubmits through
 * loginByPhoneNumAndCode with those credentials plus the entered code. On 2000 it stores the user
 * and completes login with broadcast, and 3048, 3052 and 3049 open the close-test dialog in modes
 * 0, 2 and 1. Other results show a toast and notify the login callback. It hides loading at the
 * end but does not call resetLoginState.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.verify.VerifyCodePanel;
import com.dorrevik.widget.verify.VerifyCodeDialog;

final class TokenLoginListener implements Response.Listener<UserTO> {
    final LoginFragment fragment;
    /**
     * Kept from the request so that a verification retry reuses the same credentials.
     */
    private final String username;
    private final String password;
    TokenLoginListener(LoginFragment fragment, String username, String password) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    private void handleResult(UserTO result) {
        new StringBuilder("result.msg_code = ").append(result != null ? result.getMsgCode() : 0);
        // A detached fragment gets no dialog, toast, callback or loading change.
        if (fragment.getActivity() == null) {
            return;
        }
        if (result != null && result.getMsgCode() == 2001) {
            // the server asks for a verification code first
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog.setData(result);
            } else {
                fragment.verifyDialog = new VerifyCodeDialog(
                        fragment.getActivity(),
                        ResourceLookup.StyleRes.dcnDialogLogin, result);
            }
            fragment.verifyDialog
                    .setListener(new VerifyCodePanel.OnCodeSubmitListener() {

                        @Override
                        public void onSubmit(String code) {
                            // The retry pairs the stored username and password with the typed code
                            // and passes null as the last argument.
                            fragment.loginByPhoneNumAndCode(username, password, code, null);
                        }
                    });

            fragment.showDialog(fragment.verifyDialog,
                    VerifyCodeDialog.class.getName());
        } else if (result != null && result.getMsgCode() == 2000) {
            fragment.currentUser = result;
            new StringBuilder("success mUser token= ").append(fragment.currentUser.getAccessToken());
            fragment.completeLogin(fragment.currentUser, true);
            // Clearing the reference after success means a later 2001 response builds a new
            // dialog.
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog = null;
            }
        } else if (result != null && result.getMsgCode() == 3048) {
            fragment.showCloseTestDialog(result, "",
                    0, true);
        } else if (result != null && result.getMsgCode() == 3052) {
            fragment.showCloseTestDialog(result, "",
                    2, true);
        } else if (result != null && result.getMsgCode() == 3049) {
            fragment.showCloseTestDialog(result, "",
                    1, true);
        } else {

            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                fragment.showToast(result.getMsg());
            } else {
                fragment.showToast(fragment.appContext
                        .getString(ResourceLookup.StringRes.dcnLoginFailed));
            }

            // The callback gets code 2001 and the server message, or an empty string when the
            // result is null.
            if (CallbackHolder.loginCallbackListener != null) {
                CallbackHolder.loginCallbackListener.callback(2001,
                        new LoginInfo(result != null ? result.getMsg() : ""));
            }
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog = null;
            }
        }
        // Reached from every branch after the attachment check, including while the verify dialog
        // is still open.
        fragment.dismissLoading();
    }

    @Override
    public void onResponse(UserTO response) {
        handleResult(response);
    }
}
