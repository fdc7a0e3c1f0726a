/*
 * Feeds WebView loading progress and page titles into the fragment and hands file-chooser requests
 * to it. Progress updates drive the fragment's progress bar, which is hidden half a second after
 * it reaches 100. Titles follow the same menu-title and underscore rules as
 * PayRoutingWebViewClient.onPageFinished. File choosers store the WebView callback in the fragment
 * before asking it to open a chooser.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient
 */
final class ProgressTitleChromeClient extends WebChromeClient {
    final CommonWebviewFragment fragment;

    ProgressTitleChromeClient(final CommonWebviewFragment paramCommonWebviewFragment) {
        this.fragment = paramCommonWebviewFragment;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // dismissLoading runs on every progress step while the fragment is attached, so the
        // loading view goes away at the first update.
        if (fragment.getActivity() != null) {
            fragment.dismissLoading();
        }
        if (newProgress == 100) {
            fragment.progressBar.setProgress(newProgress);
            fragment.progressBar.postDelayed(new Runnable() {
                public final void run() {
                    fragment.progressBar.setVisibility(View.GONE);
                }
            }, 500);
            return;
        }
        // Any value below 100 shows the bar again if it was hidden, for example when a new page
        // starts after one has finished.
        if (fragment.progressBar.getVisibility() == View.GONE) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
        fragment.progressBar.setProgress(newProgress);
    }

    @Override
    public final void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        if( !TextUtils.isEmpty(fragment.title)) {
            fragment.setTitleText(fragment.title);
            fragment.title = "";
        } else if (!TextUtils.isEmpty(title)) {
            String subTitle = title;
            final int pos = title.indexOf("_");
            if (pos > 0) {
                subTitle = title.substring(0, pos);
            }
            fragment.setTitleText(subTitle);
        } else {
            fragment.setTitleText(null);
        }
    }

    private void openChooser(final ValueCallback<Uri> uriValueCallback) {
        setFileCallback(uriValueCallback);
    }

    private void openChooserWithType(final ValueCallback<Uri> uriValueCallback) {
        setFileCallback(uriValueCallback);
    }

    /**
     * An earlier callback that is still waiting gets null first, so that request is answered
     * before the new callback replaces it.
     */
    private void setFileCallback(final ValueCallback<Uri> uriValueCallback) {
        if( fragment.uploadMessage != null) {
            fragment.uploadMessage.onReceiveValue(null);
        }
        fragment.uploadMessage = uriValueCallback;
        fragment.openFileChooser();
    }

    /**
     * Returning true tells the WebView that the fragment will answer filePathCallback.
     */
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        if( fragment.uploadMessageArray != null) {
            fragment.uploadMessageArray.onReceiveValue(null);
        }
        fragment.uploadMessageArray = filePathCallback;
        fragment.openFileChooser();
        return true;
    }
}
