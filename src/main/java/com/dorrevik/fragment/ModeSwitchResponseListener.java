/*
 * Handles the reply to a mode-switch request made from the register or reset panel. On code 2000
 * it moves the register panel to verify and the reset panel to resetVerify, shows a success toast,
 * then starts an AsyncLoadTask on the result content for the panel it just switched to. On failure
 * it toasts the message and reports it to the shared login callback. Loading is dismissed first
 * and requestPending cleared last.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.AsyncLoadTask;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;

final class ModeSwitchResponseListener implements Response.Listener {
    final LoginFragment loginFragment;

    ModeSwitchResponseListener(LoginFragment loginfragment) {
        loginFragment = loginfragment;
    }

    @Override
    public final void onResponse(Object responseobject) {
        BaseTO basetoresponse = (BaseTO) responseobject;
        loginFragment.dismissLoading();
        if (basetoresponse != null && basetoresponse.getCode() == 2000L) {
            if (loginFragment.currentPanel == loginFragment.registerPanel) {
                loginFragment.changePanel(loginFragment.verifyPanel);
            } else if (loginFragment.currentPanel == loginFragment.resetPanel) {
                loginFragment.changePanel(loginFragment.resetVerifyPanel);
            }
            loginFragment.showToast(loginFragment.context.getString(ResourceLookup.StringRes.dcnSwitchSuccess));
            // Checked after changePanel, so the load follows the new panel. Example: from
            // resetPanel the panel becomes resetVerifyPanel and secondResultContent loads. From
            // any other panel nothing loads.
            if (loginFragment.currentPanel == loginFragment.resetVerifyPanel) {
                new AsyncLoadTask(loginFragment.getActivity(), loginFragment.secondResultContent, null).start();
            } else if (loginFragment.currentPanel == loginFragment.verifyPanel) {
                new AsyncLoadTask(loginFragment.getActivity(), loginFragment.firstResultContent, null).start();
            }
        } else {
            // A null reply or an empty message falls back to the generic failure text.
            String s = basetoresponse == null ? null : basetoresponse.getMsg();
            String msg = TextUtils.isEmpty(s) ? loginFragment.context.getString(ResourceLookup.StringRes.dcnRequestFailed) : s;
            loginFragment.showToast(msg);
            if (CallbackHolder.loginCallbackListener != null) {
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(msg));
            }
        }
        loginFragment.requestPending = false;
    }
}
