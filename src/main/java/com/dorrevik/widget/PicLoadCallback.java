/*
 * Callback for an entry's normal icon: it counts the load, stores a non-null bitmap in the menu's
 * cache under the entry's pic URL rather than the reported imageUrl, and posts refresh message 1
 * to the menu's handler even when the load failed.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.image.AsyncImageLoader;

final class PicLoadCallback implements AsyncImageLoader.ImageCallback {
	final CommonNavigationMenu menu;
	private final FloatMenuItemTO item;

	PicLoadCallback(CommonNavigationMenu menu, FloatMenuItemTO item) {
		this.menu = menu;
		this.item = item;
	}

	

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
		Log.e("navmenu","1 imageUrl="+imageUrl);
		menu.loadedCount.incrementAndGet();
			if(bitmap!=null)
			menu.bitmapCache.put(item.getPic(), bitmap);
			// 1 即 CommonNavigationMenu 的刷新消息
			Message msg = Message.obtain(menu.handler, 1);
			msg.sendToTarget();
	}
}
