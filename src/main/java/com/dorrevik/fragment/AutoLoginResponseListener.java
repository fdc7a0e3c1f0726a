/*
 * Handles the reply to an automatic login for LoginFragment. It first removes the pending 100025
 * handler message, closes the loading indicator chosen by showLoading and may restore the
 * placeholder password, then continues only while the static LoginFragment.loginRequesting flag is
 * set. Code 2001 opens a verification dialog, 2000 completes the login, 3048, 3052 and 3049 open
 * close-test dialogs, and any other reply shows a toast, returns to the main login panel and
 * reports code 2001. The flag is cleared at the end, so later replies stop after the UI reset.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 自动登录请求返回后的正常处理。
 *
 */
class AutoLoginResponseListener implements Response.Listener {
    /**
     * True dismisses the loading dialog; false dismisses the progress view instead.
     */
    private final boolean showLoading;
    /**
     * When empty, the password field is refilled with the fragment's placeholder; in the 3049 case
     * this value is passed to the close-test dialog.
     */
    private final String input;
    /**
     * The only constructor sets this to false, so every user completed here is marked not to keep
     * the login.
     */
    private final boolean keepLogin;

    private final LoginFragment outer;

    AutoLoginResponseListener(LoginFragment accountFragment, boolean showLoading, String input) {
        outer = accountFragment;
        this.showLoading = showLoading;
        this.input = input;
        this.keepLogin = false;
    }

    private void handleLoginResponse(UserTO result) {
        if (outer.getActivity() == null) {
            return;
        }
        outer.handler.removeMessages(100025);
        if (showLoading) {
            outer.dismissLoadingDialog();
        } else {
            outer.dismissProgress();
        }
        if (TextUtils.isEmpty(input)) {
            outer.passwordInput.setText(outer.placeholderPassword);
        }
        // With no request pending, the method stops after the UI reset and leaves the flag false.
        if (!LoginFragment.loginRequesting) {
            return;
        }
        if (result != null && result.getMsgCode() == 2001) {
            if (outer.verifyDialog != null) {
                outer.verifyDialog.setData(result);
            } else {
                outer.verifyDialog = new VerifyCodeDialog(outer.getActivity(),
                        ResourceLookup.StyleRes.dcnDialogLogin, result);
            }
            // A submitted code calls loginWithAccount again through AutoLoginVerifyListener, and
            // cancelling the dialog is handled by AutoLoginCancelListener.
            outer.verifyDialog.setListener(new AutoLoginVerifyListener(this));
            outer.showDialog(outer.verifyDialog, VerifyDialog.class.getName(),
                    new AutoLoginCancelListener(this));
        } else if (result != null && result.getMsgCode() == 2000) {
            outer.currentUser = result;
            outer.currentUser.setKeepLogin(keepLogin);
            outer.completeLogin(outer.currentUser, true);
            if (outer.verifyDialog != null) {
                outer.verifyDialog = null;
            }
        } else if (result != null && result.getMsgCode() == 3048) {
            outer.showCloseTestDialog(result, "", 0, true);
        } else if (result != null && result.getMsgCode() == 3052) {
            outer.showCloseTestDialog(result, "", 2, true);
        } else if (result != null && result.getMsgCode() == 3049) {
            outer.showCloseTestDialog(result, input, 1, true);
        } else {
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                outer.showToast(result.getMsg());
            } else {
                outer.showToast(outer.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
            }
            outer.passwordInput.setText("");
            outer.changePanel(outer.mainLoginPanel);
            outer.clipBgLayout.setVisibility(View.VISIBLE);
            if (CallbackHolder.loginCallbackListener != null) {
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result == null ? "" : result.getMsg()));
            }
            if (outer.verifyDialog != null) {
                outer.verifyDialog = null;
            }
        }
        LoginFragment.loginRequesting = false;
    }
    @Override
    public void onResponse(Object obj) {
        handleLoginResponse((UserTO)obj);
    }

    static LoginFragment getFragment(AutoLoginResponseListener listener) {
        return listener.outer;
    }
}
