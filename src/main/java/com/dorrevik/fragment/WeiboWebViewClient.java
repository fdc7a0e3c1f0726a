/*
 * Watches navigation in WeiboLoginFragment's WebView. A URL containing the login intercept path is
 * returned as the fragment's result under _url with RESULT_OK, and the page closes instead of
 * loading it. Other URLs return false, so the WebView loads them itself. Each page start shows a
 * progress dialog wired to the fragment's cancelListener, and each page finish dismisses it.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WeiboWebViewClient extends WebViewClient {
    final WeiboLoginFragment fragment;
    
    WeiboWebViewClient(WeiboLoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("com.dorrevik", "Recharge shouldOverrideUrlLoading url = " + url);
        if (url.contains("login/intercept?login=weibo")) {
            Intent data = new Intent();
            data.putExtra("_url", url);
            fragment.setResult(Activity.RESULT_OK, data);
            fragment.closePage();
            return true;
        }
        return false;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.showProgress(
            fragment.context.getString(com.dorrevik.util.R.string.dcn_forum_web_loading),
            fragment.cancelListener);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("com.dorrevik", "CommonWebLayout onPageFinished");
        fragment.dismissProgress();
    }
}
