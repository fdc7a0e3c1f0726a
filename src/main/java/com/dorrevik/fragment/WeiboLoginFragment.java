/*
 * Shows a login page in a WebView, and through WeiboWebViewClient returns the intercepted login
 * URL to the caller. onCreateView builds the view once, reads the start URL from the _url argument
 * and sets up the WebView; later calls reuse the cached view. Back steps through web history.
 * Cancelling the loading dialog closes the page when there is no history left.
 */
package com.dorrevik.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorrevik.util.Util;

public class WeiboLoginFragment extends BaseFragment implements View.OnClickListener{
	private View contentView;
	private String url;
	private WebView webView;

	@Override
    public View onCreateView(LayoutInflater inflater, 
    		ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater
                .inflate(com.dorrevik.util.R.layout.dcn_weibo_login_web, null);
            url = getArguments().getString("_url");
            initWebView();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
	}
	        
	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// This inflates the layout a second time and replaces contentView. The view onCreateView
		// returns is therefore this second inflation, the one that holds the configured WebView.
		contentView = LayoutInflater.from(context)
	            .inflate(com.dorrevik.util.R.layout.dcn_weibo_login_web, null);
		webView = (WebView) contentView
        .findViewById(com.dorrevik.util.R.id.dcn_weibo_wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // 开启内置缩放控制
        webSettings.setBuiltInZoomControls(true);
        // 开启JS使用权限
        webSettings.setJavaScriptEnabled(true);
        // 去掉UA中的Mozilla/5.0
        String ua = webSettings.getUserAgentString();
		Log.i("com.dorrevik", "ua = " + ua);
        // Removes the Mozilla/5.0 token from the default user agent; if the token is absent,
        // replace leaves the string unchanged.
        ua = ua.replace("Mozilla/5.0", "");
        webSettings.setUserAgentString(ua);
        // The cache mode is chosen once, at setup. It does not change if connectivity changes
        // later.
        if(Util.hasConnectedNetwork(context)){
    		//有网时使用默认缓存策略
    		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    	}else{
    		//无网时优先读取缓存
    		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	}
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // WebViewClient
        webView.setWebViewClient(new WeiboWebViewClient(this));
        webView.loadUrl(url);
	}
	
	  /**
	   * Passed to the progress dialog by WeiboWebViewClient. Cancelling goes back one page if
	   * possible, otherwise it closes the page.
	   */
	  DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// 若未处理返回则关闭页面
                if (!onBackPressed()) {
                    closePage();
                }
			}
	    };

	    /**
	     * Returns true only when it stepped back a page. With no history, or before the WebView
	     * exists, it returns false and leaves back to the caller.
	     */
	    @Override
	    public final boolean onBackPressed() {
	        if (webView != null) {
	            if (webView.canGoBack()) {
	                webView.goBack();
	                return true;
	            } else {
	                return false;
	            }
	        }
	        return false;
	    }

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls to default.
		switch (v.getId()) {

		default:
			break;
		}
	}
	
}
