/*
 * Takes the result of each image load for a BearView. When the load is counted, it adds the result
 * to the view's shared success or failure tally and passes successful bitmaps on to the view's
 * cache.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.image.AsyncImageLoader;

final class BearLoadCallback implements AsyncImageLoader.ImageCallback {
	private final boolean counted;

	final BearView bearView;

	BearLoadCallback(BearView bearView, boolean counted) {
		this.bearView = bearView;
		this.counted = counted;
	}

	@Override
	public void onBitmapLoaded(Bitmap bm, String url) {
		if (counted) {
			if (bm != null) {
				BearView.loadedCount++;
				bearView.cacheBitmap(bm, url);
			} else {
				BearView.failedCount++;
			}
		}
	}
}
