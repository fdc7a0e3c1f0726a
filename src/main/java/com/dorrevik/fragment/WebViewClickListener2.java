/*
 * Behaves the same as WebViewClickListener. On click, it closes the fragment, reads the user's web
 * URL and opens it in a web view from the host activity, titled with dcnWebTitle.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 关闭界面并打开网页的点击响应
 * 
 */
final class WebViewClickListener2 implements View.OnClickListener {
  final LoginFragment fragment;
    private final UserTO user;

    WebViewClickListener2(LoginFragment fragment, UserTO user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        fragment.close();
        String url = user.getWebUrl();
        Util.openWebView(fragment.getHostActivity(), url, fragment.getString(ResourceLookup.StringRes.dcnWebTitle));
    }

}
