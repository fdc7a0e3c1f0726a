/*
 * Receives the async icon load for a new-message hint. A loaded bitmap leads to the icon being
 * read from its cached file on the main thread; a failed load shows the default icon.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.image.AsyncImageLoader;

final class IconLoadCallback implements AsyncImageLoader.ImageCallback {
  final NewMsgHintView hintView;
  private final AsyncImageLoader loader;

  IconLoadCallback(NewMsgHintView hintView, AsyncImageLoader loader) {
    this.hintView = hintView;
    this.loader = loader;
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap, String path) {
    // The bitmap itself is not used: the cached path is looked up again from the message's icon
    // URL and handed to IconUpdateTask.
    if (bitmap != null) {
      String localPath = AsyncImageLoader.getCachedPath(hintView.message.getIcon());
      hintView.handler.post(new IconUpdateTask(this, localPath));
    } else {
      hintView.iconView.setImageResource(DrawableRes.dcnNewMsgIconDefault);
    }
  }
}
