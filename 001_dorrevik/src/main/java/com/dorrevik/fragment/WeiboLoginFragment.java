/*
 * Shows the Weibo login authorization page in a WebView and hands the callback address back to the
 * calling activity. onCreateView builds the view once and caches it in rootView, and initWebView
 * configures the WebView and loads the URL passed in the "_url" argument. WeiboWebViewClient
 * watches each navigation: it shows a progress box tied to cancelListener while a page loads, and
 * it finishes the activity with the intercepted URL as the result. Back presses step back through
 * the WebView history before the activity closes.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * <p>新浪微博登录授权(第三方登录)</p>
 */
public class WeiboLoginFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Cached root view, reused across onCreateView calls so the WebView and its loaded page
     * survive view re-creation.
     */
    private View rootView;// 窗口对象
    private WebView webView;
    private String url;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call builds the view and loads the URL; later calls return the same
        // instance without reloading.
        if (null == rootView)
        {
            rootView = inflater.inflate(R.layout.dcn_weibo_login_web, null);
            url = getArguments().getString("_url");
            initWebView();
        }
        
        // 从父节点删除布局
        ViewParent parent = rootView.getParent();
        // A cached view may still be attached to its old container, and Android throws if a view
        // that has a parent is added again.
        if (null != parent)
        {
            ((ViewGroup) parent).removeView(rootView);
        }
        
        return rootView;
    }
    
    /**
     * 新浪微博Web控件初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView ()
    {
        // Inflates the layout again and replaces rootView, so the view that onCreateView returns
        // is the one holding this WebView.
        rootView = LayoutInflater.from(appContext).inflate(R.layout.dcn_weibo_login_web, null);
        webView = (WebView) rootView.findViewById(R.id.dcn_weibo_wv_content);
        
        WebSettings webSetting = webView.getSettings();
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 支持缩放控件
        webSetting.setBuiltInZoomControls(true);
        // JavaScript
        webSetting.setJavaScriptEnabled(true);

        // 去除User-Agent中的Mozilla/5.0
        webSetting.setUserAgentString(webSetting.getUserAgentString().replace("Mozilla/5.0", ""));

        // 加载方式：有网络时默认加载，无网络时优先使用缓存
        if (Util.hasConnectedNetwork(appContext))
        {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        else
        {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        /* 渲染优先级 */
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The client calls this fragment's progress methods and cancelListener, so it is attached
        // before loadUrl starts the first load.
        webView.setWebViewClient(new WeiboWebViewClient(this));
        webView.loadUrl(url);
    }
    
    /**
     * 取消监听
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
    {

        @Override
        public final void onCancel(DialogInterface dialog)
        {
            // Cancelling the progress box first tries to step back in the page history, and closes
            // the activity only when there is no page to go back to.
            if (false == handleBackPressed())
            {
                finishActivity();
            }
        }
    };
    
    /**
     * 返回操作，webView返回
     * {@inheritDoc}
     */
    @Override
    public final boolean handleBackPressed ()
    {
        // Returns true only when the WebView exists and had history to go back to; false leaves
        // the back press to the caller.
        if (null != webView)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick (View v)
    {
        switch (v.getId())
        {
        }
    }
}
