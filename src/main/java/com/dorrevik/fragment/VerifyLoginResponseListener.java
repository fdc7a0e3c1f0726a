/*
 * Handles login replies that may ask for verification, for LoginFragment, keeping the account and
 * password of the attempt. Code 2001 shows or updates the shared verification dialog and wires a
 * VerifyLoginListener so a submitted code resends the same credentials; 2000 completes the login
 * and drops the dialog reference; 3048, 3052 and 3049 open close-test dialogs; any other reply
 * shows a toast and reports code 2001 to the shared callback. Progress is hidden at the end of
 * every attached case.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.widget.verify.VerifyCodeDialog;
import com.dorrevik.widget.verify.VerifyDialog;

/**
 * 普通登录出现验证信息时的处理。
 *
 */
class VerifyLoginResponseListener implements Response.Listener {

    private final LoginFragment outer;
    private final String account;
    private final String password;

    VerifyLoginResponseListener(LoginFragment accountFragment, String account, String password) {
        outer = accountFragment;
        this.account = account;
        this.password = password;
    }

    private void handleLoginResponse(UserTO result) {
        new StringBuilder("result.msg_code = ").append(result == null ? 0L : result.getMsgCode());
        if (outer.getActivity() == null) {
            return;
        }
        // Repeated 2001 replies reuse the existing dialog with the new data rather than creating a
        // second one.
        if (result != null && result.getMsgCode() == 2001) {
            if (outer.verifyDialog != null) {
                outer.verifyDialog.setData(result);
            } else {
                outer.verifyDialog = new VerifyCodeDialog(outer.getActivity(),
                        ResourceLookup.StyleRes.dcnDialogLogin, result);
            }
            outer.verifyDialog.setListener(new VerifyLoginListener(this, account, password));
            outer.showDialog(outer.verifyDialog, VerifyDialog.class.getName());
        } else if (result != null && result.getMsgCode() == 2000) {
            outer.currentUser = result;
            new StringBuilder("success mUser token= ").append(outer.currentUser.getToken());
            outer.completeLogin(outer.currentUser, true);
            // Clearing the reference makes the next 2001 reply build a new dialog.
            if (outer.verifyDialog != null) {
                outer.verifyDialog = null;
            }
        } else if (result != null && result.getMsgCode() == 3048) {
            outer.showCloseTestDialog(result, "", 0, true);
        } else if (result != null && result.getMsgCode() == 3052) {
            outer.showCloseTestDialog(result, "", 2, true);
        } else if (result != null && result.getMsgCode() == 3049) {
            outer.showCloseTestDialog(result, "", 1, true);
        } else {
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                outer.showToast(result.getMsg());
            } else {
                outer.showToast(outer.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
            }
            if (CallbackHolder.loginCallbackListener != null) {
                // The callback receives an empty message when the reply itself is null.
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result == null ? "" : result.getMsg()));
            }
            if (outer.verifyDialog != null) {
                outer.verifyDialog = null;
            }
        }
        outer.dismissProgress();
    }
    @Override
    public void onResponse(Object obj) {
        handleLoginResponse((UserTO) obj);
    }

    /**
     * Lets VerifyLoginListener reach the fragment that this class holds privately.
     */
    static LoginFragment getFragment(VerifyLoginResponseListener listener) {
        return listener.outer;
    }
}
