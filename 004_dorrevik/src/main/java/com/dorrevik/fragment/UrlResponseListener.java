/*
 * Handles the response to a URL request from the fragment. The returned string is either loaded
 * into the WebView or handed to the fragment's login flow.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.webkit.WebView;

import com.dorrevik.android.volley.Response;

/**
 * URL请求网络响应
 */
final class UrlResponseListener implements Response.Listener<String> {
    /**
     * 所属fragment
     */
    final WebPageFragment2 owner;

    /**
     * 加载返回地址的WebView
     */
    private final WebView view;

    UrlResponseListener(WebPageFragment2 fragment, WebView view) {
        this.owner = fragment;
        this.view = view;
    }

    @Override
    public void onResponse(String result) {
        try {
            owner.dismissLoading();
            if (!TextUtils.isEmpty(result)) {
                // A response containing that address goes to owner.toLogin instead of being
                // loaded. Every other non-empty response is treated as a URL.
                if(!result.contains("android@sdk.example")){
                    view.loadUrl(result);
                }else{
                    owner.toLogin(result);
                }                     
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs in finally, so the URL request is marked finished even if loadUrl or
            // toLogin throws.
            owner.finishUrlRequest();
        }
    }
}
