/*
 * Handles the reply to a third-party login for LoginFragment by branching on the UserTO message
 * code. Code 2000 stores the user, fills the account and password inputs and calls onLoginSuccess;
 * 3048, 3052 and 3049 open close-test dialogs in modes 0, 2 and 1, passing false where the other
 * login listeners pass true; other replies show a toast.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 第三方授权登录请求返回后的正常处理。
 *
 */
class ThirdPartyLoginResponseListener implements Response.Listener {

    private final LoginFragment outer;

    ThirdPartyLoginResponseListener(LoginFragment accountFragment) {
        outer = accountFragment;
    }

    private void handleLoginResponse(UserTO result) {
        if (outer.getActivity() == null) {
            return;
        }
        if (result != null && result.getMsgCode() == 2000) {
            outer.currentUser = result;
            outer.accountInput.setText(outer.currentUser.getUserName());
            outer.passwordInput.setText(outer.currentUser.getPassword());
            outer.onLoginSuccess(outer.currentUser, true, true);
        } else if (result != null && result.getMsgCode() == 3048) {
            outer.showCloseTestDialog(result, "", 0, false);
        } else if (result != null && result.getMsgCode() == 3052) {
            outer.showCloseTestDialog(result, "", 2, false);
        } else if (result != null && result.getMsgCode() == 3049) {
            outer.showCloseTestDialog(result, "", 1, false);
        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            // Code and text are joined directly, so code 4001 with message "x" shows "4001x".
            Util.showToastLong(outer.appContext, "" + result.getMsgCode() + result.getMsg());
        } else {
            outer.showToast(outer.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
        }
        // Both steps run for every reply while attached, so thirdPartyRequesting is cleared
        // whatever the outcome.
        outer.dismissProgress();
        outer.thirdPartyRequesting = false;
    }
    @Override
    public void onResponse(Object obj) {
        handleLoginResponse((UserTO) obj);
    }
}
