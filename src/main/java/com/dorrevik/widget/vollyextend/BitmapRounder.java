package com.dorrevik.widget.vollyextend;

import android.graphics.Bitmap;

/**
 * Rounds the corners of bitmaps.
 */
final class BitmapRounder {

	private BitmapRounder() {
	}

	/** A copy of the bitmap, its size kept, with corners of the radius cut transparent. */
	static Bitmap round(Bitmap bitmap, int radius) {
		// Colour 0 is fully transparent in ARGB, so the cut corners show through; the source is
		// not recycled.
		return RoundBitmapFactory.createScaled(0, bitmap, bitmap.getWidth(), bitmap.getHeight(),
				radius, false);
	}
}
