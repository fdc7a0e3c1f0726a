/*
 * Shows a title bar and a WebView that loads the "_url" argument under the "_title" argument.
 * Every link the page follows loads in the same WebView, with a loading tip shown from each page
 * start until that page finishes. Back, from the title bar or the device, first steps back through
 * the WebView history and falls through to the fragment default only when the history is empty.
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
import com.dorrevik.util.AndroidBug5497Workaround;
import com.dorrevik.widget.TitleLayout;

/**
 * 展示的WebView界面。
 * <p>
 * 可通过{@link #setArguments(Bundle)}传入"_title"和"_url"
 * ，分别标志标题和跳转链接。
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Built once and reused; the views and the first URL load happen only on first creation.
     */
    private View rootView;
    private TitleLayout titleLayout;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnWebViewPage,
                    null);
            initViews();
        }
        // Called on every onCreateView, not only when the views are first built.
        AndroidBug5497Workaround.assistActivity(getActivity());
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        String title = getArguments().getString("_title");
        String url = getArguments().getString("_url");
        titleLayout = (TitleLayout) rootView
                .findViewById(ResourceLookup.IdRes.dcnTitlelayout);
        titleLayout.setContent(ResourceLookup.DrawableRes.dcnTitleBack, title,
                new TitleLayout.OnCloseClickListener() {
                    @Override
                    public void onCloseClicked() {
                    	// The title's close action behaves like back, so it goes through the web
                    	// history first.
                    	onBackPressed();
                    }
                });
        webView = (WebView) rootView.findViewById(ResourceLookup.IdRes.dcnWebview);
        WebSettings settings = webView.getSettings();
        // Zoom controls and JavaScript are enabled before the first load.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps navigation inside this WebView instead of
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for each page start, including redirects, and onPageFinished hides the tip
                // again.
                showTip(context.getString(ResourceLookup.StringRes.dcnPageLoading), null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideTip();
            }

        });
        webView.loadUrl(url);
    }

    @Override
    public final boolean onBackPressed() {
        // Returning true consumes the back press while web history remains.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
