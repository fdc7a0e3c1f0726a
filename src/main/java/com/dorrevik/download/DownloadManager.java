/*
 * Keeps one DownloadThread per url in a map and starts, cancels or forgets them through a lazily
 * created single instance. getSavePath derives a local apk path under the storage root from a url,
 * creating the download folder if needed.
 */
package com.dorrevik.download;

import com.dorrevik.util.StorageUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 下载管理器
 */
public final class DownloadManager {

	private static DownloadManager instance;
    /** 当前下载任务列表. */
	private HashMap<String, DownloadThread> downloadThreads = new HashMap<String, DownloadThread>();

    /** 下载任务默认保存路径. */
    private static final String downloadDir = StorageUtil.getRootDirectory().getAbsolutePath();
    /** 子目录. */
    private static final String downloadSubPath = "/dorrevik/download/";

	private DownloadManager() {
	}

    /**
     * 获取单例.
     */
	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

    /**
     * 开始下载.
     *
     * @param downloadTask 下载任务
     * @param downloadListener 监听器
     */
	public void startDownload(DownloadTask downloadTask, DownloadListener downloadListener) {
		// A finished thread stays in the map, but because it is no longer alive, a new thread
		// replaces it here.
		DownloadThread existing = downloadThreads.get(downloadTask.url);
		if (existing != null && existing.isAlive()) {
			existing.setListener(downloadListener);
			return;
		}
		DownloadThread downloadThread = new DownloadThread(downloadTask, downloadListener);
		downloadThread.start();
		// Threads are keyed by url; starting a url whose download is still running only hands it
		// the new listener.
		downloadThreads.put(downloadTask.url, downloadThread);
	}

    /**
     * 取消下载.
     *
     * @param url 下载Url
     */
	public void cancelDownload(String url) {
        DownloadThread t = downloadThreads.get(url);
        if (t != null) {
            t.cancel();
            // Cancelling also forgets the url; removeDownload forgets it without stopping the
            // thread.
            downloadThreads.remove(url);
        }
	}

    /**
     * 移除下载任务.
     *
     * @param url 下载Url
     */
	public void removeDownload(String url) {
		downloadThreads.remove(url);
	}

    /**
     * 获取下载默认保存路径.
     *
     * @param url 地址
     * @return 根据url推测的文件路径
     */
	public static String getSavePath(String url) {
        File saveDir = new File(downloadDir + downloadSubPath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // 注意处理url中带有参数的情况
        int index = url.lastIndexOf("/");
        String savePath;
        int parameterIndex = url.indexOf("?");
        if (parameterIndex != -1 && parameterIndex > index) {
            savePath = url.substring(index, parameterIndex);
        } else {
            savePath = url.substring(index);
        }
        File targetFile;
        // Names not already ending in .apk get it appended; for example, /setup becomes
        // /setup.apk.
        if (savePath.length() > 4 && savePath.endsWith(".apk")) {
            targetFile = new File(saveDir, savePath);
        } else {
            targetFile = new File(saveDir, savePath + ".apk");
        }
		return targetFile.getAbsolutePath();
	}
}
