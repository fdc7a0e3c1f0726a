/*
 * Downloads one URL on its own thread into a file under the app storage path plus
 * /dorrevik/downloads/, then reports an integer result code to a listener. run registers the URL
 * in a static map of pending listeners and opens an HttpURLConnection. downloadFile then streams
 * the body to disk, after which run removes the listener and calls it on this thread. A second
 * thread started for a URL that is already pending only swaps its listener into the map.
 * getDownloadDir gives callers the same directory, so they can find the finished file.
 */
package com.dorrevik.util.loader;

import android.content.Context;
import android.os.Build;

import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class DownloadThread extends Thread {

    /**
     * 客户端标识
     */
    public static String USER_AGENT = "Mozilla/5.0 (Linux; U; Android ?; de-de; *) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30".replace("?", Build.VERSION.RELEASE).replace("*", Build.MODEL);

    /**
     * 存储目录
     */
    public static final String DOWNLOAD_DIR = "/dorrevik/downloads/";

    /**
     * 下载命令
     */
    public static final String COMMAND_KEY = "command";

    /**
     * 当前下载进度
     */
    private int progress = 0;

    /**
     * 下载文件名
     */
    private String fileName;

    /**
     * 下载地址
     */
    private String url = null;

    /**
     * 下载完成后的监听.
     */
    private DownloadListener listener;

    /**
     * Fixed at construction from the storage path; getDownloadDir builds the same string without
     * an instance.
     */
    private String downloadDir;

    /**
     * 正在下载的文件URL及其监听
     */
    private static HashMap<String, DownloadListener> pendingListeners = new HashMap<String, DownloadListener>();

    /**
     * 下载器初始化
     * 
     * @param context 当前Context
     * @param fileName 下载文件名
     * @param url 下载地址
     * @param listener 下载完成后的监听
     */
    public DownloadThread(Context context, String fileName, String url, DownloadListener listener) {
        this.fileName = fileName;
        this.url = url;
        this.listener = listener;

        // 初始化目录
        downloadDir = StorageUtil.getStoragePath(context) + DOWNLOAD_DIR;
    }

    private static boolean isQueued(String url) {
        return pendingListeners.containsKey(url);
    }

    @Override
    public void run() {
        // A URL already in the map is being fetched by another thread, so this thread does not
        // fetch it. A non-null listener replaces the earlier one, and the running download will
        // report to it instead.
        if (pendingListeners.containsKey(url)) {
            if (listener != null) {
                // pending listeners
                pendingListeners.put(url, listener);
            }
            return;
        }

        pendingListeners.put(url, listener);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is set, 60 seconds; no read timeout is set here.
            connection.setConnectTimeout(60000);
            // 下载文件
            int result = downloadFile(connection);

            // Reading the listener back from the map picks up any replacement from a duplicate
            // thread, and removing it lets the URL be downloaded again.
            listener = pendingListeners.remove(url);
            if (listener != null) {
                listener.onDownloadResult(result);
            }
            // Every case only breaks, because the listener above has already received the result.
            switch (result) {

                // 下载完毕
                case RESULT_OK:
                    break;

                // 下载失败
                case RESULT_ERROR:
                    break;

                // 下载取消
                case RESULT_UNKNOWN:
                    break;

                // 空文件
                case RESULT_EMPTY_FILE:
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            // Connection failures, an unknown content length and IO errors all end here and are
            // reported as RESULT_ERROR, which also frees the URL for a retry.
            e.printStackTrace();
            listener = pendingListeners.remove(url);
            if (listener != null) {
                listener.onDownloadResult(RESULT_ERROR);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String getDownloadDir(Context context) {
        String downloadDir = StorageUtil.getStoragePath(context) + DOWNLOAD_DIR;
        return downloadDir;
    }

    /**
     * 下载文件
     * 
     * @param connection
     * @throws Exception
     */
    private int downloadFile(HttpURLConnection connection) throws Exception {
        // 构建文件对象
        File file = new File(downloadDir + fileName);
        // Any earlier file is deleted, so each download starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        // 连接服务器
        connection.setRequestMethod("GET");
        // With progress at 0 this requests bytes=0-, which is the whole body.
        connection.setRequestProperty("Range", "bytes=" + progress + "-");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setRequestProperty("Referer", url);

        // 获取文件总大小
        int fileSize = connection.getContentLength();
        // This cancellation check runs before any data is read.
        if (state == STATE_CANCELLED) {
            return RESULT_ERROR;
        }

        // 处理连接失败
        if (fileSize == -1) {
            throw new Exception("连接失败，请检查网络！");
        }

        // 下载文件
        fileSize += progress;
        // A zero-length body returns RESULT_EMPTY_FILE without creating the file, which was
        // deleted above.
        if (fileSize == 0) {
            return RESULT_EMPTY_FILE;
        }

        InputStream inputStream = connection.getInputStream();
        new FilePathResolver();
        String dir = downloadDir;
        if (dir != null && !dir.trim().equals("")) {
            FilePathResolver.makeDirs(new File(dir.trim()));
        }
        FilePathResolver.createNewFile(new File(downloadDir + fileName));

        // 建立文件输出流
        RandomAccessFile randomAccessFile = new RandomAccessFile(new File(downloadDir + fileName), "rw");
        randomAccessFile.seek(0);

        // 读取数据并写入文件，取消时停止
        byte[] buffer = new byte[1024 * 4];
        int length = 0;

        // The read happens before the cancel check, so a chunk read during cancellation is dropped
        // rather than written.
        while ((length = inputStream.read(buffer)) != -1 && state != STATE_CANCELLED) {
            randomAccessFile.write(buffer, 0, length);
        }

        // 关闭两个流
        inputStream.close();
        randomAccessFile.close();

        // A cancelled download leaves a partial file and reports RESULT_ERROR.
        if (state == STATE_CANCELLED) {
            return RESULT_ERROR;
        }
        return RESULT_OK;
    }

    /**
     * 下载完成返回值
     */
    public final static int RESULT_OK = 1;

    /**
     * 文件下载失败
     */
    public final static int RESULT_ERROR = -1;

    /**
     * 文件下载取消
     */
    public final static int RESULT_UNKNOWN = 2;

    /**
     * 下载得到空文件
     */
    public final static int RESULT_EMPTY_FILE = 3;

    public final static int STATE_INITIAL = 10;

    /**
     * 连接
     */
    public final static int STATE_CONNECTING = 11;

    /**
     * 取消
     */
    public final static int STATE_CANCELLED = 12;

    /**
     * 暂停
     */
    public final static int STATE_PAUSED = 13;

    /**
     * 下载中
     */
    public final static int STATE_DOWNLOADING = 14;

    /**
     * 停止
     */
    public final static int STATE_STOPPED = 15;

    /**
     * 重试
     */
    public final static int STATE_RETRYING = 16;

    /**
     * 下载完成
     */
    public final static int STATE_FINISHED = 17;

    /**
     * Starts at 10, the STATE_INITIAL value; downloadFile only compares it with STATE_CANCELLED.
     */
    private int state = 10;

    public static interface DownloadListener {

        public void onDownloadResult(int result);
    }
}
