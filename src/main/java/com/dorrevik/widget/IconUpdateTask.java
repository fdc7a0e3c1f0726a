/*
 * Runs on the hint's main-thread handler and sets the message icon from the image file at the
 * stored local path.
 */
package com.dorrevik.widget;

import android.graphics.drawable.Drawable;

final class IconUpdateTask implements Runnable {
  final IconLoadCallback callback;
  private final String path;

  IconUpdateTask(IconLoadCallback callback, String path) {
    this.callback = callback;
    this.path = path;
  }

  @Override
  public final void run() {
    callback.hintView.iconView.setImageDrawable(Drawable.createFromPath(path));
  }
}
