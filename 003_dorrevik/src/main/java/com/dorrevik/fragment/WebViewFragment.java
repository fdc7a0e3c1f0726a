/*
 * Shows a web page in a WebView under a title bar, taking the title and URL from the "_title" and
 * "_url" arguments. Followed links load in the same view, a loading dialog covers each page load,
 * and back steps through the page history before leaving.
 */
package com.dorrevik.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.AndroidBug5497Workaround;
import com.dorrevik.util.ResourceIds.DrawableIds;
import com.dorrevik.util.ResourceIds.LayoutIds;
import com.dorrevik.util.ResourceIds.StringIds;
import com.dorrevik.util.ResourceIds.ViewIds;
import com.dorrevik.widget.TitleLayout;

public class WebViewFragment extends BaseFragment {

    private View rootView;

    private TitleLayout titleLayout;

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and set up once, then reused on later calls after being
        // detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.web_view_fragment, null);
            setupViews();
        }

        AndroidBug5497Workaround.assistActivity(getActivity());
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Set listeners on items and wire up them accordingly to make the WebView show
     * the correct content.
     */
    private void setupViews() {
        String title = getArguments().getString("_title");
        String url = getArguments().getString("_url");

        titleLayout = (TitleLayout) rootView.findViewById(ViewIds.title_layout);
        titleLayout.configure(DrawableIds.title_back, title, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        webView = (WebView) rootView.findViewById(ViewIds.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // showLoading first dismisses any earlier loading dialog, so redirects that start
                // several pages do not stack dialogs.
                showLoading(context.getString(StringIds.loading), null);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                dismissLoading();
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public final boolean onBackPressed() {
        // Returning true tells the host the key was used. With no history, the base class returns
        // false and the host applies its default back action.
        if(webView != null && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
