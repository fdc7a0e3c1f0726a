/*
 * Receives the load result for one FloatingButton image slot. Only when created with counting
 * enabled does it raise the shared static success or failure tally and pass the bitmap (possibly
 * null), the url and the slot index to cacheImageReal; otherwise the result is ignored.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.image.AsyncImageLoader;

/**
 * 各消息图片的加载处理.
 */
final class ImageResultCallback implements AsyncImageLoader.ImageCallback {
    private final int index;
    private final boolean shouldCount;
    final FloatingButton owner;

    ImageResultCallback(FloatingButton owner, boolean shouldCount, int index) {
        this.owner = owner;
        this.shouldCount = shouldCount;
        this.index = index;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (shouldCount) {
            if (bitmap != null) {
                FloatingButton.loadedCount++;
            } else {
                FloatingButton.failedCount++;
            }
            owner.cacheImageReal(index, bitmap, url);
        }
    }
}
