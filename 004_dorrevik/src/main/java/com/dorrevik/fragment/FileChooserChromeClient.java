/*
 * Handles a WebView's page titles and its file-upload requests for a WebPageFragment2. Titles are
 * trimmed and passed to the fragment. Each file request is stored in the fragment's upload
 * callback field before the fragment opens its chooser.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 处理网页标题和文件选择的chrome client
 */
final class FileChooserChromeClient extends WebChromeClient {
    final WebPageFragment2 owner;

    FileChooserChromeClient(WebPageFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title stored in owner.title, for example one set from a menu item, wins once and is
        // then cleared. Later pages fall back to the page's own title.
        if (!TextUtils.isEmpty(owner.title)) {
            owner.setTitle(owner.title);
            owner.title = "";
        } else if (!TextUtils.isEmpty(title)) {
            int i;
            // Cuts at the first underscore, so "Home_Site" becomes "Home". A title starting with
            // "_" has index 0 and is kept whole.
            if ((i = title.indexOf("_")) > 0) {
                title = title.substring(0, i);
            }
            owner.setTitle(title);
        } else {
            owner.setTitle(null);
        }
    }

    private void startFileChooser(ValueCallback<Uri> uploadFile) {
        setFileCallback(uploadFile);
    }

    private void startFileChooserCompat(ValueCallback<Uri> uploadFile) {
        setFileCallback(uploadFile);
    }

    /**
     * Any callback still pending is completed with null before being replaced. This ends the
     * earlier WebView request rather than leaving it open.
     */
    private void setFileCallback(ValueCallback<Uri> uploadFile) {
        if (owner.uploadCallback != null) {
            owner.uploadCallback.onReceiveValue(null);
        }
        owner.uploadCallback = uploadFile;
        owner.chooseUpload();
    }

    /**
     * Same replace-and-cancel rule for the multi-file callback. Returning true tells the WebView
     * the fragment will answer the callback.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (owner.uploadCallbackArray != null) {
            owner.uploadCallbackArray.onReceiveValue(null);
        }
        owner.uploadCallbackArray = filePathCallback;
        owner.chooseUpload();
        return true;
    }
}
