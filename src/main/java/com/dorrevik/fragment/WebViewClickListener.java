/*
 * On click, closes the fragment first, then opens the user's web URL in a web view from the host
 * activity, titled with the dcnWebTitle string. The URL is read from the user at click time.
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
final class WebViewClickListener implements View.OnClickListener {
	final LoginFragment fragment;
	private final UserTO user;

	WebViewClickListener(LoginFragment fragment, UserTO user) {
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
