/*
 * Shows the page named by the "_url" argument in a WebView with JavaScript and zoom enabled,
 * keeping the inflated view across onCreateView calls. WeiboLoginInterceptClient shows the loading
 * dialog for each page and catches the login redirect. Cancelling that dialog steps back through
 * the WebView history, or finishes the activity when there is no history. onBackPressed consumes
 * back presses while history remains.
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

import com.dorrevik.util.AndroidBug5497Workaround;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

public class WebFragment extends BaseFragment implements View.OnClickListener {
  private WebView webView;
  private String url;
  private View rootView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(ResourceIds.LayoutIds.web, null);
      Bundle data = getArguments();
      url = data.getString("_url");
      initWebView();
    }
    AndroidBug5497Workaround.assistActivity(getActivity());
    // The cached view may still sit in its previous container, and a view can have only one
    // parent.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    rootView = LayoutInflater.from(this.getActivity())
            .inflate(ResourceIds.LayoutIds.web, null);
    webView = (WebView) (rootView.findViewById(ResourceIds.ViewIds.webView));
    WebSettings settings = webView.getSettings();
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setJavaScriptEnabled(true);
    String ua = settings.getUserAgentString();
    // Removes the "Mozilla/5.0" token from the default user agent string sent with each request.
    settings.setUserAgentString(ua.replace("Mozilla/5.0", ""));

    // When offline, cached pages are used even if they have expired, instead of the load failing;
    // when online, normal cache rules apply.
    if (Util.hasConnectedNetwork(context)) {
      settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    webView.setWebViewClient(new WeiboLoginInterceptClient(this));
    webView.loadUrl(url);
  }

  DialogInterface.OnCancelListener cancelListener
  = new DialogInterface.OnCancelListener() {
    @Override
    public void onCancel(DialogInterface dialog) {
      if (!WebFragment.this.onBackPressed()) {
        finishActivity();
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
  public void onClick(View view) {
    view.getId();
  }
}
