/*
 * Keeps downloaded bitmaps in a soft-reference memory map supplied by the caller. Once
 * enableDiskCache is called, it also saves them as PNG files in cacheDir, named by the MD5 hex
 * digest of the URL. downloadBitmap fetches over HTTP and, when cacheable, fills both caches. get
 * checks memory first, then disk, and refills memory on a disk hit. The disk methods share the
 * same cacheDir/hash path rule, so setCacheDir must be called before any disk access, or the path
 * begins with "null/".
 */
package com.dorrevik.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 图片管理工具.
 */
public final class ImageCache {

    /** 是否开启硬盘缓存. 默认不使用硬盘cache. */
    private boolean diskCacheEnabled = false;
    /** 软引用内存cache. */
    private Map<String, SoftReference<Bitmap>> memoryCache;
    /** 缓存硬盘的路径. */
    private String cacheDir;

    /**
     * 构造函数,初始化内置内存cache.
     * 
     * @param bitmapCache 内存cache
     */
    public ImageCache(final Map<String, SoftReference<Bitmap>> bitmapCache) {
        // The map is held by reference, so entries put here are visible to whoever passed it in;
        // each access below locks on it.
        memoryCache = bitmapCache;
    }

    /**
     * 开启使用硬盘cache.
     */
    public final void enableDiskCache() {
        diskCacheEnabled = true;
    }

    /**
     * 设置缓存图片的目录.
     * 
     * @param path 路径
     */
    public final void setCacheDir(final String path) {
        cacheDir = path;
    }

    /**
     * 下载图片.
     * 
     * @param url 图片的url
     * @param cacheable 是否缓存下载的图片
     * @return 下载好的图片
     */
    public final Bitmap downloadBitmap(final String url, final boolean cacheable) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode; that null is still wrapped into
            // the memory map when cacheable, but it is never written to disk.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (cacheable) {
                synchronized (memoryCache) {
                    memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                }
                // 持久化到硬盘
                if (diskCacheEnabled && bitmap != null) {
                    String filename = hashKey(url);
                    String filePath = cacheDir + "/" + filename;
                    FileOutputStream fos = new FileOutputStream(filePath);
                    // PNG is lossless, so the quality value 100 has no effect; the file holds the
                    // re-encoded bitmap, not the downloaded bytes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                }
            }
            is.close();
            conn.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从内置缓存读取图片.
     * 
     * @param url 图片的url
     * @return Bitmap 图片的bitmap对象
     */
    public final Bitmap get(final String url) {
        Bitmap bitmap = null;
        // 内存中获取
        if (memoryCache.containsKey(url)) {
            synchronized (memoryCache) {
                SoftReference<Bitmap> ref = memoryCache.get(url);
                if (ref != null) {
                    bitmap = ref.get();
                    // Bitmap未被回收
                    if (bitmap != null && !bitmap.isRecycled()) {
                        return bitmap;
                    }
                }
            }
        }
        // 从硬盘获取
        if (diskCacheEnabled) {
            // A disk hit is decoded anew and put back into memory, so the next get for this url is
            // served from memory.
            bitmap = loadFromDisk(url);
            if (bitmap != null) {
                synchronized (memoryCache) {
                    memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                }
            }
        }
        // Null when memory misses and either the disk cache is off or no file exists for this url.
        return bitmap;
    }

    /**
     * 硬盘读取图片.
     * 
     * @param url 图片的url，MD5编码后保存到硬盘读取
     * @return 读取到的bitmap对象
     */
    public final Bitmap loadFromDisk(final String url) {
        String filename = hashKey(url);
        // hashKey returns null only when MD5 or UTF-8 is unavailable, so no path can be formed.
        if (filename == null) {
            return null;
        }
        String filepath = cacheDir + "/" + filename;
        try {
            // Checking existence first makes a missing file return null quietly, without reaching
            // the stream open and its logged exception.
            if (!new File(filepath).exists()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        Bitmap bmp = null;
        try {
            InputStream fis = new FileInputStream(filepath);
            bmp = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 硬盘读取图片(包装Drawable格式).硬盘不存在返回null
     * 
     * @param url 图片的url
     * @return drawable对象
     */
    public final Drawable getDrawable(final String url) {
        String filename = hashKey(url);
        if (filename == null) {
            return null;
        }
        String filepath = cacheDir + "/" + filename;
        try {
            if (!new File(filepath).exists()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // createFromPath decodes the file into a new drawable on each call; nothing is added to
        // the memory cache.
        return Drawable.createFromPath(filepath);
    }

    /**
     * 图片缓存在硬盘上的路径.
     * 
     * @param url 图片的url
     * @return 图片路径
     */
    public final String getCachePath(final String url) {
        String filename = hashKey(url);
        if (filename == null) {
            return null;
        }
        return cacheDir + "/" + filename;
    }

    /**
     * 对url计算MD5摘要.
     * 
     * @param url 图片的url
     * @return url的MD5十六进制字符串
     */
    static String hashKey(final String url) {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(url.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // An MD5 digest is 16 bytes, so the key is always 32 lowercase hex characters.
        byte[] md = mDigest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md.length; i++) {
            // toHexString of a byte masked to 0..255 gives a single digit below 16, so a zero is
            // prepended; for example 0x0A yields "a" and becomes "0a", keeping every byte two
            // characters.
            if (Integer.toHexString(0xFF & md[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & md[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & md[i]));
            }
        }
        return sb.toString();
    }

}
