/*
 * Shows a URL from the "_url" argument in a WebView under a title bar labelled with "_title". The
 * view is inflated once and reused, while KeyboardLayoutFixer is applied on every onCreateView.
 * Links load inside the same WebView. The loading dialog shows from each page start until that
 * page finishes. Back steps through WebView history before deferring to the base class.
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

import com.dorrevik.util.KeyboardLayoutFixer;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.widget.TitleLayout;

public class WebPageFragment extends BaseFragment {
	private View rootView;
	private TitleLayout titleLayout;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read and the page loaded only on first creation; a reused view keeps its
		// current page.
		if (rootView == null) {
			rootView = inflater.inflate(LayoutRes.dcnAnnouncementInfoLayout,
					null);
			setupWebView();
		}
		// Runs on every call, including when the cached view is returned.
		KeyboardLayoutFixer.apply(getActivity());
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused view may still have a parent from a previous attach, and re-adding it would
		// throw.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void setupWebView() {
		Bundle args = getArguments();
		String title = args.getString("_title");
		String url = args.getString("_url");

		titleLayout = (TitleLayout) rootView
				.findViewById(IdRes.dcnFloatSettingsTitle);
		// The title bar's button finishes the whole activity rather than going back in web
		// history.
		titleLayout.setContent(DrawableRes.dcnAnnPre, title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		webView = (WebView) rootView.findViewById(IdRes.dcnWebview);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Redirects can start several pages in a row; showLoading first removes the
				// current dialog, so dialogs do not stack.
				showLoading(appContext.getString(StringRes.dcnForumWebLoading), null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoading();
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public final boolean onBackPressed() {
		// Returns true when a history entry consumed the press; otherwise it falls back to the
		// base, which returns false.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onBackPressed();
	}
}
