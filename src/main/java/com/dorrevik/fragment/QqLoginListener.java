/*
 * Receives QQ sign-in results for LoginFragment. After authorization it asks the fragment to fetch
 * the QQ user info, and on completion it logs the values and posts them to the fragment's handler
 * as message 100026; errors and cancels do nothing.
 */
package com.dorrevik.fragment;

import android.os.Message;
import android.util.Log;

import com.tencent.tauth.UiError;

class QqLoginListener extends LoginFragment.BaseUiListener {

    private final LoginFragment outer;

    QqLoginListener(LoginFragment accountFragment) {
        // The qualified super call supplies the enclosing LoginFragment instance that the inner
        // BaseUiListener class requires.
        accountFragment.super();
        outer = accountFragment;
    }

    @Override
    protected void onAuthFinished() {
        outer.fetchQqUserInfo();;
    }

    @Override
    public void onComplete(Object values) {
        super.onComplete(values);
        Log.e("devlog", values.toString());
        Message msg = Message.obtain();
        msg.obj = values;
        msg.what = 100026;
        outer.handler.sendMessage(msg);
    }

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }
}
