package com.dorrevik.widget.vollyextend;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Makes scaled copies of bitmaps with rounded corners.
 */
public final class RoundBitmapFactory {

	private RoundBitmapFactory() {
	}

	/**
	 * The source scaled to width x height, drawn as a rectangle with corners of the radius on the
	 * colour outside the corners (ARGB).
	 *
	 * @param recycleSource whether the source is recycled once copied
	 */
	public static Bitmap createScaled(int outsideColor, Bitmap source, int width, int height,
			int radius, boolean recycleSource) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Fills the whole result first; the rounded rectangle then covers all but the four
		// corners, which keep this colour.
		canvas.drawColor(outsideColor);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Maps the source onto the target size: a 200x100 source drawn at 100x100 scales by 0.5
		// across and 1.0 down.
		matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		// Recycling waits until after drawRoundRect, because the shader reads the source while
		// drawing.
		if (recycleSource && source != result) {
			source.recycle();
		}
		return result;
	}
}
