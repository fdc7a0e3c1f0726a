/*
 * Forwards an image load result to a FloatingButton and tallies it in counters that all
 * FloatingButton instances share.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.image.AsyncImageLoader;

final class ImageLoadCallback implements AsyncImageLoader.ImageCallback {
    private final boolean enabled;
    final FloatingButton widget;

    ImageLoadCallback(FloatingButton imageWidget, boolean z) {
        this.widget = imageWidget;
        this.enabled = z;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String str) {
        // When disabled, the result is ignored entirely: it is neither counted nor forwarded, even
        // when the bitmap loaded.
        if (this.enabled) {
            if (bitmap != null) {
                FloatingButton.loadedCount = FloatingButton.loadedCount + 1;
            } else {
                FloatingButton.failedCount = FloatingButton.failedCount + 1;
            }
            this.widget.onImageLoaded(bitmap, str);
        }
    }
}
