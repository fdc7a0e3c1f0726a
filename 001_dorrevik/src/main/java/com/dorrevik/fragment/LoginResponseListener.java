/*
 * Handles a successful login reply for AccountFragment by branching on the UserTO message code.
 * Code 2000 stores the user, fills the account and password fields and passes the user to
 * loginSuccess; 3048, 3052 and 3049 open a notify dialog in modes 0, 2 and 1; other replies show
 * the server text or a generic failure. Both progress indicators are cleared after every attached
 * case.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 登录请求返回后的正常处理。
 *
 */
class LoginResponseListener implements Response.Listener {

    private final AccountFragment outer;

    LoginResponseListener(AccountFragment accountFragment) {
        outer = accountFragment;
    }

    private void handleLoginResponse(UserTO result) {
        if (outer.getActivity() == null) {
            return;
        }
        if (result != null && result.getMsgCode() == 2000) {
            outer.user = result;
            outer.accountEdit.setText(outer.user.getUserName());
            outer.passwordEdit.setText(outer.user.getPassword());
            outer.loginSuccess(outer.user);
        } else if (result != null && result.getMsgCode() == 3048) {
            outer.showNotifyDialog(result, "", 0);
        } else if (result != null && result.getMsgCode() == 3052) {
            outer.showNotifyDialog(result, "", 2);
        } else if (result != null && result.getMsgCode() == 3049) {
            outer.showNotifyDialog(result, "", 1);
        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            // Code and text are joined with no separator, so code 4001 with message "busy" shows
            // "4001busy".
            Util.showToastLong(outer.appContext, "" + result.getMsgCode() + result.getMsg());
        } else {
            outer.showError(outer.appContext.getString(R.string.dcn_login_failed));
        }
        outer.dismissProgress();
        outer.removeProgressDialog();

    }

    @Override
    public void onResponse(Object obj) {
        // The cast expects the request to deliver a UserTO; any other type throws
        // ClassCastException.
        handleLoginResponse((UserTO) obj);
    }
}
