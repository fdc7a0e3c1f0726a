/*
 * Customises the chrome of the PayFragment WebView. JavaScript alerts are confirmed without a
 * dialog, and titles and console messages are dropped. File-chooser requests open a system
 * GET_CONTENT chooser for any type. The page's file callback is stored on the fragment, whose
 * onActivityResult delivers the picked file under request code 13520.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PayChromeClient extends WebChromeClient {
    final PayFragment fragment;

    PayChromeClient(PayFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming at once lets the page's script continue as if OK had been pressed; returning
        // true suppresses the default dialog.
        result.confirm();
        return true;
    };

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.webkit.WebChromeClient#onReceivedTitle(android.webkit.WebView,
     * java.lang.String)
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.webkit.WebChromeClient#onConsoleMessage(android.webkit.ConsoleMessage
     * )
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }

    private void openDefaultChooser(ValueCallback<Uri> callback) {
        openChooser(callback);
    }

    private void openMediaChooser(ValueCallback<Uri> callback) {
        openChooser(callback);
    }

    private void openChooser(ValueCallback<Uri> callback) {
        if (fragment.filePathCallback != null) {
            fragment.filePathCallback.onReceiveValue(null);
        }
        fragment.filePathCallback = callback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        fragment.startActivityForResult(Intent.createChooser(i, "File Chooser"), 13520);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

        // Any earlier callback still waiting is answered with null, so that request is closed
        // before the new one replaces it.
        if (fragment.filePathCallbacks != null) {
            fragment.filePathCallbacks.onReceiveValue(null);
        }
        fragment.filePathCallbacks = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        fragment.startActivityForResult(Intent.createChooser(i, "File Chooser"), 13520);
        // Returning true tells the WebView that this client handles the request and will call the
        // callback itself.
        return true;
    }
}
