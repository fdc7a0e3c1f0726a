package com.dorrevik.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dorrevik.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dorrevik.image.loader.display.BitmapProcessor;
import com.dorrevik.image.loader.display.ImagePlaceholder;

import java.util.ArrayList;

public final class ImageUtil {

    private static ImageLoader imageLoader = null;
    private static RequestQueue requestQueue = null;
    
    private static final Object LOCK = new Object();
    
    private static ImageLoader getImageLoader(Context context) {
        // Double-checked lazy init; imageLoader is not volatile, so the first read happens outside
        // the lock.
        if (imageLoader != null) {
            return imageLoader;
        }
        
        synchronized (LOCK) {
            if (imageLoader == null) {
                requestQueue = Volley.b(context.getApplicationContext(), ".image");

                int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                // Use 1/8th of the available memory for this memory cache.
                int cacheSize = 1024 * 1024 * memClass / 8;
                
                BitmapCache bitmapCache = new BitmapCache(cacheSize);
                ImageLoader loader = new ImageLoader(requestQueue, 
                        bitmapCache);

                // The field is assigned before loader.c(), so another thread may see the loader
                // before that call has finished.
                imageLoader = loader;

                loader.c();
            }
        }
        
        return imageLoader;
    }

    private static void initImageLoader(Context context) {
        getImageLoader(context);
    }

    public static void preloadImages(Context context, ArrayList<String> imageUrls) {
        ImageLoader imageLoader = getImageLoader(context);
        // Every URL goes through the shared loader with no-op listeners and an identity processor,
        // only to warm the cache.
        for (String url : imageUrls) {
            imageLoader.a(url, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
                
            }, new BitmapProcessor() {

                @Override
                public Bitmap process(Bitmap bmp) {
                    return bmp;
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
        
        // The fallback resource id is passed to both the a and b setters.
        networkImageView.a(fallback);
        networkImageView.b(fallback);
        
        if (showPlaceholder) {
            networkImageView.a(ImagePlaceholder.getDefault());
        } else {
            networkImageView.a(null);
        }
        
        // An empty or null URL shows the fallback right away and never touches the loader.
        if (TextUtils.isEmpty(imgUrl)) {
            networkImageView.setImageResource(fallback);
        } else {
            networkImageView.a(imgUrl, getImageLoader(context));
        }
    }
    
    @SuppressWarnings("unused")
    private static void releaseResources(Context context) {
        getImageLoader(context).d().a();
        // requestQueue is set only once the loader has been built, and getImageLoader above
        // ensures that here.
        if (requestQueue != null) {
            requestQueue.b().b();
        }
    }    
}
