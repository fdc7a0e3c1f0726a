package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class SinaLoginResponseListener implements Response.Listener {
    final LoginFragment loginFragment;
    private final String code;
    private final String openid;
    private final String accessToken;
    private final String nickname;
    private final String gender;

    SinaLoginResponseListener(LoginFragment loginfragment, String s, String s1, String s2, String s3, String s4) {
        loginFragment = loginfragment;
        code = s;
        openid = s1;
        accessToken = s2;
        nickname = s3;
        gender = s4;
    }

    /**
     * Same flow as the QQ listener, except that the tag Bundle type is "sina".
     */
    @Override
    public final void onResponse(Object responseobject) {
        UserTO userto = (UserTO) responseobject;
        
        if (loginFragment.getActivity() == null) {
            return;
        }
        if (userto != null && userto.getCode() == 2000L) {
            loginFragment.user = userto;
            loginFragment.userNameText.setText(loginFragment.user.getUserName());
            loginFragment.passwordText.setText(loginFragment.user.getPassword());
            LoginFragment.onThirdLoginSuccess(loginFragment, loginFragment.user);
        } else if (userto != null && 3048L == userto.getCode()) {
            LoginFragment.handleAccountCode(loginFragment, userto, "", 0, false);
        } else if (userto != null && 3052L == userto.getCode()) {
            LoginFragment.handleAccountCode(loginFragment, userto, "", 2, false);
        } else if (userto != null && 3049L == userto.getCode()) {
            LoginFragment.handleAccountCode(loginFragment, userto, "", 1, false);
        } else if (userto != null && 3054L == userto.getCode()) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "sina");
            bundle.putString("code", code);
            bundle.putString("openid", openid);
            bundle.putString("access_token", accessToken);
            bundle.putString("nickname", nickname);
            bundle.putString("gender", gender);
            loginFragment.bindThirdAction.setTag(bundle);
            loginFragment.showView(loginFragment.bindThirdView);
        } else {
            // A failure on the bind page returns to the third-party login view.
            if (loginFragment.currentView == loginFragment.bindThirdView) {
                loginFragment.showView(loginFragment.thirdLoginView);
            }
            if (userto != null && !TextUtils.isEmpty(userto.getMsg())) {
                // The code and message are joined with no separator, e.g. 3001 and "x" give
                // "3001x".
                Util.showToastLong(loginFragment.context, (new StringBuilder())
                        .append(userto.getCode()).append(userto.getMsg()).toString());
            } else {
                loginFragment.showMessage(loginFragment.context
                        .getString(ResourceLookup.StringRes.dcnThirdLoginFailed));
            }
        }
        loginFragment.hideLoading();
        LoginFragment.finishLoginRequest(loginFragment);
    }
}
