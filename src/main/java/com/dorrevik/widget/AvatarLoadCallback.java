/*
 * Puts an asynchronously loaded image into a MessageHintView's avatar. A non-null bitmap is shown
 * by posting to the owner's handler. A null bitmap falls back to a default drawable instead.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.image.AsyncImageLoader;

final class AvatarLoadCallback implements AsyncImageLoader.ImageCallback {
    private final AsyncImageLoader loader;
    final MessageHintView owner;

    AvatarLoadCallback(MessageHintView messageHintView, AsyncImageLoader loader) {
        owner = messageHintView;
        this.loader = loader;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap, String url) {
        if (bitmap != null) {
            final String cacheKey = AsyncImageLoader.getCacheKey(owner.message.getIconUrl());
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.avatarView.setImageBitmap(bitmap);
                }
            });
        } else {
            // Set directly on the thread that delivers the callback, not posted through
            // owner.handler.
            owner.avatarView.setImageResource(DrawableRes.dcnDefaultMessageIcon);
        }
    }
}
