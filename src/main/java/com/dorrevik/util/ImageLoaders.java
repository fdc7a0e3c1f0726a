/*
 * Lazily builds one shared Volley ImageLoader and serves it to displayImage and clearImageCache.
 * The loader pairs a started request queue, backed by a disk cache in the app cache directory,
 * with an in-memory BitmapCache sized from the device memory class. All three live in static
 * fields, so every caller shares them for the life of the process.
 */
package com.dorrevik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

public final class ImageLoaders {

    /**
     * Guards the one-time creation in getImageLoader.
     */
    private static final Object LOCK = new Object();

    private static ImageLoader imageLoader;
    private static RequestQueue requestQueue;
    private static BitmapCache imageCache;

    /**
     * The unlocked null check skips locking once the loader exists. The second check inside the
     * lock makes two racing first calls create only one queue and one cache.
     */
    private static ImageLoader getImageLoader(Context context) {
        if (imageLoader != null) {
            return imageLoader;
        }

        synchronized (LOCK) {
            if (imageLoader == null) {
                String cacheDirName = ".image";
                // The disk cache sits in a ".image" folder under the application context's cache
                // directory, which keeps the queue from holding the caller's context.
                requestQueue = new RequestQueue(new DiskBasedCache(new File(context
                        .getApplicationContext().getCacheDir(), cacheDirName)), new BasicNetwork(new HurlStack()));
                // The queue dispatches no requests until it is started.
                requestQueue.start();

                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = manager.getMemoryClass();
                // One eighth of the memory class, in bytes: a memory class of 64 MB gives
                // 8,388,608.
                imageCache = new BitmapCache(1024 * 1024 * memoryClass / 8);

                // Adapter that forwards Volley's ImageCache calls to the BitmapCache.
                imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return imageCache.getBitmap(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        imageCache.putBitmap(url, bitmap);
                    }
                });
                // Responses that arrive within 50 ms of each other are delivered together.
                imageLoader.setBatchedResponseDelay(50);
            }
        }

        return imageLoader;
    }

    /**
     * Sets the default image before loading, so an empty URL shows it without any network request.
     * The served NetworkImageView takes no bitmap transform, so rounded changes nothing.
     */
    public static void displayImage(Context context, NetworkImageView imageView, String imageUrl, int defaultImageResId, boolean rounded) {
        imageView.setDefaultImageResId(defaultImageResId);
        imageView.setErrorImageResId(defaultImageResId);

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(defaultImageResId);
        } else {
            // The first image with a URL triggers creation of the shared queue.
            imageView.setImageUrl(imageUrl, getImageLoader(context));
        }
    }

    /**
     * Clears the in-memory image cache and the request queue's cache.
     */
    private static void clearImageCache(Context context) {
        // Called for its side effect, so that imageCache exists before clear runs.
        getImageLoader(context);
        imageCache.clear();

        if (requestQueue != null) {
            requestQueue.getCache().clear();
        }
    }
}
