package com.dorrevik.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片工具类.
 */
public final class AsyncImageLoader {

    /** 正在下载的图片. */
    private static HashSet<String> downloading = new HashSet<String>(); 
    /** 等待正在下载的图片的回调. */
    private static Map<String, List<ImageCallback>> waiting = new HashMap<String, List<ImageCallback>>();
    /** 使用SoftReference引用Cache到内存中，防止内存不够程序挂掉. */
    private static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    /** 图片管理工具. */
    private static ImageCache imageCache = new ImageCache(bitmapCache);
    /** 线程池. */
    private static ExecutorService executor;
    /** Handler. */
    private Handler mainHandler;

    /**
     * 构建Loader对象时需要通过一个上下文(context)从主目录加入线程消息循环.
     * 
     * @param context 上下文
     */
    public AsyncImageLoader(final Context context) {
        // 从主目录加入线程消息循环
        mainHandler = new Handler(context.getMainLooper());
        // 创建线程池
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // The pool is shared by all loader instances and recreated only when it is missing or
            // has been shut down; at most three downloads run at once.
            executor = Executors.newFixedThreadPool(3);
        }
        // 开启硬盘缓存
        imageCache.enableDiskCache();
        // 设置缓存目录的位置，这里是使用系统缓存
        String imageCacheDir = context.getCacheDir().getAbsolutePath();
        // Each construction resets the disk cache directory for the shared ImageCache, so the last
        // context to build a loader decides it.
        imageCache.setCacheDir(imageCacheDir);
    }

    /**
     * 开启硬盘缓存.
     */
    private static void enableDiskCache() {
        imageCache.enableDiskCache();
    }

    /**
     * 设置缓存目录的位置.
     * 
     * @param cacheDir 缓存目录
     */
    private static void setCacheDirectory(final String cacheDir) {
        imageCache.setCacheDir(cacheDir);
    }

    /**
     * 获取图片管理工具对象.
     * 
     * @return 图片管理工具对象
     */
    private static ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * 初始化线程池.
     */
    private static void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * 异步加载图片.
     * 
     * @param url 图片的url
     * @param callback 用于返回加载下来的图片 如果cache已经存在，同步加载
     */
    public final void loadImage(final String url, final ImageCallback callback) {
        loadImage(url, true, callback);
    }

    /**
     * 异步加载图片.
     * 
     * @param url 图片的url
     * @param cacheable 是否缓存下载的图片
     * @param callback 用于返回加载下来的图片 如果cache已经存在，同步加载
     */
    public final void loadImage(final String url, final boolean cacheable, final ImageCallback callback) {
        // 正在下载的图片，不要重复下载    
        if (downloading.contains(url)) {
            Log.i("AsyncImageLoader", "###该图片正在下载，不能重复下载！");
            if (callback != null) {
                List<ImageCallback> list = waiting.get(url);
                if (list == null) {
                    list = new ArrayList<ImageCallback>();
                    waiting.put(url, list);
                }
                list.add(callback);
            }
            return;
        }
        // A cache hit calls back synchronously on the calling thread, while a miss calls back
        // later on the main thread.
        Bitmap bitmap = imageCache.get(url); // try download from cache
        if (bitmap != null) { // hit cache
            if (callback != null) {
                callback.onBitmapLoaded(bitmap, url);
            }
        } else { // no cache
            downloading.add(url);
            executor.submit(new Runnable() {
                public void run() {
                    // A failed download yields null, and the callback still receives it.
                    final Bitmap _bitmap = imageCache.downloadBitmap(url, cacheable);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onBitmapLoaded(_bitmap, url);
                            }
                            // The url is released only after the callback runs on the main thread,
                            // so repeat requests during the callback wait for this download.
                            downloading.remove(url);
                            List<ImageCallback> waiters = waiting.remove(url);
                            if (waiters != null) {
                                for (ImageCallback waiter : waiters) {
                                    waiter.onBitmapLoaded(_bitmap, url);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 顺序加载大量图片.
     * 
     * @param urls 图片数组
     * @param callback 回调函数
     */
    public final void loadAll(final List<String> urls, final BatchCallback callback) {
        // An empty list completes at once; a null list throws.
        if (urls.size() == 0) {
            callback.onAllLoaded();
            return;
        }
        loadSequentially(0, urls, true, callback);
    }

    /**
     * 按顺序加载图片.
     * 
     * @param index urls数组的索引号
     * @param urls 图片数组
     * @param cacheable 是否缓存下载的图片
     * @param callback 回调函数
     */
    private void loadSequentially(final int index, final List<String> urls, final boolean cacheable,
                                  final BatchCallback callback) {
        loadImage(urls.get(index), cacheable, new ImageCallback() {
            public void onBitmapLoaded(final Bitmap bitmap, final String url) {
                // The bitmap is the cached one shared with other callers, so it is not recycled.
                // The next url is requested only from the previous callback, so loading runs
                // strictly in list order.
                if (index + 1 < urls.size()) {
                    loadSequentially(index + 1, urls, cacheable, callback);
                } else {
                    callback.onAllLoaded();
                }
            }
        });
    }

    /**
     * 获取缓存图片的Drawable格式对象(不产生内存cache.不做回调).
     * 
     * @param url 图片的url
     * @return drawable对象
     */
    public static Drawable getDrawable(final String url) {
        return (url != null) ? imageCache.getDrawable(url) : null;
    }

    /**
     * 获取缓存图片的Bitmap格式对象(不产生内存cache.不做回调).
     * 
     * @param url 图片的url
     * @return bitmap对象
     */
    public static Bitmap getBitmap(final String url) {
        return (url != null) ? imageCache.loadFromDisk(url) : null;
    }
    
    /**
     * 预加载一个图片.
     * 
     * @param url 图片的url
     */
    private void preload(final String url) {
        loadImage(url, true, null);
    }

    /**
     * 获取图片在cache目录中的物理路径（不管该图在硬盘上是否存在）.
     * 
     * @param url 图片的url
     * @return 图片的缓存路径，如果url无法计算MD5，返回null
     */
    public static String getCachedPath(final String url) {
        return imageCache.getCachePath(url);
    }

    /**
     * 获取图片的缓存键(缓存文件名).
     * 
     * @param url 图片的url
     * @return 缓存键
     */
    public static String getCacheKey(final String url) {
        return ImageCache.hashKey(url);
    }

    /**
     * 异步任务.
     */
    public static interface ImageCallback {
        
        /**
         * 异步任务完成后的回调方法.
         * 
         * @param bitmap bitmap
         * @param url 图片的url
         */
        void onBitmapLoaded(Bitmap bitmap, String url);
    }

    /**
     * 多图加载回调接口.
     */
    public static interface BatchCallback {
        
        /**
         * 异步任务完成后的回调方法.
         */
        void onAllLoaded();
    }

}
