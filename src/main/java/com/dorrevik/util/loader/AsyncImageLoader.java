package com.dorrevik.util.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.dorrevik.util.image.ImageCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncImageLoader {

    private static HashSet<String> loadingUrls = new HashSet<String>();

    private static Map<String, List<ImageLoadedListener>> waitingListeners = new HashMap<String, List<ImageLoadedListener>>();

    private static Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();

    private static ImageCache imageCache = new ImageCache(memoryCache);

    private static ExecutorService executor;

    /**
     * result handler
     */
    private Handler handler;

    public AsyncImageLoader(Context context) {
        this.handler = new Handler(context.getMainLooper());
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(3);
        }
        imageCache.enableDiskCache();
        String cacheDirectory = context.getCacheDir().getAbsolutePath();
        imageCache.setCacheDir(cacheDirectory);
    }

    private static void clearCache() {
        imageCache.enableDiskCache();
    }

    private static void setCacheDirectory(String directory) {
        imageCache.setCacheDir(directory);
    }

    private static ImageCache getImageCache() {
        return imageCache;
    }

    private static void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * load the image from specified url
     * 
     * @param imageUrl url of image that to be loaded
     * @param listener call back for processing the result, can be null.
     */
    public final void loadImage(String imageUrl, ImageLoadedListener listener) {
        loadImage(imageUrl, true, listener);
    }

    /**
     * load the image from specified url
     * 
     * @param imageUrl url of image that to be loaded
     * @param useCache passed to the image cache when loading
     * @param listener call back for processing the result, can be null.
     */
    public final void loadImage(final String imageUrl, final boolean useCache, final ImageLoadedListener listener) {

        // ensure not to download the same image if it is now downloading.
        if (loadingUrls.contains(imageUrl)) {
            Log.i("AsyncImageLoader", "###该图片正在下载，不能重复下载！");
            // the listener is called when the running download finishes.
            if (listener != null) {
                List<ImageLoadedListener> waiting = waitingListeners.get(imageUrl);
                if (waiting == null) {
                    waiting = new ArrayList<ImageLoadedListener>();
                    waitingListeners.put(imageUrl, waiting);
                }
                waiting.add(listener);
            }
            return;
        }

        // check local cache
        final Bitmap cachedImage = imageCache.get(imageUrl);
        if (cachedImage != null) {
            if (listener != null) {
                listener.onImageLoaded(cachedImage, imageUrl);
            }
            return;
        } else {
            // add the key to the loading queue.
            loadingUrls.add(imageUrl);

            // start a new thread in the thread pool.
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    final Bitmap result = imageCache.downloadBitmap(imageUrl, useCache);
                    // post the result callback to UI thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onImageLoaded(result, imageUrl);
                            }
                            loadingUrls.remove(imageUrl);
                            List<ImageLoadedListener> waiting = waitingListeners.remove(imageUrl);
                            if (waiting != null) {
                                for (ImageLoadedListener waiter : waiting) {
                                    waiter.onImageLoaded(result, imageUrl);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * load multiple images asynchronously
     * 
     * @param imageUrls urls of images that to be loaded
     * @param listener call back that to be called when all images are load
     */
    public final void loadImages(ArrayList<String> imageUrls, final AllLoadedListener listener) {
        if (imageUrls.size() == 0) {
            listener.onAllLoaded();
            return;
        }
        loadNext(0, imageUrls, true, listener);
    }

    /**
     * helper method of {@link #loadImages(ArrayList, AllLoadedListener)}, help to sequentially load the images one by one
     * after the prior is completed
     * 
     * @param index index of current resource
     * @param imageUrls all images urls to be loaded
     * @param listener call back when all loaded
     */
    private void loadNext(final int index, final ArrayList<String> imageUrls, final boolean useCache, final AllLoadedListener listener) {
        loadImage(imageUrls.get(index), useCache, new ImageLoadedListener() {

            @Override
            public void onImageLoaded(Bitmap image, String imageUrl) {
                if (index + 1 < imageUrls.size()) {
                    loadNext(index + 1, imageUrls, useCache, listener);
                } else {
                    // all loaded.
                    listener.onAllLoaded();
                }
            }
        });
    }

    public static Drawable getDrawable(String url) {
        if (url != null) {
            return imageCache.getDrawable(url);
        }
        return null;
    }

    public static Bitmap getBitmap(String url) {
        if (url != null) {
            return imageCache.loadFromDisk(url);
        }
        return null;
    }

    private void preload(String url) {
        loadImage(url, true, null);
    }

    public static String getCachePath(String url) {
        return imageCache.getCachePath(url);
    }

    /**
     * call back to process the result that is loaded asynchronously.
     * 
     */
    public interface ImageLoadedListener {

        /**
         * called when image loading finishes
         * 
         * @param loadedImage loaded image, may be null if loading failed
         * @param imageUrl url of the loaded image
         */
        public void onImageLoaded(Bitmap loadedImage, String imageUrl);
    }

    /**
     * call back when all images are loaded
     * 
     */
    public interface AllLoadedListener {

        public void onAllLoaded();
    }
}
