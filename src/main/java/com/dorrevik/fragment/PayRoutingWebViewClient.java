/*
 * Routes each link the WebView tries to open. URLs naming one of five payment endpoints show a
 * loading dialog and go to the matching fragment request. Links that DlappLauncher accepts stop
 * there. All others are resolved through DbCacheLoader and loaded by the fragment's WebView. The
 * page callbacks keep the title in step with the page, preferring a menu item's title when the URL
 * matches one. Finishing a page hides progress, clears goingBack and refreshes mission status.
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

/**
 * WebViewClient
 */
final class PayRoutingWebViewClient extends WebViewClient {
    final CommonWebviewFragment fragment;

    PayRoutingWebViewClient(final CommonWebviewFragment paramCommonWebviewFragment) {
        this.fragment = paramCommonWebviewFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Checks run in order using contains, so a URL naming several endpoints goes to the first
        // match; each branch returns whatever the fragment's request method returns.
        if (url.contains("alipayclient.do")) {
            fragment.showProgress(fragment.appContext.getString(ResourceLookup.StringRes.dcnPayLoading), null);
            return fragment.requestView(fragment.appContext, view, url);
        } else if (url.contains("upmpclient.do")) {
            fragment.showProgress(fragment.appContext.getString(ResourceLookup.StringRes.dcnPayLoading), null);
            return fragment.requestViewUrl(fragment.appContext, view, url);
        } else if (url.contains("nfcclient.do")) {
            fragment.showProgress(fragment.appContext.getString(ResourceLookup.StringRes.dcnPayLoading), null);
            return fragment.requestTask(fragment.appContext, url);
        } else if (url.contains("wxNowPayclient.do")) {
            fragment.showProgress(fragment.appContext.getString(ResourceLookup.StringRes.dcnPayLoading), null);
            return fragment.requestSign(fragment.appContext, url);
        } else if (url.contains("changeAgreementSign.do")) {
            fragment.showProgress(fragment.appContext.getString(ResourceLookup.StringRes.dcnPayLoading), null);
            return fragment.requestData(fragment.appContext, url);
        } else if (DlappLauncher.openDlappUrl(fragment.appContext, url)) {
            return true;
        } else {
            // The saved game id, or -1 when none is stored, keys the cache lookup together with
            // the URL.
            final long netGameId = Util.getFromSharedPreferences("dj_netGameId", fragment.appContext, -1L);
            final DbCacheLoader cacheManager = new DbCacheLoader(fragment.appContext, netGameId, url);
            final String cachedURL = cacheManager.resolveUrl(url);
            if (cachedURL.startsWith("file://")) {
                fragment.webView.loadUrl(cachedURL);
                cacheManager.refresh();

                return true;
            }
            String host = null;
            try {
                // A malformed URL leaves host null, so the page is loaded as is, without headers.
                host = new URL(cachedURL).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Only the host "d.cn" and its subdomains get the platform URL and request headers.
            if (host != null && (host.equalsIgnoreCase("d.cn")
                    || host.toLowerCase(Locale.ROOT).endsWith(".d.cn"))) {
                final String djUrl = fragment.prepareUrl(cachedURL);
                fragment.webView.loadUrl(djUrl, fragment.buildHeaders(djUrl));
            } else {
                fragment.webView.loadUrl(cachedURL);
            }
            // Every fallback path returns true, so the WebView never loads the URL on its own; the
            // fragment's loadUrl call does it.
            return true;
        }
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (fragment.getActivity() == null) {
            return;
        }

        // Scans all menu items and keeps the last one whose URL matches case-insensitively; the
        // title is consumed later by the title callbacks.
        final int size = fragment.menuItems.size();
        for (int i = 0; i < size; i++) {
            final FloatMenuItemTO menuItemTO = fragment.menuItems.get(i);
            if (url.equalsIgnoreCase(menuItemTO.getUrl())) {
                fragment.title = menuItemTO.getTitle();
            }
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        fragment.dismissProgress();
        // Only on KitKat or later, and only when goingBack is set, does this method set the title.
        // A pending menu title wins and is then cleared, and that early return skips the history
        // clearing, the goingBack reset and the mission refresh below.
        if (Util.hasKitkat() && fragment.goingBack) {
            if( !TextUtils.isEmpty(fragment.title)) {
                fragment.setTitleText(fragment.title);
                fragment.title = "";
                return;
            } else {
                final String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    String subTitle = title;
                    // The title is cut at its first underscore unless that is the first character:
                    // "Shop_Game" becomes "Shop", while "_Shop" is kept whole.
                    final int pos = title.indexOf("_");
                    if (pos > 0) {
                        subTitle = title.substring(0, pos);
                    }
                    fragment.setTitleText(subTitle);
                } else {
                    fragment.setTitleText(null);
                }
            }
        }
        if( fragment.menuItemSelected) {
            // Posted to the WebView's queue, so clearHistoryTask runs after this callback has
            // returned.
            fragment.webView.post(fragment.clearHistoryTask);
        }
        fragment.goingBack = false;
        fragment.refreshMissionStatus();
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
