package com.dorrevik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.ArrayList;

public final class ImageUtil {

    private static ImageLoader imageLoader = null;
    private static RequestQueue requestQueue = null;
    private static BitmapCache bitmapCache = null;
    
    private static final Object LOCK = new Object();
    
    private static ImageLoader getImageLoader(Context context) {
        // Double-checked lazy init; imageLoader is not volatile, so the first read happens outside
        // the lock.
        if (imageLoader != null) {
            return imageLoader;
        }
        
        synchronized (LOCK) {
            if (imageLoader == null) {
                // Images have their own queue, with its disk cache in the ".image" cache folder.
                requestQueue = new RequestQueue(new DiskBasedCache(new File(context
                        .getApplicationContext().getCacheDir(), ".image")), new BasicNetwork(new HurlStack()));
                requestQueue.start();

                int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                // Use 1/8th of the available memory for this memory cache.
                int cacheSize = 1024 * 1024 * memClass / 8;
                
                bitmapCache = new BitmapCache(cacheSize);
                ImageLoader loader = new ImageLoader(requestQueue, 
                        new ImageLoader.ImageCache() {
                            @Override
                            public Bitmap getBitmap(String url) {
                                return bitmapCache.getBitmap(url);
                            }

                            @Override
                            public void putBitmap(String url, Bitmap bitmap) {
                                bitmapCache.putBitmap(url, bitmap);
                            }
                        });

                // The field is assigned before the batch delay is shortened, so another thread may
                // see the loader before that call has finished.
                imageLoader = loader;

                loader.setBatchedResponseDelay(50);
            }
        }
        
        return imageLoader;
    }

    private static void initImageLoader(Context context) {
        getImageLoader(context);
    }

    public static void preloadImages(Context context, ArrayList<?> imageUrls) {
        ImageLoader imageLoader = getImageLoader(context);
        // Every URL goes through the shared loader with no-op listeners, only to warm the cache.
        for (Object url : imageUrls) {
            imageLoader.get((String) url, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
                
            });
        }
    }
    
    /**
     * 显示图片
     * 
     * @param context
     * @param networkImageView
     * @param imgUrl
     * @param fallback 加载图片错误或未加载成功时显示此图片
     * @param showPlaceholder 是否在加载完成前显示占位图
     */
    public static void displayImage(Context context, NetworkImageView networkImageView, 
            String imgUrl, int fallback, boolean showPlaceholder) {
        
        // The fallback resource id is both the image while loading and the error image. The
        // served NetworkImageView takes no bitmap processor, so showPlaceholder changes nothing.
        networkImageView.setDefaultImageResId(fallback);
        networkImageView.setErrorImageResId(fallback);
        
        // An empty or null URL shows the fallback right away and never touches the loader.
        if (TextUtils.isEmpty(imgUrl)) {
            networkImageView.setImageResource(fallback);
        } else {
            networkImageView.setImageUrl(imgUrl, getImageLoader(context));
        }
    }
    
    @SuppressWarnings("unused")
    private static void releaseResources(Context context) {
        getImageLoader(context);
        bitmapCache.clear();
        // requestQueue is set only once the loader has been built, and getImageLoader above
        // ensures that here.
        if (requestQueue != null) {
            requestQueue.getCache().clear();
        }
    }    
}
