/*
 * WebChromeClient for the pay page that accepts JS alerts silently, swallows console messages and
 * hands file-picker requests to the fragment. Each picker path first completes any still-pending
 * callback with null, then stores the new one on the fragment and calls openFileChooser. The
 * fragment's onActivityResult later delivers the picked file and clears the stored callback.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FileChooserChromeClient extends WebChromeClient {
    final WebPayFragment fragment;

    FileChooserChromeClient(final WebPayFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming at once keeps the page's alert() from blocking, and returning true suppresses
        // the default dialog.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consolemessage) {
        return true;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
    }

    private void openLegacyChooser(ValueCallback<Uri> valuecallback) {
        openChooser(valuecallback);
    }

    private void openLegacyChooserWithType(ValueCallback<Uri> valuecallback) {
        openChooser(valuecallback);
    }

    /**
     * The single-Uri callback is kept apart from the Uri[] one; onActivityResult answers whichever
     * is non-null, checking this one first.
     */
    private void openChooser(ValueCallback<Uri> valuecallback) {
        // The earlier callback gets a null value before it is replaced, so the page's earlier
        // request is ended rather than left open.
        if (fragment.filePathCallback != null)
            fragment.filePathCallback.onReceiveValue(null);
        fragment.filePathCallback = valuecallback;
        fragment.openFileChooser();
    }

    @Override
    public final boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> valuecallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        if (fragment.filePathCallbacks != null)
            fragment.filePathCallbacks.onReceiveValue(null);
        fragment.filePathCallbacks = valuecallback;
        fragment.openFileChooser();
        // Returning true tells WebView that the app will invoke the callback itself.
        return true;
    }
}
