package com.dorrevik.image;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * {@link Uri}的工具类, 对各种类型的Uri进行 创建, 判断, 转化等处理.
 * <p/>
 * 支持file:// package:// asset:// drawable://等
 */
public final class ImageUris {

    private static final String SCHEME_PACKAGE = "package://";
    private static final String SCHEME_ASSET = "asset://";

    private static String buildPackageUri(String packageName) {
        return SCHEME_PACKAGE + packageName;
    }

    private static boolean isPackageUri(String uri) {
        return !TextUtils.isEmpty(uri) && (uri.startsWith(SCHEME_PACKAGE));
    }

    private static String buildAssetUri(String assetName) {
        return SCHEME_ASSET + assetName;
    }

    private static boolean isAssetUri(String uri) {
        return !TextUtils.isEmpty(uri) && (uri.startsWith(SCHEME_ASSET));
    }

    private static String fileToUri(String filePath) {
        return Uri.fromFile(new File(filePath)).toString();
    }

    private static final String FILE_URI_START = "file://";

    /**
     * 判断是否是文件File
     */
    public static boolean isFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith(FILE_URI_START);
    }

    /**
     * 判断是否是APK文件
     */
    private static boolean isApkUri(String uri) {
        return isFileUri(uri) && uri.endsWith(".apk");
    }

    /**
     * 判断是包压缩文件
     */
    private static boolean isPackageArchive(String uri) {
        // Both ".dpk" and ".zip" file URIs count as package archives.
        return isFileUri(uri) && (uri.endsWith(".dpk") || uri.endsWith(".zip"));
    }

    private static final String PREFIX_DRAWABLE = "drawable://";

    private static String buildDrawableUri(final int drawableId) {
        return PREFIX_DRAWABLE + drawableId;
    }

    private static boolean isDrawableUri(String uri) {
        return !TextUtils.isEmpty(uri) && (uri.startsWith(PREFIX_DRAWABLE));
    }

    /**
     * Returns 0 when the text after the scheme is not an integer, so 0 means "no id" to callers.
     */
    private static int parseDrawableId(String uri) {
        int drawableResId = 0;
        try {
            drawableResId = Integer.parseInt(stripScheme(uri));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return drawableResId;
    }

    /**
     * 剔除URI中的Scheme.
     *
     * @param uri URI.
     * @return 剔除Scheme后, URI.
     */
    public static String stripScheme(final String uri) {
        return uri.substring(uri.indexOf("//") + 2);
    }

}
