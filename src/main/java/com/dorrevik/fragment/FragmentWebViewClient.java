/*
 * Routes each navigation in the fragment's WebView and keeps the fragment's title and history in
 * step with page loads. URLs with one of five payment markers show a payment progress message and
 * go to a fragment request method, whose result becomes the override decision. URLs that
 * DlappLauncher opens are consumed. Other URLs are resolved through DbCacheLoader and loaded by
 * hand: cached file copies directly, and d.cn hosts with a prepared URL and headers. onPageStarted
 * picks a menu title, and onPageFinished consumes it together with the fragment's goingBack and
 * menuItemSelected flags.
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
import com.dorrevik.util.DlappLauncher;
import com.dorrevik.util.Util;
import com.dorrevik.util.dbcache.DbCacheLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * WebView客户端，拦截支付相关链接并交由所属页面处理
 */
final class FragmentWebViewClient extends WebViewClient {

    /**
     * Owning fragment; this client reads its context, webView and menuItems, and writes its title
     * and goingBack fields.
     */
    final CommonWebviewFragment fragment;

    FragmentWebViewClient(CommonWebviewFragment frag) {
        fragment = frag;
    }

    private static boolean isSiteHost(String host) {
        final String h = host.toLowerCase(Locale.US);
        return h.equals("d.cn") || h.endsWith(".d.cn");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        // These are substring tests checked in this order, so a URL holding two markers takes the
        // first matching branch.
        if (url.contains("alipayclient.do")) {

            fragment.showLoading(fragment.context.getString(ResourceLookup.StringRes.dcnPaymentProgress), null);

            boolean flag = fragment.requestView(fragment.context, view, url);

            return flag;
        } else if (url.contains("upmpclient.do")) {

            fragment.showLoading(fragment.context.getString(ResourceLookup.StringRes.dcnPaymentProgress), null);

            boolean flag = fragment.requestViewUrl(fragment.context, view, url);

            return flag;
        } else if (url.contains("nfcclient.do")) {

            fragment.showLoading(fragment.context.getString(ResourceLookup.StringRes.dcnPaymentProgress), null);

            boolean flag = fragment.requestTask(fragment.context, url);

            return flag;
        } else if (url.contains("wxqtclient.do")) {

            fragment.showLoading(fragment.context.getString(ResourceLookup.StringRes.dcnPaymentProgress), null);

            boolean flag = fragment.requestSign(fragment.context, url);

            return flag;
        } else if (url.contains("changeAgreementSign.do")) {

            fragment.showLoading(fragment.context.getString(ResourceLookup.StringRes.dcnPaymentProgress), null);

            boolean flag = fragment.requestData(fragment.context, url);

            return flag;
        } else if (DlappLauncher.openDlappUrl(fragment.context, url)) {

            return true;
        } else {

            // The stored game id defaults to -1 when none was saved, and it keys the cache lookup
            // for this URL.
            final long netGameId = Util.getFromSharedPreferences("dj_netGameId", fragment.context, -1L);

            final DbCacheLoader dbCacheTask = new DbCacheLoader(fragment.context, netGameId, url);

            final String requestUrl = dbCacheTask.resolveUrl(url);

            if (requestUrl.startsWith("file://")) {

                fragment.webView.loadUrl(requestUrl);

                dbCacheTask.recordHit();

                return true;
            } else {

                // A malformed URL leaves host null, which sends it to the plain load in the else
                // branch.
                URL hostAddress = null;

                try {

                    hostAddress = new URL(requestUrl);
                } catch (MalformedURLException e) {

                    e.printStackTrace();
                }

                String host = null;

                if (hostAddress != null) {

                    host = hostAddress.getHost();
                }

                if (host != null && isSiteHost(host)) {

                    String url2 = fragment.prepareUrl(requestUrl);

                    Map<String, String>headers = fragment.buildHeaders(url2);

                    fragment.webView.loadUrl(url2, headers);
                } else {

                    fragment.webView.loadUrl(requestUrl);
                }
            }

            // Every non-payment path returns true, so the WebView never loads these URLs itself;
            // each load goes through fragment.webView.
            return true;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);

        // A detached fragment (no activity) gets no title update.
        if (fragment.getActivity() == null) {

            return;
        } else {

            final int size = fragment.menuItems.size();

            for (int i = 0; i < size; i++) {

                final FloatMenuItemTO f = fragment.menuItems.get(i);

                // There is no break, so when several menu items share this URL, the last one's
                // title is kept.
                if (url.equalsIgnoreCase(f.getUrl())) {

                    fragment.title = f.getTitle();
                }
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        fragment.dismissProgress();

        // The title is refreshed only when Util.hasKitkat() is true and the load came from going
        // back.
        if (Util.hasKitkat() && fragment.goingBack) {

            if (!TextUtils.isEmpty(fragment.title)) {

                fragment.setTitleText(fragment.title);

                // A menu title from onPageStarted is used once and then cleared. The return also
                // skips the history clearing, the goingBack reset and refreshMissionStatus below.
                fragment.title = "";

                return;
            } else {

                String title = view.getTitle();

                if (!TextUtils.isEmpty(title)) {

                    // The page title is cut at its first underscore, so "Shop_Games" becomes
                    // "Shop". Because the test is index > 0, a title that starts with "_" is kept
                    // whole.
                    int index = title.indexOf("_");

                    if (index > 0) {

                        title = title.substring(0, index);
                    }

                    fragment.setTitleText(title);
                } else {

                    fragment.setTitleText(null);
                }
            }
        }

        if (fragment.menuItemSelected) {

            // Posting defers history clearing until after this callback returns.
            fragment.webView.post(fragment.clearHistoryTask);
        }

        fragment.goingBack = false;
        fragment.refreshMissionStatus();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
