/*
 * Closes the verification dialog if it is still showing, then asks the fragment to log in again
 * with the submitted code through loginWithVerify.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

/**
 * 验证信息按确定后，重新执行注册请求。
 *
 */
class RegisterVerifyListener implements VerifyCodePanel.OnCodeSubmitListener {

    private final RegisterResponseListener outer;

    RegisterVerifyListener(RegisterResponseListener registerResponseListener) {
        outer = registerResponseListener;
    }

    @Override
    public void onSubmit(String verifyCode) {
        if (RegisterResponseListener.getFragment(outer).verifyDialog != null
                && RegisterResponseListener.getFragment(outer).verifyDialog.isShowing()) {
            RegisterResponseListener.getFragment(outer).verifyDialog.dismiss();
        }
        // The fragment is reached through RegisterResponseListener.getFragment because that class
        // holds the reference privately.
        RegisterResponseListener.getFragment(outer).loginWithVerify(verifyCode, null);
    }
}
