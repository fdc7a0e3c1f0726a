/*
 * Passes WebView navigation events back to CommonWebFragment and reads and writes its
 * package-visible fields. shouldOverrideUrlLoading sends payment links, matched by substring, to
 * the fragment's handlers, and for other links updates the bridge and lets the WebView load them.
 * onPageStarted shows loading and picks a tab title. onPageFinished hides loading, restores the
 * title after back or forward on KitKat and later, and either posts clearHistoryRunnable or
 * updates the footer buttons before resetting navigatingBack.
 */
package com.dorrevik.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class CommonWebViewClient extends WebViewClient {
	final CommonWebFragment fragment;

	CommonWebViewClient(CommonWebFragment f) {
		fragment = f;
	}

	/**
	 * 拦截所有链接 根据链接内容跳转响应界面
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("com.dorrevik", "CommonWebLayout shouldOverrideUrlLoading url = "
				+ url);
		// The markers are checked in this order, so a URL containing several of them goes to the
		// first match; the handler's true stops the WebView loading it.
		if (url.contains("alipayclient.do")) {
			return fragment.handleAlipayUrl(fragment.context, url);
		} else if (url.contains("upmpclient.do")) {
			return fragment.handleUdpayUrl(fragment.context, url);
		} else if (url.contains("nfcclient.do")) {
			return fragment.handleNfcUrl(fragment.context, url);
		}
		fragment.updateBridge(view, url);
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		fragment.updateBridge(view, url);
		Log.d("com.dorrevik", "CommonWebLayout onPageStarted url=" + url);
		// Once the fragment is detached, only the bridge update and the log line run.
		if (fragment.getActivity() == null) {
			return;
		}

		fragment.showLoading(fragment.context
				.getString(ResourceLookup.StringRes.dcnForumWebLoading), null);

		int size = fragment.menuItems.size();
		for (int i = 0; i < size; i++) {
			FloatMenuItemTO item = fragment.menuItems.get(i);
			// If several items match, the last one's title wins; onPageFinished consumes it.
			if (url.equalsIgnoreCase(item.getUrl())) {
				fragment.pageTitle = item.getTitle();
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d("com.dorrevik", "CommonWebLayout onPageFinished =url" + url);
		fragment.dismissProgress();

		if (Util.hasKitkat()) {
			if (fragment.navigatingBack) {
				if (!TextUtils.isEmpty(fragment.pageTitle)) {
					fragment.setTitle(fragment.pageTitle);
					// Emptied so that the stored title is used only once.
					fragment.pageTitle = "";
					return;
				} else {
					String title = view.getTitle();
					if (!TextUtils.isEmpty(title)) {
						// Keeps the text before the first underscore, so "Orders_Shop" becomes
						// "Orders"; a title that starts with an underscore is kept whole.
						int index = title.indexOf("_");
						if (index > 0) {
							title = title.substring(0, index);
						}
						fragment.setTitle(title);
					} else {
						fragment.setTitle(null);
					}
				}
			}
		}

		if (fragment.navigatingHome) {
			// Posted rather than run inline, so the history clear happens after the WebView
			// finishes its own bookkeeping for this page.
			fragment.webView.post(fragment.clearHistoryRunnable);
		} else {
			fragment.goBackButton.setEnabled(view.canGoBack());
			fragment.goForwardButton.setEnabled(view.canGoForward());
		}
		fragment.navigatingBack = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Log.d("com.dorrevik", "onReceivedError " + errorCode+" "+description);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
		Log.d("com.dorrevik", "onReceivedSslError");
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		Log.d("com.dorrevik", "doUpdateVisitedHistory " + url);
	}

}
