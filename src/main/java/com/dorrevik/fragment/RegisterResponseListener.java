/*
 * Handles the server reply to a register request. Code 2000 stores the returned user, copies the
 * typed password into it, fills the login inputs and completes login. Code 2001 starts a captcha:
 * either GeetestHelper with an AccountRegisterCaptchaCallback wrapping a new
 * AccountRegisterResponseListener, or the fragment's shared VerifyCodeDialog with a
 * RegisterVerifyListener. Codes 3048, 3052 and 3049 open the close-test dialog, and other codes or
 * a null reply show a failure toast. The static getFragment returns a listener's fragment, and
 * RegisterVerifyListener is built with this listener.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyCodeDialog;

final class RegisterResponseListener implements Response.Listener {
    final LoginFragment loginFragment;

    RegisterResponseListener(LoginFragment loginfragment) {
        loginFragment = loginfragment;
    }

    @Override
    public final void onResponse(Object responseObject) {
        UserTO result = (UserTO) responseObject;

        if (loginFragment.getActivity() == null) {
            return;
        }
        // A null reply gets only the register-failed toast; no branch of this listener reports to
        // the login callback.
        if (result == null) {
            loginFragment.showToast(loginFragment.context.getString(ResourceLookup.StringRes.dcnRegisterFailed));
        } else {
            if (result.getCode() == 2000L) {
                Util.showToast(loginFragment.getActivity(),
                        loginFragment.context.getString(ResourceLookup.StringRes.dcnLoginSuccessString));
                loginFragment.currentUser = result;
                // Marked as a new registration before completeLogin runs.
                loginFragment.newAccountRegistered = true;
                // The password is read from loginPasswordInput, which still holds what was typed,
                // before the inputs are filled from the user.
                loginFragment.currentUser.setPassword(loginFragment.loginPasswordInput.getText().toString());
                loginFragment.accountInput.setText(loginFragment.currentUser.getUserName());
                loginFragment.passwordInput.setText(loginFragment.currentUser.getPassword());
                loginFragment.completeLogin(loginFragment.currentUser, true);
            } else if (result.getCode() == 2001) {
                // the server asks for a captcha: type 2 uses the gt captcha, others the verify code dialog
                if (result.getVerifyType() == 2) {
                    GtVerifyTO gTVerify = result.getGtVerify();
                    
                    // The captcha id here comes from getGt and the mode flag is true when
                    // getSuccess is 1, whereas the login reply uses getCaptchaId and captchaMode.
                    new GeetestHelper(loginFragment)
                            .showCaptcha(loginFragment.getActivity(), gTVerify.getGt(),
                            gTVerify.getChallenge(), gTVerify.getSuccess() == 1, new AccountRegisterCaptchaCallback(new AccountRegisterResponseListener(loginFragment)));
                } else {
                    // Reuses the fragment's single VerifyCodeDialog, refreshing it with this
                    // reply, or creates it.
                    if (loginFragment.verifyDialog != null) {
                        loginFragment.verifyDialog.setData(result);
                    } else {
                        loginFragment.verifyDialog = new VerifyCodeDialog(loginFragment.getActivity(), ResourceLookup.StyleRes
                                .dcnDialogStyle, result);
                    }

                    // RegisterVerifyListener is built with this listener, whose fragment
                    // getFragment returns.
                    loginFragment.verifyDialog.setListener(new RegisterVerifyListener(this));

                    loginFragment.showDialog(loginFragment.verifyDialog,
                            VerifyCodeDialog.class.getName());
                }
            } else if (3048L == result.getCode()) {
                // The close-test modes match the login reply: 3048 gives 0, 3052 gives 2 and 3049
                // gives 1.
                loginFragment.showCloseTestDialog(result, "", 0, true);
            } else if (3052L == result.getCode()) {
                loginFragment.showCloseTestDialog(result, "", 2, true);
            } else if (3049L == result.getCode()) {
                loginFragment.showCloseTestDialog(result, "", 1, true);
            } else {
                // An empty server message falls back to the register-failed string.
                String errMsg = TextUtils.isEmpty(result.getMsg()) ? loginFragment.context
                        .getString(ResourceLookup.StringRes.dcnRegisterFailed) : result.getMsg();
                loginFragment.showToast(errMsg);
            }
        }
        // Also runs while a captcha is shown, and clears thirdPartyRequesting rather than
        // requestPending.
        loginFragment.dismissLoading();
        loginFragment.thirdPartyRequesting = false;
    }

    /**
     * Static accessor that returns the fragment held by the given listener.
     */
    static LoginFragment getFragment(RegisterResponseListener listener) {
        return listener.loginFragment;
    }
}
