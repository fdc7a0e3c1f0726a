/*
 * Shows a web page whose URL arrives in the "_url" argument, in a WebView built once per fragment
 * instance. WebPageClient shows a loading dialog during each page load and gives it
 * cancelListener. Cancelling that dialog steps back in the WebView history or, when there is no
 * history, closes the fragment. The back key uses the same history step through onBackPressed.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.AndroidBug5497Workaround;

public class WebFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private WebView webView;
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call builds the view and loads the URL; later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnWebView, null);
			url = getArguments().getString("_url");
			initWebView();			
		}
		// Runs on every view creation, not just the first.
		AndroidBug5497Workaround.assistActivity(getActivity());
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// This inflates the layout again and replaces rootView, so the returned view is this
		// second inflation.
		rootView = LayoutInflater.from(getActivity()).inflate(ResourceLookup.LayoutRes.dcnWebView, null);
		webView = (WebView) rootView.findViewById(ResourceLookup.IdRes.dcnWebview);
		WebSettings settings = webView.getSettings();
		//设置webView能够放大缩小
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		//设置webView能够执行javascript脚本
		settings.setJavaScriptEnabled(true);
		//设置User-Agent，去掉其中的Mozilla/5.0
		String userAgent = settings.getUserAgentString();
		// Removes the token wherever it appears, so "Mozilla/5.0 (Linux; ...)" becomes " (Linux;
		// ...)".
		userAgent = userAgent.replace("Mozilla/5.0", "");
		settings.setUserAgentString(userAgent);		
		// Offline, LOAD_CACHE_ELSE_NETWORK uses cached copies even when they are expired and falls
		// back to the network only when nothing is cached.
		if (Util.hasConnectedNetwork(context)) {
			//根据当前网络状态选择是否从网络获取更新数据或从缓存中读取
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			//根据当前网络状态选择是否从网络获取更新数据或从缓存中读取
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}		
		//设置优先级最高
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new WebPageClient(this));	
		webView.loadUrl(url);
	}
	
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			boolean didGoBack = onBackPressed();
			if (!didGoBack) {
				closeFragment();
			}
		}
	};
	
	@Override
	public final boolean onBackPressed() {
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
