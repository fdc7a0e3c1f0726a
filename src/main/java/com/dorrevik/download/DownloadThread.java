/*
 * Runs one HTTP download on its own thread, resuming from a partial file when it can, and reports
 * progress, completion or numbered errors to a listener that can be swapped while it runs. run
 * decides the resume point from the file on disk, sends a Range request, and reconciles the reply
 * with the task's resume flag and total size. It then streams the body to the file until the end
 * of the stream or cancellation. cancel sets a flag that is checked before every read and closes
 * the HTTP client.
 */
package com.dorrevik.download;

import android.net.http.AndroidHttpClient;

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

    /** 任务. */
    private DownloadTask task;
    /** 回调监听器. */
    private volatile DownloadListener listener;
    /** 保存路径. */
    private String savePath;

    /** 已下载长度. */
	private long downloadedBytes = 0;
    /** 文件输出流. */
	private FileOutputStream outputStream;
    /** 标识是否取消下载. */
	public boolean cancelled = false;
    /** HTTP请求客户端. */
	private AndroidHttpClient httpClient;

	/**
	 * 下载线程构造器.
	 *
	 * @param downloadTask 下载任务
	 * @param downloadListener 下载监听器
	 */
	public DownloadThread(DownloadTask downloadTask, DownloadListener downloadListener) {
        task = downloadTask;
		listener = downloadListener;
		downloadedBytes = 0;
		// Used only as the location passed to the free-space check; the file itself is written to
		// task.filePath.
		savePath = StorageUtil.getRootDirectory().getAbsolutePath();
	}

    @Override
    public void run() {
        try {
            httpClient = AndroidHttpClient.newInstance("Linux; Android");
            httpClient.getParams().setParameter("http.protocol.handle-redirects", true);
            HttpGet httpGet = new HttpGet(task.url);
            File file = new File(task.filePath);
            // Resume rules for an existing file: an empty file is deleted; a file no longer than a
            // known total, or of any length when the total is unknown, resumes from its length; a
            // file longer than the total is deleted. For example, a total of 1000 with 400 bytes
            // on disk resumes from byte 400.
            if (file.exists()) {
                long l = file.length();
                if (l == 0) {
                    downloadedBytes = 0;
                    task.resume = false;
                    file.delete();
                } else if (task.totalSize < 0 || l <= task.totalSize) {
                    task.resume = true;
                    downloadedBytes = file.length();
                } else {
                    downloadedBytes = 0;
                    task.resume = false;
                    file.delete();
                }
            }
            // A file that already matches a known positive total completes without any request.
            if (task.totalSize > 0 && downloadedBytes == task.totalSize) {
                if (listener != null) {
                    listener.onComplete(task.filePath);
                }
                return;
            }
            if (task.resume && downloadedBytes != 0) {
                httpGet.addHeader("Range", "bytes=" + downloadedBytes + "-");
            }
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK && task.resume) {
                // The whole body is sent from the start, so the file is rewritten.
                task.resume = false;
                downloadedBytes = 0;
            }
            long downloadTotalSize = httpResponse.getEntity().getContentLength();
            if (downloadTotalSize < 0) {
                // An unknown length makes totalSize -1, which later lets the end of the stream
                // count as completion. For a resumed 206 reply, the length covers only the rest;
                // for example, 400 on disk plus 600 sent gives 1000.
                task.totalSize = -1;
            } else if (task.resume) {
                task.totalSize = downloadedBytes + downloadTotalSize;
            } else {
                task.totalSize = downloadTotalSize;
            }
            // The check uses the reply's body length, not the full total, so a resume only needs
            // room for the rest; when the check fails, error 1 is reported before any byte is
            // written.
            if (!FilePathResolver.hasEnoughSpace(savePath, downloadTotalSize)) {
                if (listener != null) {
                    listener.onError(1);
                }
                return;
            }
            // Any other status, or a 206 after the resume flag was cleared, reports error 3.
            if (statusCode == HttpStatus.SC_OK
                    || (statusCode == HttpStatus.SC_PARTIAL_CONTENT && task.resume)) {
                byte[] buff = new byte[4096];
                // Append mode, used only when resuming, keeps the resumed prefix already on disk.
                outputStream = new FileOutputStream(task.filePath, task.resume);
                InputStream in = httpResponse.getEntity().getContent();
                for (;;) {
                    // Checked before each read, so a cancel ends the loop within one buffer and
                    // sends neither a completion nor an error.
                    if (cancelled) {
                        break;
                    }
                    int len = in.read(buff);
                    if (len == -1) {
                        if (listener != null) {
                            // When totalSize is known, completion requires the byte count to
                            // equal it; a shorter stream reports error 2.
                            if (task.totalSize < 0 || downloadedBytes == task.totalSize) {
                                listener.onComplete(task.filePath);
                            } else {
                                listener.onError(2);
                            }
                        }
                        break;
                    }
                    outputStream.write(buff, 0, len);
                    downloadedBytes += len;
                    if (listener != null) {
                        listener.onProgress(downloadedBytes, task.totalSize);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError(3);
                }
            }
        } catch (ClientProtocolException e) {
            // Protocol and I/O failures both report error 4.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(4);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(4);
            }
        } finally {
            // The output is flushed and closed on every exit path, including cancellation and
            // errors, and the client is closed here even if cancel already closed it.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
            if (httpClient != null) {
                httpClient.close();
            }
        }
    }

    /** A download started again for the same url reports to the newest listener. */
    void setListener(DownloadListener downloadListener) {
        // The field is volatile, so run, on its own thread, sees the new listener at its next
        // callback.
        listener = downloadListener;
    }

    /**
     * 下载任务取消.
     */
    public void cancel() {
        cancelled = true;
        // the client is created in run(), which may not have started yet
        if (httpClient != null) {
            httpClient.close();
        }
    }
}
