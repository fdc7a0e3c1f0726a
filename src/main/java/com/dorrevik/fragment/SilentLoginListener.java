package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.verify.OnVerifyListener;
import com.dorrevik.widget.verify.VerifyCodeDialog;

/**
 * Handles the automatic login reply; it either hides a progress dialog or the loading view,
 * depending on how the request was started.
 */
final class SilentLoginListener implements Response.Listener<UserTO> {
    final LoginFragment fragment;
    private final boolean progressDialog;
    private final String account;
    private final boolean loggedIn;

    SilentLoginListener(LoginFragment fragment, boolean progressDialog, String account) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.account = account;
        // Always false, so every user passed on from here is marked not logged in.
        this.loggedIn = false;
    }

    private void handleResult(UserTO result) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Removes pending message 100025 so it does not fire after the reply has arrived.
        fragment.mHandler.removeMessages(100025);
        if (progressDialog) {
            fragment.dismissProgressDialog();
        } else {
            fragment.dismissLoading();
        }

        // With no account given, the password field is filled with the fragment's fake password.
        if (TextUtils.isEmpty(account)) {
            fragment.mPasswordInput.setText(fragment.mFakePassword);
        }
        // If the login was cancelled meanwhile, the reply is dropped after the UI cleanup above.
        if (!LoginFragment.sLoginInProgress) {
            return;
        }
        if (result != null && result.getMsgCode() == 2001) {
            // the server asks for a verification code first
            if (fragment.mVerifyWidget != null) {
                fragment.mVerifyWidget.updateUser(result);
            } else {
                fragment.mVerifyWidget = new VerifyCodeDialog(
                        fragment.getActivity(),
                        ResourceLookup.StyleRes.dcnDialogLogin, result);
            }
            fragment.mVerifyWidget
                    .setOnVerifyListener(new OnVerifyListener() {
                        @Override
                        public void onVerifySuccess(UserTO user) {
                            fragment.mPendingUser = user;
                            fragment.mPendingUser.setLoggedIn(loggedIn);
                            fragment.onLoginSuccess(fragment.mPendingUser, true);
                        }
                    });

            // Login state resets only when the dialog is dismissed, not when it is shown.
            fragment.showDialog(fragment.mVerifyWidget,
                    VerifyCodeDialog.class.getName(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            fragment.resetLoginState();
                        }
                    });
        } else if (result != null && result.getMsgCode() == 2000) {
            fragment.mPendingUser = result;
            fragment.mPendingUser.setLoggedIn(loggedIn);
            fragment.onLoginSuccess(fragment.mPendingUser, true);
            if (fragment.mVerifyWidget != null) {
                fragment.mVerifyWidget = null;
            }
        } else if (result != null && result.getMsgCode() == 3048) {
            fragment.showVerifyDialog(result, "",
                    0, true);
        } else if (result != null && result.getMsgCode() == 3052) {
            fragment.showVerifyDialog(result, "",
                    2, true);
        } else if (result != null && result.getMsgCode() == 3049) {
            // Only the 3049 case passes the account to the dialog; the others pass an empty
            // string.
            fragment.showVerifyDialog(result, account,
                    1, true);
        } else {
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                fragment.showToast(result.getMsg());
            } else {
                fragment.showToast(fragment.appContext
                        .getString(ResourceLookup.StringRes.dcnLoginFailed));
            }
            // Failure clears the password, resets the form and shows the loading mask before the
            // callback reports 2001.
            fragment.mPasswordInput.setText("");
            fragment.resetLoginForm();
            fragment.loadingMask.setVisibility(View.VISIBLE);
            if (com.dorrevik.util.CallbackHolder.listener != null) {
                com.dorrevik.util.CallbackHolder.listener
                        .callback(2001,
                                new LoginInfo(result != null ? result.getMsg() : ""));
            }
            if (fragment.mVerifyWidget != null) {
                fragment.mVerifyWidget = null;
            }
        }
        // Cleared on every path past the in-progress check so a later reply is ignored.
        LoginFragment.sLoginInProgress = false;
    }

    @Override
    public void onResponse(UserTO response) {
        if (fragment.getActivity() == null) {
            return;
        }
        handleResult(response);
    }
}
