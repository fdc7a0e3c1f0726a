/*
 * Handles the reply to an account login by branching on its code. Code 2001 asks for verification,
 * either a Geetest captcha or a verify-code dialog whose submitted code goes to the fragment's
 * handler. Code 2000 stores the user and completes the login. Codes 3048, 3052 and 3049 open the
 * close-test dialog in modes 0, 2 and 1. Any other reply shows an error, resets the panels and
 * reports to the global login callback.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.GtVerifyTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.widget.gt.GeetestHelper;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyCodePanel;

final class UserResponseListener implements Response.Listener {
    private final String username; // 昵称
    private final boolean showProgress;
    /**
     * Set to false in the constructor and copied onto the user when code 2000 completes the login.
     */
    private final boolean autoLogin;
    final LoginFragment fragment;

    UserResponseListener(LoginFragment fragment, boolean showProgress, String username) {
        this.fragment = fragment;
        this.showProgress = showProgress;
        this.username = username;
        this.autoLogin = false;
    }

    @Override
    public void onResponse(Object response) {
        UserTO result = (UserTO) response;
        if (fragment.getActivity() == null) {
            return;
        }

        fragment.handler.removeMessages(100025);
        // The indicator closed matches the request's showProgress flag: a dialog when true, the
        // inline loading view otherwise.
        if (showProgress) {
            fragment.dismissLoadingDialog();
        } else {
            fragment.dismissLoading();
        }
        if (TextUtils.isEmpty(username)) {
            fragment.passwordInput.setText(fragment.placeholderPassword);
        }

        // If the static request flag was already cleared, the reply is discarded once the
        // indicators are closed, and the flag reset and hideLoadingIcon at the end do not run.
        if (!LoginFragment.loginRequesting) {
            return;
        }
        if (result != null && result.getMsgCode() == 2001L) {
            // 需要验证
            if (result.getVerifyType() == 2) {
                GtVerifyTO to = result.getGtVerify();
                // Verify type 2 starts a Geetest captcha, with captcha mode 1 passed as true;
                // UserGeetestCallback then retries the login.
                GeetestHelper geetestHelper = new GeetestHelper(fragment);
                geetestHelper.showCaptcha(fragment.getActivity(), to.getCaptchaId(), to.getChallenge(), to.getCaptchaMode() == 1,
                        new UserGeetestCallback(this, showProgress));
            } else {
                if (fragment.verifyDialog != null) {
                    fragment.verifyDialog.setData(result);
                } else {
                    fragment.verifyDialog = new VerifyCodeDialog(fragment.getActivity(),
                                                       ResourceLookup.StyleRes.dcnDialogStyle, result);
                }
                fragment.verifyDialog.setListener(new VerifyCodePanel.OnCodeSubmitListener() {


                    @Override
                    public void onSubmit(String result) {
                        // The code is not checked here; it is posted to the handler as
                        // MSG_HANDLER_VERIFY_RESULT and handled there.
                        Message msg = Message.obtain(fragment.handler,
                                                     LoginFragment.MSG_HANDLER_VERIFY_RESULT,
                                                     result);
                        fragment.handler.sendMessage(msg);
                    }
                });

                fragment.showDialog(fragment.verifyDialog, VerifyCodeDialog.class.getName(), new DialogInterface.OnCancelListener() {
                     @Override
                     public void onCancel(DialogInterface dialog) {
                     fragment.passwordInput.setText(fragment.placeholderPassword);
                     }
                });
            }

        } else if (result != null && result.getMsgCode() == 2000L) {
            // The reply object itself becomes currentUser, and completeLogin is always told to
            // notify.
            fragment.currentUser = result;
            fragment.currentUser.setAutoLogin(autoLogin);
            fragment.completeLogin(fragment.currentUser, true);
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog = null;
            }
        } else if (result != null && result.getMsgCode() == 3048L) {
            fragment.showCloseTestDialog(result, "", 0, true);
        } else if (result != null && result.getMsgCode() == 3052L) {
            fragment.showCloseTestDialog(result, "", 2, true);
        } else if (result != null && result.getMsgCode() == 3049L) {
            fragment.showCloseTestDialog(result, username, 1, true);
        } else {

            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                fragment.showToast(result.getMsg());
            } else {
                fragment.showToast(fragment.context.getString(ResourceLookup.StringRes.dcnLoginFailed));
            }

            // On failure the password is cleared and secondVerifier dropped before the main panel
            // and main login panel are shown again.
            fragment.passwordInput.setText("");
            fragment.secondVerifier = null;

            fragment.mainPanel.setVisibility(View.VISIBLE);
            fragment.changePanel(fragment.mainLoginPanel);
            fragment.clipBgLayout.setVisibility(View.VISIBLE);

            if (CallbackHolder.loginCallbackListener != null) {
                // A null reply reports this fixed message; a non-null reply passes its own message
                // even when empty.
                String msg = "未知错误";
                if (result != null) {
                    msg = result.getMsg();
                }
                CallbackHolder.loginCallbackListener.callback(
                        2001,
                        new LoginInfo(msg));
            }
            if (fragment.verifyDialog != null) {
                fragment.verifyDialog = null;
            }
        }
        // Clearing the flag here lets a later login reply pass the check above.
        LoginFragment.loginRequesting = false;
        fragment.hideLoadingIcon();
    }
}
