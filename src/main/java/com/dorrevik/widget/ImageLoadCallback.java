package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.image.AsyncImageLoader;

final class ImageLoadCallback implements AsyncImageLoader.ImageCallback {
    private final boolean enabled;
    final ImageWidget widget;

    ImageLoadCallback(ImageWidget imageWidget, boolean z) {
        this.widget = imageWidget;
        this.enabled = z;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String str) {
        // When the callback is disabled, loads are neither counted nor applied to the widget.
        if (this.enabled) {
            if (bitmap != null) {
                // The static counters are shared by all widgets and are unsynchronized, so loads
                // are expected to be delivered on one thread.
                ImageWidget.loadedCount = ImageWidget.loadedCount + 1;
            } else {
                ImageWidget.failedCount = ImageWidget.failedCount + 1;
            }
            ImageWidget.updateImage(this.widget, bitmap, str);
        }
    }
}
