/*
 * Shows a titled in-app web page from the _title and _url arguments, with JavaScript and zoom
 * enabled. Links load in the same WebView, a loading progress dialog covers each page load, and
 * the back key walks web history before letting the activity handle it.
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

import com.dorrevik.util.AndroidBug5497Workaround;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.widget.TitleLayout;

public class WebPageFragment extends BaseFragment{
    private View rootView;
    private WebView webView;
    private TitleLayout titleBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        if (rootView == null) {
            rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnWebPage, null);
            initViews();
        }
        // This runs on every onCreateView, not only when the view is first inflated.
        AndroidBug5497Workaround.assistActivity(getActivity());
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
        return rootView;
    }
    

    private void initViews() {
        String title = getArguments().getString("_title");
        String url = getArguments().getString("_url");
        titleBar = (TitleLayout) rootView.findViewById(ResourceLookup.IdRes.dcnTitlelayout);
        titleBar.initTitle(ResourceLookup.DrawableRes.dcnTitleIcon, title , new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The title bar's click closes the whole activity, not one page of web history.
                finishActivity();
            }
        });
        
        webView = (WebView) rootView.findViewById(ResourceLookup.IdRes.dcnWebview);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                
                // This goes through showProgress, which dismisses any earlier progress first, so
                // repeated page starts never leave more than one loading dialog tracked.
                showProgress(appContext.getString(ResourceLookup.StringRes.dcnLoading), null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
            }

        });
        webView.loadUrl(url);
    }
    
    @Override
    public final boolean onBackPressed() {
        // While the WebView has history this claims the back key and goes back one page; otherwise
        // the base result false lets the activity handle it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
    
}
