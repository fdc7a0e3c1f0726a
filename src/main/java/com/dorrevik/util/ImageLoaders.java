package com.dorrevik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.dorrevik.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dorrevik.image.display.transform.ImageTransform;

/**
 * Holds one shared image loader and request queue for the whole process.
 */
public final class ImageLoaders {

    private static final Object LOCK = new Object();

    private static ImageLoader imageLoader;
    private static RequestQueue requestQueue;

    /**
     * Double-checked lazy creation. The fields are not volatile, so the unlocked read can only be
     * trusted once creation has finished.
     */
    private static ImageLoader getImageLoader(Context context) {
        if (imageLoader != null) {
            return imageLoader;
        }

        synchronized (LOCK) {
            if (imageLoader == null) {
                String cacheDirName = ".image";
                requestQueue = Volley.b(context.getApplicationContext(), cacheDirName);

                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = manager.getMemoryClass();
                // The memory cache gets one eighth of the app memory class. Example: 64 MB gives
                // 1024*1024*64/8 = 8 MB.
                BitmapLruCache imageCache = new BitmapLruCache(1024 * 1024 * memoryClass / 8);

                imageLoader = new ImageLoader(requestQueue, imageCache);
                imageLoader.c();
            }
        }

        return imageLoader;
    }

    /**
     * Sets the default image before loading, so an empty URL shows it without any network request.
     * A non-rounded call clears any earlier transform.
     */
    public static void displayImage(Context context, NetworkImageView imageView, String imageUrl, int defaultImageResId, boolean rounded) {
        imageView.a(defaultImageResId);
        imageView.b(defaultImageResId);
        if (rounded) {
            imageView.a(ImageTransform.create());
        } else {
            imageView.a(null);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(defaultImageResId);
        } else {
            imageView.setImageUrl(imageUrl, getImageLoader(context));
        }
    }

    /**
     * Clears the in-memory image cache and the request queue's cache.
     */
    private static void clearImageCache(Context context) {
        // This call creates the loader first if it does not exist yet.
        getImageLoader(context).d().a();

        if (requestQueue != null) {
            requestQueue.getCache().b();
        }
    }
}
