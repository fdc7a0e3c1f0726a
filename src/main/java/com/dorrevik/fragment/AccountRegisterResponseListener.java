/*
 * Handles the server reply to a registration request by message code. Code 2000 shows a success
 * toast, stores the user with the entered password, copies the credentials into the account inputs
 * and completes the login. Code 2001 asks for verification: type 2 opens a captcha and any other
 * type opens a code dialog, and both retry through loginWithVerify. Codes 3048, 3052 and 3049 open
 * the close-test dialog, while a null reply or any other code shows a toast. Each reply handled
 * while the fragment has an activity then dismisses loading and clears thirdPartyRequesting.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyDialog;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyCodePanel;

final class AccountRegisterResponseListener implements Response.Listener {

    AccountRegisterResponseListener(LoginFragment loginFragment) {
        outer = loginFragment;
    }

    private void handleUser(UserTO userto) {
        // Without an activity nothing is reset, so thirdPartyRequesting keeps its value.
        if (outer.getActivity() == null)
            return;
        if (userto == null) {
            outer.showToast(outer.context.getString(ResourceLookup.StringRes.dcnRequestFailed));
        } else if (userto.getMsgCode() == 2000L) {
            Util.showToast(outer.getActivity(), outer.context.getString(ResourceLookup.StringRes.dcnRegisterSuccess));
            outer.currentUser = userto;
            // The reply's password is replaced by the text in the login password field before it
            // is copied into the password input and passed to completeLogin.
            outer.currentUser.setPassword(outer.loginPasswordInput.getText().toString());
            outer.accountInput.setText(outer.currentUser.getUsername());
            outer.passwordInput.setText(outer.currentUser.getPassword());
            outer.completeLogin(outer.currentUser, true);
        } else
        if (userto.getMsgCode() == 2001L) {
            if (userto.getVerifyType() == 2) {
                GtVerifyTO gtverifyto = userto.getGtVerify();
                GeetestHelper gtverifydialog = new GeetestHelper(outer);
                Activity activity = outer.getActivity();
                String gt = gtverifyto.getGt();
                String challenge = gtverifyto.getChallenge();
                int success = gtverifyto.getSuccess();
                boolean flag = false;
                // Only a server success value of 1 sets the captcha's flag argument to true.
                if (success == 1)
                    flag = true;
                gtverifydialog.showCaptcha(activity, gt, challenge, flag, new GeetestHelper.GeetestCallback() {

                    @Override
                    public final void onSuccess(String gtChallenge, String gtValidate, String gtSeccode) {
                        final GtSecondVerifyTO gtsecondverifyto = new GtSecondVerifyTO();
                        gtsecondverifyto.setGeetestChallenge(gtChallenge);
                        gtsecondverifyto.setGeetestValidate(gtValidate);
                        gtsecondverifyto.setGeetestSeccode(gtSeccode);
                        Activity host = outer.getActivity();
                        if (host == null)
                            return;
                        host.runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                // The code argument is null because the captcha result takes the
                                // place of a typed code.
                                outer.loginWithVerify(null, gtsecondverifyto);
                            }
                        });
                    }

                    // Captcha failure and cancel change nothing here; loading was already
                    // dismissed once the captcha was shown.
                    @Override
                    public final void onFailure() {
                    }

                    @Override
                    public final void onCancel2() {
                    }
                });
            } else {
                // An existing dialog is reused with the new reply data, so only the first
                // verification creates one.
                if (outer.verifyDialog != null) {
                    outer.verifyDialog.setData(userto);
                } else {
                    outer.verifyDialog = new VerifyCodeDialog(outer.getActivity(), ResourceLookup.StyleRes.dcnDialogStyle, userto);
                }
                // Each reply installs a new submit listener that retries through loginWithVerify
                // with the typed code and no captcha result.
                outer.verifyDialog.setListener(new VerifyCodePanel.OnCodeSubmitListener() {

                    @Override
                    public final void onSubmit(String code) {
                        outer.loginWithVerify(code, null);
                    }
                });
                // No cancel listener is passed here, unlike in the account login reply handling.
                outer.showDialog(outer.verifyDialog, VerifyDialog.class.getName());
            }
        } else if (userto.getMsgCode() == 3048L) {
            outer.showCloseTestDialog(userto, "", 0, true);
        } else if (userto.getMsgCode() == 3052L) {
            outer.showCloseTestDialog(userto, "", 2, true);
        } else if (userto.getMsgCode() == 3049L) {
            // Mode 1 gets an empty username here, whereas the account login passes the entered
            // username.
            outer.showCloseTestDialog(userto, "", 1, true);
        } else {
            // A blank server message falls back to the generic request-failed text.
            String s = userto.getMsg();
            if (TextUtils.isEmpty(s))
                s = outer.context.getString(ResourceLookup.StringRes.dcnRequestFailed);
            outer.showToast(s);
        }
        // Runs after every branch, including the captcha and dialog branches, because showing them
        // does not wait for the user.
        outer.dismissLoading();
        outer.thirdPartyRequesting = false;
    }

    @Override
    public final void onResponse(Object response) {
        handleUser((UserTO) response);
    }

    final LoginFragment outer;
}
