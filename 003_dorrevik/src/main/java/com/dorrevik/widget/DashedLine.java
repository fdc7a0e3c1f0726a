/*
 * Draws a gray dashed line through the view's centre, vertical when the styled attribute
 * line_orientation_dashed reads "vertical" and horizontal for any other value or none. The
 * constructor reads the attribute and builds the paint and dash effect once, and onDraw rebuilds
 * the path from the current size on every draw.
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

import com.dorrevik.util.StyleableUtil;

public class DashedLine extends View {
    private Paint paint;

    private Path path;
    
    private String orientation;
    
    private PathEffect dashEffect;

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styleable array and the attribute index are looked up by name at runtime through
        // StyleableUtil rather than through compiled R constants.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableUtil.getStyleable(context, "line"));
        orientation = a.getString(StyleableUtil.getStyleableIndex(context, "line_orientation_dashed"));
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        // The dashes are 6 px on and 6 px off, repeating; the phase of 1 starts the pattern one
        // pixel into it.
        dashEffect = new DashPathEffect(new float[]{
        	                    		  6,
                                          6,
                                          6,
                                          6
                                          }, 1);
        // Recycled only after the string has been read, since a TypedArray may not be used once
        // recycled.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reset so that segments from earlier draws don't pile up when the size
        // changes.
        path.reset();
        if ("vertical".equals(orientation)) {
            path.moveTo(getWidth() / 2.0f, 0);
            path.lineTo(getWidth() / 2.0f, getHeight() * 1.0f);
        } else {
            path.moveTo(0, getHeight() / 2.0f);
            path.lineTo(getWidth(), getHeight() / 2.0f);
        }
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
    }
}
