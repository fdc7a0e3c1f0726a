/*
 * Handles the reply to a phone-binding request. On code 2000 it switches to the bind-result panel,
 * shows a success toast and starts an AsyncLoadTask on the result content. Otherwise it toasts the
 * server message or a generic failure and passes that message to the shared login callback.
 * Loading is dismissed first and requestPending is cleared last in both branches.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.AsyncLoadTask;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;

final class BindPhoneResponseListener implements Response.Listener {
    final LoginFragment loginFragment;

    BindPhoneResponseListener(LoginFragment loginfragment) {
        loginFragment = loginfragment;
    }

    @Override
    public final void onResponse(Object responseobject) {
        BaseTO basetoresponse = (BaseTO) responseobject;
        loginFragment.dismissLoading();
        if (basetoresponse != null && basetoresponse.getCode() == 2000L) {
            loginFragment.changePanel(loginFragment.bindPhoneResultView);
            loginFragment.showToast(loginFragment.context.getString(ResourceLookup.StringRes.dcnBindPhoneSuccess));
            new AsyncLoadTask(loginFragment.getActivity(), loginFragment.bindPhoneResultContent, "").start();
        } else {
            // A null reply and an empty message both lead to the generic request-failed text.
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
