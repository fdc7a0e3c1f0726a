/*
 * Handles the server reply to an account-type check for the login fragment. On code 2000 the next
 * step depends on the account type given at construction; any other reply shows an error and
 * reports failure to the shared login callback. Unless the fragment is detached, it ends by
 * dismissing loading and clearing requestPending, so another request can start.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;

final class AccountTypeResponseListener implements Response.Listener {
    final LoginFragment loginFragment;
    private final int accountType;
    private final String extra;

    AccountTypeResponseListener(LoginFragment loginfragment, int i, String s) {
        loginFragment = loginfragment;
        accountType = i;
        extra = s;
    }

    @Override
    public final void onResponse(Object responseObject) {
        BaseTO result = (BaseTO) responseObject;
        // Returns without touching the fragment once it has no activity, which leaves the loading
        // indicator and requestPending as they were.
        if (loginFragment.getActivity() == null) {
            return; 
        }
        if (result != null && result.getCode() == 2000L) {
            new StringBuilder().append("accountType = ").append(accountType);
            if (1 == accountType) {
                loginFragment.handler.sendEmptyMessage(100016);
            } else if (2 == accountType) {
                loginFragment.handler.sendEmptyMessage(100017);
            } else if (3 == accountType) {
                loginFragment.verifyCaptcha(extra);
            }
        } else {
            // Falls back to the generic request-failed string when there is no reply or its
            // message is empty.
            String msg = (result == null || TextUtils.isEmpty(result.getMsg())) ? loginFragment.context
                    .getString(ResourceLookup.StringRes.dcnRequestFailed) : result.getMsg();
            // Code 3028 gets its own fixed toast, but the callback below still receives msg.
            if (result != null && result.getCode() == 3028) {
                loginFragment.showToast("该手机号已注册，点击“已有帐号”马上登录吧");
            } else {
                loginFragment.showToast(msg);
            }
            if (CallbackHolder.loginCallbackListener != null) {
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(msg));
            }
        }
        loginFragment.dismissLoading();
        loginFragment.requestPending = false;
    }
}
