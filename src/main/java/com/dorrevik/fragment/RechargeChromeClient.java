/*
 * Quiet chrome client: it drops page titles and console messages, and confirms JavaScript alerts
 * at once without a dialog, so page scripts continue.
 */
package com.dorrevik.fragment;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class RechargeChromeClient extends WebChromeClient {
	
	final BaseFragment fragment;

	RechargeChromeClient(BaseFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		result.confirm();
		return true;
	}
	
}
