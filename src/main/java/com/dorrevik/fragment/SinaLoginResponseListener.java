/*
 * Handles the server's reply to a Sina third-party login and steers the LoginFragment from it. The
 * constructor keeps the provider's code, openid, access token, nickname and gender. Each reply
 * runs one branch chosen by its result code. After that branch, loading is dismissed and
 * thirdPartyRequesting is cleared, unless the fragment is detached.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class SinaLoginResponseListener implements Response.Listener {
    final LoginFragment loginFragment;
    /**
     * These five provider values are read only in the 3054 branch, where they are copied into the
     * bind-page Bundle.
     */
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
        
        // A detached fragment returns at once, so the loading view and thirdPartyRequesting are
        // left unchanged.
        if (loginFragment.getActivity() == null) {
            return;
        }
        if (userto != null && userto.getCode() == 2000L) {
            // currentUser is assigned first because the two field fills below read from it rather
            // than from userto.
            loginFragment.currentUser = userto;
            loginFragment.accountInput.setText(loginFragment.currentUser.getUserName());
            loginFragment.passwordInput.setText(loginFragment.currentUser.getPassword());
            loginFragment.onLoginSuccess(loginFragment.currentUser, true, true);
        } else if (userto != null && 3048L == userto.getCode()) {
            // Codes 3048, 3052 and 3049 pass 0, 2 and 1 as the dialog's third argument; the final
            // false differs from the register listener, which passes true.
            loginFragment.showCloseTestDialog(userto, "", 0, false);
        } else if (userto != null && 3052L == userto.getCode()) {
            loginFragment.showCloseTestDialog(userto, "", 2, false);
        } else if (userto != null && 3049L == userto.getCode()) {
            loginFragment.showCloseTestDialog(userto, "", 1, false);
        } else if (userto != null && 3054L == userto.getCode()) {
            // Code 3054 is not treated as a failure: the provider data becomes the submit button's
            // tag and the bind page is shown.
            Bundle bundle = new Bundle();
            bundle.putString("type", "sina");
            bundle.putString("code", code);
            bundle.putString("openid", openid);
            bundle.putString("access_token", accessToken);
            bundle.putString("nickname", nickname);
            bundle.putString("gender", gender);
            loginFragment.identitySubmitButton.setTag(bundle);
            loginFragment.changePanel(loginFragment.identityPanel);
        } else {
            // A failure on the bind page returns to the third-party login view.
            if (loginFragment.currentPanel == loginFragment.identityPanel) {
                loginFragment.changePanel(loginFragment.mainLoginPanel);
            }
            if (userto != null && !TextUtils.isEmpty(userto.getMsg())) {
                // The code and message are joined with no separator, e.g. 3001 and "x" give
                // "3001x".
                Util.showToastLong(loginFragment.context, (new StringBuilder())
                        .append(userto.getCode()).append(userto.getMsg()).toString());
            } else {
                loginFragment.showToast(loginFragment.context
                        .getString(ResourceLookup.StringRes.dcnThirdLoginFailed));
            }
        }
        // Reached after every branch, so the loading view and requesting flag are reset whichever
        // code came back.
        loginFragment.dismissLoading();
        loginFragment.thirdPartyRequesting = false;
    }
}
