/*
 * Receives the code entered in the login verification dialog, closes the dialog if it is showing,
 * and calls loginByPhoneNumAndCode with the account and password captured when this listener was
 * created.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

class VerifyLoginListener implements VerifyCodePanel.OnCodeSubmitListener {

    private final VerifyLoginResponseListener outer;
    /**
     * Copied from the VerifyLoginResponseListener, so each retry resends the same credentials with
     * the new code.
     */
    private final String account;
    private final String password;

    VerifyLoginListener(VerifyLoginResponseListener verifyLoginResponseListener, String account, String password) {
        outer = verifyLoginResponseListener;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSubmit(String verifyCode) {
        if (VerifyLoginResponseListener.getFragment(outer).verifyDialog != null
                && VerifyLoginResponseListener.getFragment(outer).verifyDialog.isShowing()) {
            VerifyLoginResponseListener.getFragment(outer).verifyDialog.dismiss();
        }
        VerifyLoginResponseListener.getFragment(outer).loginByPhoneNumAndCode(account, password, verifyCode, null);
    }
}
