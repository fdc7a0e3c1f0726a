/*
 * Runs one check of a library file: if it exists and the version stored through DatabaseUtil
 * equals the info's version, the host is told it is ready; otherwise the file is downloaded to
 * path and loaded from there.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.data.to.SoFileInfoTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.download.FileDownloader;

//把请求so文件的逻辑拆到一个单独的任务中来做
final class SoFileSaveTask implements Runnable {
    final SoFileInfoListener listener;
    private final SoFileInfoTO info;
    private final boolean exists;
    private final String path;

    SoFileSaveTask (SoFileInfoListener listener, SoFileInfoTO info, boolean exists, String path) {
        this.listener = listener;
        this.info = info;
        this.exists = exists;
        this.path = path;
    }

    @Override
    public void run() {
        String oldVersion = DatabaseUtil.getVersion();
        new StringBuilder("soFileInfoTO.sov = ").append(info.getSoVersion()).append(" oldVersion = ").append(oldVersion);
        // An empty or absent stored version forces a download even when the file exists.
        if (exists && !TextUtils.isEmpty(oldVersion) && oldVersion.equals(info.getSoVersion())) {
            listener.host.notifyLibraryReady();
        } else {
            new FileDownloader().download(info.getSoUrl(), path, info.getSoMd5());
            // Loading runs only after the download call returns, and both use the same path.
            listener.host.loadLibraryAndNotify(path);
        }
    }
}
