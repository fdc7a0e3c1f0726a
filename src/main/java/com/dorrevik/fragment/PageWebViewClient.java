/*
 * Serves as the WebViewClient for WebPageFragment2. Payment and agreement URLs are intercepted and
 * turned into fragment requests. Each request shows a loading indicator first. Page start and
 * finish drive the loading indicator, menu-based titles and the back/forward buttons through
 * fields shared with FileChooserChromeClient. onPageStarted may set owner.title; onReceivedTitle
 * or onPageFinished then uses and clears it. owner.navigatingBack and owner.pendingReload are read
 * at page finish, and navigatingBack is reset there.
 */
package com.dorrevik.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * webview client
 */
final class PageWebViewClient extends WebViewClient {
    /**
     * owner
     */
    final WebPageFragment2 owner;

    /**
     * 构造函数
     * @param fragment 实例
     */
    PageWebViewClient(WebPageFragment2 fragment) {
        this.owner = fragment;
    }

    /**
     * 重新加载URL
     *
     * @param view WebView
     * @param url  URL
     * @return 是否已处理该URL
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checks are plain substring matches in this order, and the first match wins. The returned
        // value comes from the fragment request method, so that method decides whether the WebView
        // still loads the URL.
        if (url.contains("alipayclient.do")) {      // 支付宝支付
            owner.showLoading(owner.appContext.getString(ResourceLookup.StringRes.dcnRechargeWebLoading), null);
            return owner.requestPageIntoView(owner.appContext, view, url);
        } else if (url.contains("upmpclient.do")) {     // 银联支付
            owner.showLoading(owner.appContext.getString(ResourceLookup.StringRes.dcnRechargeWebLoading), null);
            return owner.requestPageWithBridge(owner.appContext, view, url);
        } else if (url.contains("nfcclient.do")) {        // NFC支付
            owner.showLoading(owner.appContext.getString(ResourceLookup.StringRes.dcnRechargeWebLoading), null);
            return owner.requestUserInfo(owner.appContext, url);
        } else if (url.contains("wxqtclient.do")) {          // XqtPay支付
            owner.showLoading(owner.appContext.getString(ResourceLookup.StringRes.dcnRechargeWebLoading), null);
            return owner.requestPaymentOrder(owner.appContext, url);
        } else if (url.contains("changeAgreementSign.do")) {   // 签约变更
            owner.showLoading(owner.appContext.getString(ResourceLookup.StringRes.dcnRechargeWebLoading), null);
            return owner.requestAgreement(owner.appContext, url);
        }
        // Any URL matching none of the markers is left for the WebView to load normally.
        return false;
    }

    /**
     * 开始加载页面
     * @param view WebView 实例
     * @param url URL
     * @param favicon 图标
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A detached fragment skips the loading indicator and the menu title lookup.
        if (owner.getActivity() == null) {
            return;
        }
        owner.showLoading(owner.appContext.getString(ResourceLookup.StringRes.dcnForumWebLoading), null);

        // Matching ignores case, and the loop does not stop at the first hit. If two menu items
        // share a link, the later item's title is stored.
        for (int i = 0, size = owner.menuItems.size(); i < size; i++) {
            FloatMenuItemTO item = owner.menuItems.get(i);
            if (url.equalsIgnoreCase(item.getLink())) {
                owner.title = item.getTitle();
            }
        }
    }

    /**
     * 页面加载完成
     * @param view WebView 实例
     * @param url URL
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.dismissLoading();

        // Titles are set here only when Util.hasKitkat() is true and the page finished after
        // owner.navigatingBack was set. The underscore trimming matches
        // FileChooserChromeClient.onReceivedTitle.
        if (Util.hasKitkat() && owner.navigatingBack) {
            String newTitle;
            if (!TextUtils.isEmpty(owner.title)) {
                owner.setTitle(owner.title);
                owner.title = "";
                // This return skips the button and reload step below, and navigatingBack is left
                // set.
                return;
            } else if (!TextUtils.isEmpty((newTitle = view.getTitle()))) {
                int i;
                // A title such as "News_Portal" is shown as "News". An underscore at index 0 keeps
                // the title whole.
                if ((i = newTitle.indexOf("_")) > 0) {
                    newTitle = newTitle.substring(0, i);
                }
                owner.setTitle(newTitle);
            } else {
                owner.setTitle(null);
            }
        }

        // With a pending reload, historyResetTask is queued on the WebView and runs after this
        // callback. The back and forward buttons are not updated in that case.
        if (owner.pendingReload) {
            owner.webView.post(owner.historyResetTask);
        } else {
            // Buttons reflect the WebView's history after each finished load.
            owner.backButton.setEnabled(view.canGoBack());
            owner.forwardButton.setEnabled(view.canGoForward());
        }
        owner.navigatingBack = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        new StringBuilder("onReceivedError ").append(errorCode).append(" ").append(description);
    }

    /**
     * 接收SSL错误
     * @param view WebView
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * 记录WebView 更新纪录
     * @param view WebView 实例
     * @param url url
     * @param isReload true表示重新加载
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
