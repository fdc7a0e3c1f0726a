/*
 * Callback that waits while a confirm dialog is open. On result code 1 it shows a long toast and
 * restarts downloadAndInstall with needsUpdate and showDialog false, so the network prompt is
 * skipped; any other code does nothing. Context, url and install flag are captured at
 * construction.
 */
package com.dorrevik.util;

import android.content.Context;
import android.widget.Toast;

import com.dorrevik.CallbackListener;

final class DownloadCallback implements CallbackListener {

    private final Context context;

    private final String url;

    private final boolean install;

    DownloadCallback(Context context, String url, boolean install) {
        this.context = context;
        this.url = url;
        this.install = install;
    }

    private void onDownloadFinished(int resCode) {
        if (resCode == 1) {
            Toast.makeText(context, "正在下载，稍后将启动安装", Toast.LENGTH_LONG).show();
            GameCenterUtil.downloadAndInstall(context, url, install, false, false);
        }
    }

    @Override
    public void callback(int resCode, Object data) {
        if (resCode == 1) {
            Toast.makeText(context, "正在下载，稍后将启动安装", Toast.LENGTH_LONG).show();
            GameCenterUtil.downloadAndInstall(context, url, install, false, false);
        }
    }
}
