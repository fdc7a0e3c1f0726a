/*
 * Keeps decoded bitmaps in memory for the image loader's ImageCache interface, keyed by URL. An
 * LruCache weighs each entry in bytes with getBitmapSize, not by entry count, and evicts the least
 * recently used bitmaps once their sum passes the limit. The default limit is 5242880 bytes, which
 * is 5 × 1024 × 1024.
 */
package com.dorrevik.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * @Description 图片缓存
 */
public final class BitmapCache implements com.dorrevik.android.volley.toolbox.ImageLoader.ImageCache {

	private static final int DEFAULT_CACHE_SIZE = 5242880; // DEFAULT_CACHE_SIZE = 5M
	private LruCache<String, Bitmap> cache;
	
	public BitmapCache() {
		this(DEFAULT_CACHE_SIZE);
	}
	
	public BitmapCache(int maxSize){
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return getBitmapSize(bitmap);
			} 
		};
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// LruCache.put throws on a null value, so null bitmaps are dropped here, and empty URLs
		// are skipped as well.
		if(TextUtils.isEmpty(url) || bitmap == null){
			return;
		}
		cache.put(url, bitmap);
	}

    /**
     * 当前系统是否为 API 12（HONEYCOMB_MR1）及以上
     */
    private static boolean isHoneycombMr1() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
	 * get bitmap size
	 */
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
	private static int getBitmapSize(Bitmap bitmap) {
        // getByteCount exists only from API 12. Older systems use row bytes times height, which
        // gives the same figure, e.g. a 100×100 ARGB_8888 bitmap is 400 × 100 = 40000 bytes.
        if (isHoneycombMr1()){
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
	
	@Override
	public void clear() {
		cache.evictAll();
	}

	@Override
	public void evict(String url) {
		cache.remove(url);
	}

}
