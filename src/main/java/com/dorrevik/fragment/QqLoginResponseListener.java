/*
 * Handles the server reply to a QQ login, keeping the QQ code, openid, access token, nickname and
 * gender given at construction. Code 2000 fills the account and password inputs from the returned
 * user and finishes through onLoginSuccess. Codes 3048, 3052 and 3049 open the close-test dialog.
 * Code 3054 keeps the QQ data on the identity submit button and shows the identity panel. Other
 * codes show an error and leave the identity panel for the main login panel. It clears
 * thirdPartyRequesting, not requestPending.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class QqLoginResponseListener implements Response.Listener {
    final LoginFragment loginFragment;
    /**
     * These five strings are used only to fill the bundle for the 3054 case.
     */
    private final String code;
    private final String openid;
    private final String accessToken;
    private final String nickname;
    private final String gender;

    QqLoginResponseListener(LoginFragment loginfragment, String s, String s1,
            String s2, String s3, String s4) {
        loginFragment = loginfragment;
        code = s;
        openid = s1;
        accessToken = s2;
        nickname = s3;
        gender = s4;
    }
    
    @Override
    public final void onResponse(Object responseObject) {
        UserTO userto = (UserTO) responseObject;

        if (loginFragment.getActivity() == null) {
            return;
        }
        if (userto != null && userto.getCode() == 2000L) {
            // Set first, since the inputs and onLoginSuccess read the user from currentUser.
            loginFragment.currentUser = userto;
            loginFragment.accountInput.setText(loginFragment.currentUser.getUserName());
            loginFragment.passwordInput.setText(loginFragment.currentUser.getPassword());
            loginFragment.onLoginSuccess(loginFragment.currentUser, true, true);
        } else if (userto != null && 3048L == userto.getCode()) {
            // Modes 0, 2 and 1 map as in the login reply, but false is passed as the last
            // argument.
            loginFragment.showCloseTestDialog(userto, "", 0, false);
        } else if (userto != null && 3052L == userto.getCode()) {
            loginFragment.showCloseTestDialog(userto, "", 2, false);
        } else if (userto != null && 3049L == userto.getCode()) {
            loginFragment.showCloseTestDialog(userto, "", 1, false);
        } else if (userto != null && 3054L == userto.getCode()) {
            // keep the third-party login data for the bind page
            Bundle bundle = new Bundle();
            // The bundle is attached to the identity submit button as its tag; its type key is
            // always qq.
            bundle.putString("type", "qq");
            bundle.putString("code", code);
            bundle.putString("openid", openid);
            bundle.putString("access_token", accessToken);
            bundle.putString("nickname", nickname);
            bundle.putString("gender", gender);
            loginFragment.identitySubmitButton.setTag(bundle);
            loginFragment.changePanel(loginFragment.identityPanel);
        } else {
            // A failure while the identity panel is shown sends the user back to the main login
            // panel.
            if (loginFragment.currentPanel == loginFragment.identityPanel) {
                loginFragment.changePanel(loginFragment.mainLoginPanel);
            }
            if (userto != null && !TextUtils.isEmpty(userto.getMsg())) {
                // The long toast puts the code directly before the message; for example, code 4000
                // with message "x" shows "4000x".
                Util.showToastLong(loginFragment.context, (new StringBuilder())
                        .append(userto.getCode()).append(userto.getMsg()).toString());
            } else {
                loginFragment.showToast(loginFragment.context
                        .getString(ResourceLookup.StringRes.dcnThirdLoginFailed));
            }
        }
        loginFragment.dismissLoading();
        // Runs after every branch except the early detached return.
        loginFragment.thirdPartyRequesting = false;
    }
}
