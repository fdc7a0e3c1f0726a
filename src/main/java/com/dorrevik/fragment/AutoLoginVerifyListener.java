/*
 * Receives the code typed into the auto-login verification dialog, closes that dialog if it is
 * showing, and retries the account login through the fragment, passing the static isAutoLogin flag
 * and the code.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

class AutoLoginVerifyListener implements VerifyCodePanel.OnCodeSubmitListener {

    private final AutoLoginResponseListener outer;

    AutoLoginVerifyListener(
            AutoLoginResponseListener autoLoginResponseListener) {
        outer = autoLoginResponseListener;
    }

    @Override
    public void onSubmit(String verifyCode) {
        if (AutoLoginResponseListener.getFragment(outer).verifyDialog != null
                && AutoLoginResponseListener.getFragment(outer).verifyDialog.isShowing()) {
            AutoLoginResponseListener.getFragment(outer).verifyDialog.dismiss();
        }
        AutoLoginResponseListener.getFragment(outer).loginWithAccount(LoginFragment.isAutoLogin, verifyCode, null);
    }
}
