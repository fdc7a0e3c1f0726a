package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Util;

final class LoginResponseListener implements Response.Listener {
    final LoginFragment loginFragment;

    LoginResponseListener(LoginFragment loginfragment) {
        loginFragment = loginfragment;
    }

    @Override
    public final void onResponse(Object responseObject) {
        final UserTO result = (UserTO) responseObject;

        // The fragment may already be detached when the reply arrives; it returns before
        // hideLoading and finishRequest, so neither runs in that case.
        if (loginFragment.getActivity() == null) {
            return;
        }
        if (result != null && result.getCode() == 2000L) {
            loginFragment.user = result;
            LoginFragment.onUserLoaded(loginFragment);
            Util.showToast(loginFragment.getActivity(),
                    loginFragment.context.getString(ResourceLookup.StringRes.dcnLoginSuccessString));
            // The success toast and user loading happen for every 2000 reply, but onLoginSuccess
            // runs only when the action is "login".
            if ("login".equals(loginFragment.user.getAction())) {
                LoginFragment.onLoginSuccess(loginFragment, loginFragment.user, true);
            }
        } else if (result != null && 3048L == result.getCode()) {
            LoginFragment.handleAccountCode(loginFragment, result, "", 0, true);
        } else if (result != null && 3052L == result.getCode()) {
            LoginFragment.handleAccountCode(loginFragment, result, "", 2, true);
        } else if (result != null && 3049L == result.getCode()) {
            LoginFragment.handleAccountCode(loginFragment, result, "", 1, true);
        } else {
            if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                loginFragment.showMessage(result.getMsg());
            } else {
                loginFragment.showMessage(loginFragment.context
                        .getString(ResourceLookup.StringRes.dcnRequestFailed));
            }
            // On the bind-third page, 3041 goes to the first result view, 3054 keeps the current
            // page, and any other failure, including null, returns to the first form.
            if (loginFragment.currentView == loginFragment.bindThirdView) {
                if (result != null && 3041L == result.getCode()) {
                    loginFragment.showView(loginFragment.firstResultView);
                } else if (result == null || 3054L != result.getCode()) {
                    loginFragment.showView(loginFragment.firstFormView);
                }
            }

            if (CallbackHolder.loginCallbackListener != null) {
                // Here the message may be null, unlike the other listeners, which substitute the
                // request-failed text.
                CallbackHolder.loginCallbackListener.callback(2001, new LoginInfo(result != null ? result
                        .getMsg() : null));
            }
        }
        loginFragment.hideLoading();
        LoginFragment.finishRequest(loginFragment);
    }
}
