/*
 * Shows a web page given by the "_url" argument under a title bar labelled with "_title". Links
 * load in the same WebView, and a progress dialog covers each page load. The title bar's button
 * dismisses progress and closes the activity, while a back press first steps back through the
 * WebView history.
 */
package com.dorrevik.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.TitleLayout;

public class AnnouncementFragment extends BaseFragment {

	private View rootView;
	private TitleLayout titleLayout;
	private WebView webView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and WebView are built once and reused on later calls.
		if (rootView == null) {
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnAnnouncementInfoLayout, null);
			setupViews();
		}
        if (rootView.getParent() != null) {
            ViewGroup v = (ViewGroup)rootView.getParent();
            v.removeView(rootView);
        }
		return rootView;
	}

	private void setupViews() {
		// Arguments must be set, because getArguments is used without a null check.
		String title = getArguments().getString("_title");
		String url = getArguments().getString("_url");
		titleLayout = (TitleLayout) rootView.findViewById(ResourceLookup.IdRes.dcnFloatSettingsTitle);
		titleLayout.setupTitle(ResourceLookup.DrawableRes.dcnAnnPre, title , new View.OnClickListener() {
			public void onClick(View v) {
				dismissProgress();
				finishActivity();
			}
		});

		webView = (WebView) rootView.findViewById(ResourceLookup.IdRes.dcnWebview);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// load url in current WebView, instead of open a new...
				view.loadUrl(url);
				// Returning true after loading the link keeps navigation inside this WebView.
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// showProgress first removes any earlier progress dialog, so redirects and nested
				// loads do not stack dialogs.
				showProgress(appContext.getString(ResourceLookup.StringRes.dcnForumWebLoading), null);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public final boolean onBackPressed() {
		// Only when the WebView has no history left does the back press go to the superclass.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
	    return super.onBackPressed();
	}
}
