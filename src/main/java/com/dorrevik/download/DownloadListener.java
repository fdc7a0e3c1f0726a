/*
 * Callbacks for download progress in bytes, the finished APK path, or an error status.
 */
package com.dorrevik.download;

public interface DownloadListener {
    void onProgress(long downloaded, long total);

    void onComplete(String apkPath);

    void onError(int status);
}
