/*
 * Keeps the fragment's title bar in step with each loaded page, preferring a one-off title preset
 * on the fragment.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CommonWebChromeClient extends WebChromeClient {
	final CommonWebFragment fragment;

	CommonWebChromeClient(CommonWebFragment f) {
		fragment = f;
	}

	/**
	 * 用来设置WebView的标题栏
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		Log.d("com.dorrevik", "onReceivedTitle");
		if (!TextUtils.isEmpty(fragment.pageTitle)) {
			fragment.setTitle(fragment.pageTitle);
			// Cleared so the preset applies once; later pages use their own titles.
			fragment.pageTitle = "";
		} else if (!TextUtils.isEmpty(title)) {
			int index = title.indexOf("_");
			// Cuts at the first underscore: "News_Site" gives "News"; a leading underscore leaves
			// it whole.
			if (index > 0) {
				title = title.substring(0, index);
			}
			fragment.setTitle(title);
		} else {
			fragment.setTitle(null);
		}
	}
}
