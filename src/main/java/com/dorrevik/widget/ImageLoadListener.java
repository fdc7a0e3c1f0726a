/*
 * Forwards image load results to a floating button. While tracked, it also counts them in
 * FloatingButton's static loaded and failed totals, which every listener shares.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.image.AsyncImageLoader;

/**
 * 图片加载回调函数
 */
final class ImageLoadListener implements AsyncImageLoader.ImageCallback {

  /**
   * 是否统计加载结果并通知悬浮按钮
   */
  private final boolean tracked;

  final FloatingButton floatingButton;

  ImageLoadListener(FloatingButton popup, boolean tracked) {
    this.floatingButton = popup;
    this.tracked = tracked;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap, String path) {
    // An untracked listener drops the result, so neither counter changes and the button is not
    // told.
    if (tracked) {
      if (bitmap != null) {
        FloatingButton.loadedCount++;
      } else {
        FloatingButton.failedCount++;
      }
      floatingButton.onImageLoaded(bitmap, path);
    }
  }
}
