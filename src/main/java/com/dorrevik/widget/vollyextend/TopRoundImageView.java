/*
 * Network image view that draws its bitmap with the two top corners rounded by the corner-radius
 * dimension and the bottom corners square. initRadius sets the radii and builds a RoundRectShape
 * once. onDraw then fills that shape, resized to the view, with a BitmapShader of the current
 * bitmap.
 */
package com.dorrevik.widget.vollyextend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.ResourceLookup;

public class TopRoundImageView extends NetworkImageView {

	private float topLeftRadius = 0f;
	private float topRightRadius = 0f;
	private float bottomRightRadius = 0f;
	private float bottomLeftRadius = 0f;

	private int radius;

	private RoundRectShape roundRectShape;
	private final Paint paint = new Paint();

	private Bitmap bitmap;
	private BitmapShader shader;
	
	private TopRoundImageView(Context context) {
		super(context);
		// Each constructor puts the view on a hardware layer, but only the two public ones also
		// load the radius.
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	public TopRoundImageView(Context context, AttributeSet attr) {
		super(context, attr);
		setLayerType(LAYER_TYPE_HARDWARE, null);
		initRadius();
	}

	public TopRoundImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setLayerType(LAYER_TYPE_HARDWARE, null);
		initRadius();
	}

	private void initRadius() {
		radius = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnCornerRadius);
		topLeftRadius = radius;
		topRightRadius = radius;
		updateShape();
	}
	
	private void updateShape() {
		// RoundRectShape takes x and y radius pairs clockwise from the top left, so each corner
		// value appears twice.
		roundRectShape = new RoundRectShape(new float[] { topLeftRadius,
				topLeftRadius, topRightRadius, topRightRadius,
				bottomRightRadius, bottomRightRadius, bottomLeftRadius,
				bottomLeftRadius }, null, null);
	}

	@Override
	/***
	 * 请注意本示例没有考虑padding等情况，如果有需要可自由扩展
	 */
	protected void onDraw(Canvas canvas) {
		if(getDrawable() instanceof BitmapDrawable){
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			if(bitmap == null)
				return;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			// 缩放图片，取消后拉伸会有白边
			float scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(),
					getHeight() * 1.0f / bitmap.getHeight());
			// The larger of the two ratios makes the bitmap cover the view. A 100 by 100 bitmap in
			// a 200 by 100 view scales by 2 to 200 by 200, and since no translation is applied,
			// the lower half falls outside the view.
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			shader.setLocalMatrix(matrix);
		} else if (getDrawable() != null) {
			super.onDraw(canvas);
			return;
		}
		// With no drawable, the shader from the last bitmap drawn is reused, and nothing is drawn
		// if there never was one.
		if (shader == null)
			return;
		paint.setAntiAlias(true);
		paint.setShader(shader);
		roundRectShape.resize(getWidth(), getHeight());
		roundRectShape.draw(canvas, paint);
	}

	private float getTopLeftRadius() {
		return topLeftRadius;
	}

	private void setTopLeftRadius(float topLeftRadius) {
		this.topLeftRadius = topLeftRadius;
	}

	private float getTopRightRadius() {
		return topRightRadius;
	}

	private void setTopRightRadius(float topRightRadius) {
		this.topRightRadius = topRightRadius;
	}

	private float getBottomRightRadius() {
		return bottomRightRadius;
	}

	private void setBottomRightRadius(float bottomRightRadius) {
		this.bottomRightRadius = bottomRightRadius;
	}

	private float getBottomLeftRadius() {
		return bottomLeftRadius;
	}

	private void setBottomLeftRadius(float bottomLeftRadius) {
		this.bottomLeftRadius = bottomLeftRadius;
	}
}
