/*
 * Watches the web page's navigation for the Weibo login intercept URL and hands that URL back to
 * the calling activity. It also shows a loading dialog while each page loads.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.ResourceLookup;

/**
 * 拦截微博登录地址并返回结果
 */
final class WeiboLoginInterceptClient extends WebViewClient {
  final WebFragment fragment;

  WeiboLoginInterceptClient(final WebFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    //登陆拦截成功返回数据
    if (url.contains("login/intercept?login=weibo")) {
      Intent data = new Intent();
      data.putExtra("_url", url);
      Activity activity = fragment.getActivity();
      if (activity != null) {
        activity.setResult(Activity.RESULT_OK, data);
      }
      fragment.finishActivity();
      return true;
    }
    return false;
  }

  @Override
  public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // Uses the fragment's cancelListener, so cancelling the dialog goes back in the page history
    // or finishes the activity.
    fragment.showLoading(fragment.context.getString(ResourceLookup.StringRes.dcnLoading), fragment.cancelListener);
  }

  @Override
  public final void onPageFinished(final WebView view, final String url) {
    super.onPageFinished(view, url);
    fragment.dismissLoading();
  }
}
