/*
 * Links WebView events to WebFragment: shows the fragment's loading dialog during each page load
 * and catches one login URL.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.ResourceLookup;

final class WebPageClient extends WebViewClient {
	final WebFragment fragment;

	WebPageClient(WebFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A matching URL is returned to the activity as the "_url" extra with RESULT_OK, the
		// fragment closes, and returning true stops the WebView from loading it; other URLs load
		// normally.
		if (url.contains("login/intercept?login=weibo")) {
			Intent intent = new Intent();
			intent.putExtra("_url", url);
			Activity activity = fragment.getActivity();
			if (activity != null) {
				activity.setResult(Activity.RESULT_OK, intent);
			}
			fragment.closeFragment();
			return true;
		}
		return false;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Cancelling this dialog runs WebFragment.cancelListener, which goes back in history or
		// closes the fragment.
		fragment.showProgressDialog(fragment.context.getString(ResourceLookup.StringRes.dcnLoading),
				fragment.cancelListener);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.dismissProgressDialog();
	}
}
