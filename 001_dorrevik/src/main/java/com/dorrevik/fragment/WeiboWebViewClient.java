/*
 * Watches navigation in the login WebView of WeiboLoginFragment. A URL containing the login
 * intercept marker is returned to the calling activity as RESULT_OK under "_url", and the activity
 * finishes; every other URL loads normally. Page start and finish events show and dismiss the
 * fragment's progress box.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.util.R;

/**
 * 拦截微博登录回调地址并控制加载进度框
 */
final class WeiboWebViewClient extends WebViewClient
{
    final WeiboLoginFragment fragment;
    
    WeiboWebViewClient(WeiboLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading (WebView view, String url)
    {
        if (url.contains("login/intercept?login=weibo"))
        {
            Intent intent = new Intent();
            intent.putExtra("_url", url);            
            fragment.setResult(Activity.RESULT_OK, intent);
            fragment.finishActivity();
            
            // Returning true stops the WebView from loading the callback address itself.
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final void onPageStarted (WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        
        //显示进度框
        fragment.showProgress(fragment.appContext.getString(R.string.dcn_forum_web_loading), fragment.cancelListener);
    }
    
    @Override
    public final void onPageFinished (WebView view, String url)
    {
        super.onPageFinished(view, url);
        //关闭进度框
        fragment.dismissProgress();
    }
}
