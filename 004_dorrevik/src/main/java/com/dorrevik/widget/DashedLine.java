/*
 * Draws a gray dashed line through the middle of the view. The line is vertical when the styled
 * orientation attribute equals "vertical" and horizontal otherwise, including when the attribute
 * is absent.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dorrevik.util.ResourceLookup;

/**
 * 虚线
 */
public class DashedLine extends View {
	private Paint paint = null;
	private Path path = null;
	private String orientation;
	private PathEffect dashEffect;

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceLookup.StyleableRes.lineArray);
		orientation = a
				.getString(ResourceLookup.StyleableRes.lineOrientationDashed);
		paint = new Paint();
		path = new Path();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		// Repeating pattern of a 6 px dash and a 6 px gap, started with a phase offset of 1 px.
		dashEffect = new DashPathEffect(new float[] { 6, 6, 6, 6 }, 1);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cleared on every draw so segments from earlier frames, or from an older size, do not
		// pile up in the path.
		path.reset();
		if ("vertical".equals(orientation)) {
			path.moveTo(getWidth()/2f, 0);
			path.lineTo(getWidth()/2f, getHeight()*1f);
		} else {
			path.moveTo(0, getHeight()/2f);
			path.lineTo(getWidth(), getHeight()/2f);
		}
		paint.setPathEffect(dashEffect);
		canvas.drawPath(path, paint);

	}

}
