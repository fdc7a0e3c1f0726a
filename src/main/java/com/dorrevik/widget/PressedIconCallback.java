/*
 * Callback for an entry's pressed icon: each finished load bumps the menu's counter, caches a
 * non-null bitmap under the entry's pressed-icon URL, and always posts refresh message 1 so the
 * grid redraws on the handler's thread.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.image.AsyncImageLoader;

final class PressedIconCallback implements AsyncImageLoader.ImageCallback {
	final CommonNavigationMenu menu;
	private final FloatMenuItemTO item;


	PressedIconCallback(CommonNavigationMenu menu, FloatMenuItemTO item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
		Log.e("navmenu","2 imageUrl="+imageUrl);
		menu.loadedCount.incrementAndGet();
			if(bitmap!=null)
			menu.bitmapCache.put(item.getPicPress(), bitmap);
			// 1 即 CommonNavigationMenu 的刷新消息
			Message msg = Message.obtain(menu.handler, 1);
			msg.sendToTarget();
	}
}
