/*
 * On click, hides the soft keyboard and opens the user's protocol URL in a web view titled with
 * the protocol string.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 用户协议点击处理
 */
final class ProtocolClickListener implements View.OnClickListener {
    private final UserTO user;       // 登录数据结果
    final LoginFragment fragment;           // 父fragment引用

    ProtocolClickListener(LoginFragment fragment, UserTO user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        fragment.hideSoftInput();
        String url = user.getProtocolUrl();
        Util.openWebView(fragment.getHostContext(),url,fragment.getString(ResourceLookup.StringRes.dcnProtocolTitle));
    }
}
