/*
 * Handles the response to an automatic login started by LoginFragment. It first cancels the
 * pending handler message 100025 and hides whichever loading UI the constructor flag selects. It
 * goes further only while the static LoginFragment.loginRequesting flag is set, so a response
 * arriving after that flag is cleared changes nothing more. The message code then chooses between
 * the verify dialog, completing login, the close-test dialog and a failure path back to the main
 * login panel, and the flag is cleared at the end.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.verify.VerifyCodePanel;
import com.dorrevik.widget.verify.VerifyCodeDialog;

final class SilentLoginListener implements Response.Listener<UserTO> {
    final LoginFragment fragment;
    /**
     * When true, the request was shown with a progress dialog, so dismissLoadingDialog is used
     * instead of dismissLoading.
     */
    private final boolean progressDialog;
    /**
     * The account the silent login used. When empty, the password field is refilled with the
     * fragment's placeholder; for code 3049 it is passed on to the close-test dialog.
     */
    private final String account;
    /**
     * Set to false in the constructor; this is the value setLoggedIn receives on code 2000.
     */
    private final boolean loggedIn;

    SilentLoginListener(LoginFragment fragment, boolean progressDialog, String account) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.account = account;
        this.loggedIn = false;
    }

    private void handleResult(UserTO result) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Removes message 100025 from the handler queue as soon as any response arrives, whatever
        // its outcome.
        fragment.handler.removeMessages(100025);
        if (progressDialog) {
            fragment.dismissLoadingDialog();
        } else {
            fragment.dismissLoading();
        }

        if (TextUtils.isEmpty(account)) {
            fragment.passwordInput.setText(fragment.placeholderPassword);
        }
        // Returning here skips clearing loginRequesting, which is already false on this path.
        if (!LoginFragment.loginRequesting) {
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
                            // The code goes to the fragment handler as a MSG_HANDLER_VERIFY_RESULT
                            // message instead of a direct call, so the handler decides which
                            // request follows.
                            fragment.handler.sendMessage(Message.obtain(fragment.handler, LoginFragment.MSG_HANDLER_VERIFY_RESULT, code));
                        }
                    });

            fragment.showDialog(fragment.verifyDialog,
                    VerifyCodeDialog.class.getName(), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog means no code will be submitted, so the login
                            // state is reset here.
                            fragment.resetLoginState();
                        }
                    });
        } else if (result != null && result.getMsgCode() == 2000) {
            fragment.currentUser = result;
            fragment.currentUser.setLoggedIn(loggedIn);
            fragment.completeLogin(fragment.currentUser, true);
            // Dropping the reference makes the next 2001 response build a new dialog instead of
            // reusing this one.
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
            fragment.showCloseTestDialog(result, account,
                    1, true);
        } else {
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                fragment.showToast(result.getMsg());
            } else {
                fragment.showToast(fragment.appContext
                        .getString(ResourceLookup.StringRes.dcnLoginFailed));
            }
            // The failure path clears the password, switches to the main login panel, shows the
            // clip background and reports code 2001 to the login callback.
            fragment.passwordInput.setText("");
            fragment.changePanel(fragment.mainLoginPanel);
            fragment.clipBgLayout.setVisibility(View.VISIBLE);
            if (com.dorrevik.util.CallbackHolder.loginCallbackListener != null) {
                com.dorrevik.util.CallbackHolder.loginCallbackListener
                        .callback(2001,
                                new LoginInfo(result != null ? result.getMsg() : ""));
            }
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog = null;
            }
        }
        // Cleared on every path past the early return, including the dialog path, so later
        // responses stop at the flag check until it is set again.
        LoginFragment.loginRequesting = false;
    }

    @Override
    public void onResponse(UserTO response) {
        if (fragment.getActivity() == null) {
            return;
        }
        handleResult(response);
    }
}
