/*
 * Opens the protocol page of the user given at construction in a web view, using the fragment's
 * host context and the protocol title string.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class ProtocolClickListener2 implements View.OnClickListener {
    private final UserTO user;       // 登录数据结果
    final LoginFragment fragment;           // 父fragment引用

    ProtocolClickListener2(LoginFragment fragment, UserTO user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before opening the protocol page; behaves the same as
        // ProtocolClickListener.
        fragment.hideSoftInput();
        // The URL is read at click time from the stored user, not from the fragment's current
        // user.
        String url = user.getProtocolUrl();

        Util.openWebView(fragment.getHostContext(),url,fragment.getString(ResourceLookup.StringRes.dcnProtocolTitle));
    }

}
