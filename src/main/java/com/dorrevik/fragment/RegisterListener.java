/*
 * Handles a registration response for LoginFragment. On 2000 it shows a success toast, keeps the
 * result as the current user with the typed password, mirrors both into the account inputs and
 * completes login with broadcast. On 2001 it reuses or creates the fragment's verify dialog and
 * sends the entered code to loginWithVerify. The codes 3048, 3052 and 3049 open the close-test
 * dialog in modes 0, 2 and 1, and anything else is a toast. Loading and login state are cleared
 * after every branch.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.verify.VerifyCodePanel;
import com.dorrevik.widget.verify.VerifyCodeDialog;

final class RegisterListener implements Response.Listener<UserTO> {
    final LoginFragment fragment;

    RegisterListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    private void handleResult(UserTO result) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Testing null first lets the later branches read the code without repeating a null check.
        if (result == null) {
            fragment.showToast(fragment.appContext
                    .getString(ResourceLookup.StringRes.dcnRegisterFailed));
        } else if (result.getMsgCode() == 2000) {
            Util.showToast(
                    fragment.getActivity(),
                    fragment.appContext
                            .getString(ResourceLookup.StringRes.dcnRegisterSuccess));
            fragment.currentUser = result;
            // The password comes from what the user typed in loginPasswordInput and is set on the
            // user before passwordInput is filled from that user.
            fragment.currentUser.setPassword(fragment.loginPasswordInput
                    .getText().toString());
            fragment.accountInput.setText(fragment.currentUser.getUsername());
            fragment.passwordInput.setText(fragment
                    .currentUser.getPassword());
            fragment.completeLogin(fragment.currentUser, true);
        } else if (result.getMsgCode() == 2001) {
            // the server asks for a verification code first
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog.setData(result);
            } else {
                fragment.verifyDialog = new VerifyCodeDialog(
                        fragment.getActivity(),
                        ResourceLookup.StyleRes.dcnDialogLogin, result);
            }
            // The listener is set again on each pass, so a submitted code always goes to
            // loginWithVerify with a null second argument.
            fragment.verifyDialog
                    .setListener(new VerifyCodePanel.OnCodeSubmitListener() {
                        @Override
                        public void onSubmit(String code) {
                            fragment.loginWithVerify(code, null);
                        }
                    });

            fragment.showDialog(fragment.verifyDialog,
                    VerifyCodeDialog.class.getName());
        } else if (result.getMsgCode() == 3048) {
            fragment.showCloseTestDialog(result, "",
                    0, true);
        } else if (result.getMsgCode() == 3052) {
            fragment.showCloseTestDialog(result, "",
                    2, true);
        } else if (result.getMsgCode() == 3049) {
            fragment.showCloseTestDialog(result, "",
                    1, true);
        } else {
            // A blank server message falls back to the localized register-failed string.
            String msg = TextUtils.isEmpty(result.getMsg()) ? fragment.appContext
                    .getString(ResourceLookup.StringRes.dcnRegisterFailed)
                    : result.getMsg();
            fragment.showToast(msg);
        }
        fragment.dismissLoading();
        fragment.resetLoginState();
    }

    @Override
    public void onResponse(UserTO response) {
        handleResult(response);
    }
}
