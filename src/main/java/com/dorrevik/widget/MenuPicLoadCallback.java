/*
 * Receives the result of loading a menu item's normal icon and counts the completion. It caches a
 * non-null bitmap in the menu's bitmapCache under the item's pic URL, then asks the menu's handler
 * to refresh the grid, even when the bitmap is null.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;
import android.os.Message;

import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.image.AsyncImageLoader;

final class MenuPicLoadCallback
		implements
			AsyncImageLoader.ImageCallback {

	MenuPicLoadCallback(CommonNavigationMenu menu, FloatMenuItemTO menuItem) {
		menuInstance = menu;
		item = menuItem;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
		menuInstance.loadedCount.incrementAndGet();
		if (bitmap != null) {
			menuInstance.bitmapCache.put(item.getPic(), bitmap);
		}
		Message.obtain(menuInstance.handler, 1).sendToTarget();
	}

    private final FloatMenuItemTO item;
    final CommonNavigationMenu menuInstance;
}
