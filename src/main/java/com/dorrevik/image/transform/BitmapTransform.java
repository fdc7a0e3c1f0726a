/*
 * Contract for code that takes a Bitmap and returns a transformed Bitmap.
 */
package com.dorrevik.image.transform;

import android.graphics.Bitmap;

public interface BitmapTransform {
   Bitmap transform(Bitmap bitmap);

}
