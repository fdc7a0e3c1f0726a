/*
 * Hands WebView download requests to the system, which opens the download URL with an ACTION_VIEW
 * intent.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 下载监听
 */
final class DownloadStartListener implements DownloadListener {
    final WebPageFragment2 owner;

    DownloadStartListener(WebPageFragment2 fragment) {
        this.owner = fragment;
    }

    /**
     * 下载开始，交给系统打开下载地址
     * @param url 下载地址
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype,
            long contentLength) {
        // If the fragment is no longer attached to an activity, the download is ignored.
        if (owner.getActivity() == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Only the URL is used. User agent, content disposition, MIME type and length are not
        // passed on.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        owner.startActivity(intent);
    }
}
