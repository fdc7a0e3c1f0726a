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

    private final AccountFragment outer;

    ThirdPartyLoginResponseListener(AccountFragment accountFragment) {
        outer = accountFragment;
    }

    /**
     * Same handling as the normal login listener, kept for responses to third-party authorised
     * login.
     */
    private void handleLoginResponse(UserTO result) {
        // Skips all UI work if the fragment is no longer attached.
        if (outer.getActivity() == null) {
            return;
        }
        // Code 2000 stores the user, fills both fields and completes the login; 3048, 3052 and
        // 3049 map to notify dialog types 0, 2 and 1.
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
            // The code and message are joined with no separator.
            Util.showToastLong(outer.appContext, "" + result.getMsgCode() + result.getMsg());
        } else {
            outer.showError(outer.appContext.getString(ResourceLookup.StringRes.dcnLoginFailed));
        }
        // Progress is dismissed and removed after every outcome below the detach check.
        outer.dismissProgress();
        outer.removeProgressDialog();
    }
    @Override
    public void onResponse(Object obj) {
        handleLoginResponse((UserTO) obj);
    }
}
