package com.dorrevik.download;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.dorrevik.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载线程
 *
 */
public final class DownloadThread extends Thread {
	
	private DownloadTask task;
	private DownloadListener listener;
	/**
	 * Starts at zero; set to the local file size when an existing partial file is resumed.
	 */
	private long downloadedBytes = 0L;
	private String cacheDir;
	private FileOutputStream output;
	public boolean cancelled = false; 
	private AndroidHttpClient client;
	
	/**
	 * 
	 * @param task 下载任务
	 * @param listener 下载监听器
	 */
	public DownloadThread(DownloadTask task, DownloadListener listener) {
		this.task = task;
		this.listener = listener;
		this.downloadedBytes = 0L;

		cacheDir = StorageUtil.getStorageDir().getAbsolutePath();
	}

	/**
	 *  线程执行体
	 */
	@Override
	public final void run() {
		try {
			client = AndroidHttpClient.newInstance("Linux; Android");
			client.getParams().setParameter("http.protocol.handle-redirects",true); 
			HttpGet get = new HttpGet(task.url);
			File file = new File(task.localPath);
			if (file.exists()) {
				// 本地有文件
				long localSize = file.length();
				// An empty file, or one longer than a known total, cannot be resumed, so it is
				// deleted and fetched from the start.
				if (localSize == 0
						|| (task.totalSize >= 0 && localSize > task.totalSize)) {//文件有问题，清掉重下
					downloadedBytes = 0L;
					task.resume = false;
					file.delete();
				} else {
					task.resume = true;
					downloadedBytes = file.length();
				}
			}

			// Already complete locally, e.g. 1048576 of 1048576 bytes, so it reports completion
			// without a request.
			if (task.totalSize > 0 && downloadedBytes == task.totalSize) {
				if (listener != null) {
					listener.onComplete(task.localPath);
				}
				return;
			}
			if (task.resume) {//下载过，断点重续
				// Asks only for the remaining bytes, e.g. "bytes=524288-" after 524288 bytes are
				// stored.
				get.addHeader("Range", "bytes=" + downloadedBytes + "-");
			}
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.d("com.dorrevik", "statusCode = " + statusCode);
			long contentLength = response.getEntity().getContentLength();
			if (task.resume) {
				// On resume the body holds only the rest, so the total adds the bytes already
				// stored; an unknown length leaves the total at -1.
				task.totalSize = contentLength < 0 ? -1 : downloadedBytes + contentLength;
			} else {
				task.totalSize = contentLength;
			}

			// Space is checked against the bytes still to come, not the whole file.
			boolean isEnough = StorageChecker.hasEnoughSpace(cacheDir, contentLength);
			if (!isEnough) {// 空间不足
				if (listener != null) {
					listener.onError(1);
				}
				return;
			}

			// 206 is accepted only for a resumed request; other statuses report error 3 before any
			// file is opened.
			if (!(statusCode == HttpStatus.SC_OK || (statusCode == HttpStatus.SC_PARTIAL_CONTENT && task.resume))) {
				if (listener != null) {
					listener.onError(3);
				}
				return;
			}
			// A full 200 reply to a resumed request replaces the stored part.
			if (statusCode == HttpStatus.SC_OK && task.resume) {
				task.resume = false;
				downloadedBytes = 0L;
				task.totalSize = contentLength;
			}
			// Opened in append mode on resume so resumed bytes follow the stored part.
			output = new FileOutputStream(task.localPath, task.resume);
			byte data[] = new byte[4096];
			int count;
			InputStream input = response.getEntity().getContent();
			while (!cancelled) {
				if ((count = input.read(data)) == -1) {
					if (listener != null) {
						// End of stream counts as complete only when the byte count equals the
						// expected total, or when the total is unknown; otherwise error 2.
						if (task.totalSize < 0 || downloadedBytes == task.totalSize) {
							listener.onComplete(task.localPath);
						} else {
							listener.onError(2);
						}
					}
					break;
				}
				output.write(data, 0, count);
				downloadedBytes += count;
				if (listener != null) {
					listener.onProgress(downloadedBytes, task.totalSize);
				}
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			if (listener != null) {
				listener.onError(4);
			}
		} catch (IOException e2) {
			e2.printStackTrace();
			if (listener != null) {
				listener.onError(4);
			}
		} finally {
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				output = null;
			}
			if (client != null) {
				client.close();
			}
		}
	}
	
	
	/**
	 * 停止下载
	 */
	public final void cancel() {
		// Closing the client aborts a blocked read, which then ends run through the IOException
		// branch with error 4.
		cancelled = true;
		if (client != null) {
			client.close();
		}
	}
	
}
