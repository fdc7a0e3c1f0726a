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

import com.dorrevik.util.ResourceUtil;

/**
 * 虚线控件
 */
public class DashedLine extends View {

	private  Path path ;
	private  Paint linePaint;
	private PathEffect dashEffect;
	private String orientation;

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(
			attrs, ResourceUtil.getIntArrayResource(context, "line"));
		orientation = a.getString(ResourceUtil.getIntResource(context, "line_orientation_dashed"));
		linePaint = new Paint();
		path = new Path();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.GRAY);
		// Dashes 6 px long with 6 px gaps, starting with a phase offset of 1 px.
		dashEffect = new DashPathEffect(new float[]{6,6,6,6}, 1);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();

		if ("vertical".equals(orientation)){
			// The path is reset before each draw, so only the line for the current size is drawn.
			path.moveTo(this.getWidth()/2.0f,0);
			path.lineTo(this.getWidth()/2.0f,this.getHeight()*1.0f);
		}else{
			// The horizontal case spans the full width at half the height.
			path.moveTo(0,this.getHeight()/2.0f);
			path.lineTo(this.getWidth(),this.getHeight()/2.0f);
		}
		linePaint.setPathEffect(dashEffect);
		canvas.drawPath(path,linePaint);
	}


}
