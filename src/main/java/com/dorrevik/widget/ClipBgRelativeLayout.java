/*
 * Gives a RelativeLayout a rounded-corner background built from a bitmap the caller supplies.
 * setSourceBitmap or setClipBitmap only stores the bitmap. The background is built later, when
 * onSizeChanged runs with a new nonzero size: it recycles the previous scaled copy, works out a
 * target size that matches the view's aspect ratio and is capped at the screen width, has
 * RoundBitmapFactory make a rounded copy, and installs that copy as the background. The corner
 * radius and screen size are read once, when the view is constructed. recycleBitmaps or release
 * frees both bitmaps.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 一个background有圆角的RelativeLayout
 */
public class ClipBgRelativeLayout extends RelativeLayout {
	/**
	 * Corner radius in pixels, truncated from the dimension resource.
	 */
	private int cornerRadius = 0;
	/**
	 * Screen width in pixels; it caps the width of the scaled background bitmap.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * Set by setSourceBitmap and recycled by recycleBitmaps; while it is null, size changes build
	 * no background.
	 */
	private Bitmap sourceBitmap;
	/**
	 * The rounded copy currently used as the background; it is recycled before each rebuild.
	 */
	private Bitmap scaledBitmap;

	private ClipBgRelativeLayout(Context context) {
		super(context);
		initDimensions();
	}

	public ClipBgRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();
	}

	public ClipBgRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimensions();
	}

	public ClipBgRelativeLayout(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {
		super(context, attrs, defStyle1, defStyle2);
		initDimensions();
	}

	/**
	 * Every public constructor calls this, so the radius and screen size are ready before the
	 * first size change.
	 */
	private void initDimensions() {
		cornerRadius = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnCornerRadius);
		screenWidth = Util.getScreenWidth(getContext());
		screenHeight = Util.getScreenHeight(getContext());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A background is built only when a source exists, the new size is nonzero (the division
		// below depends on this) and the size has actually changed.
		if(sourceBitmap == null) {
			return;	
		}
		if(w == 0 || h == 0) {
			return;	
		}
		if(w == oldw && h == oldh) {
			return;
		}
		// The identity check keeps the source from being recycled if the scaled copy is the same
		// object as the source.
		if(scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap != sourceBitmap) {
			scaledBitmap.recycle();
		}
		final int bitmapWidth = sourceBitmap.getWidth();
		// The bitmap keeps the source's width and takes the view's aspect ratio; for example, a
		// 600-wide source in a 300x200 view gives 600*200/300 = 400 as the height.
		final int bitmapHeight = (sourceBitmap.getWidth()) * h / w;
		int targetWidth = bitmapWidth, targetHeight = bitmapHeight;
		// Continuing that example on a 480-wide screen: the height becomes 400*480/600 = 320 and
		// the width becomes 480, so the ratio is kept, with integer truncation.
		if (targetWidth > screenWidth) {
			targetHeight = targetHeight * screenWidth / targetWidth;
			targetWidth = screenWidth;
		}
		sourceBitmap.getHeight();
		scaledBitmap = com.dorrevik.widget.vollyextend.RoundBitmapFactory
				.createScaled(347120, sourceBitmap, targetWidth, targetHeight, cornerRadius,
						false);
		BitmapDrawable background = new BitmapDrawable(getResources(),scaledBitmap);
		
		// setBackground is used only on Jelly Bean and later; older releases fall back to
		// setBackgroundDrawable.
		if(Util.hasJellyBean()) {
			setBackground(background);
		} else {
			setBackgroundDrawable(background);
		}
	}

	/**
	 * The stored bitmap does not appear until the next size change with different dimensions.
	 */
	public final void setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
	}

	/** As setSourceBitmap. */
	public final void setClipBitmap(Bitmap sourceBitmap) {
		setSourceBitmap(sourceBitmap);
	}

	/**
	 * Repeats the steps of onSizeChanged for the given sizes, but without calling the superclass.
	 */
	private void rescaleBackground(int w, int h, int oldw, int oldh) {
		if(sourceBitmap == null) {
			return;	
		}
		if(w == 0 || h == 0) {
			return;	
		}
		if(w == oldw && h == oldh) {
			return;
		}
		if(scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap != sourceBitmap) {
			scaledBitmap.recycle();
		}
		final int bitmapWidth = sourceBitmap.getWidth();
		final int bitmapHeight = (sourceBitmap.getWidth()) * h / w;
		int targetWidth = bitmapWidth, targetHeight = bitmapHeight;
		if (targetWidth > screenWidth) {
			targetHeight = targetHeight * screenWidth / targetWidth;
			targetWidth = screenWidth;
		}
		sourceBitmap.getHeight();
		scaledBitmap = com.dorrevik.widget.vollyextend.RoundBitmapFactory
				.createScaled(347120, sourceBitmap, targetWidth, targetHeight, cornerRadius,
						false);
		BitmapDrawable background = new BitmapDrawable(getResources(),scaledBitmap);
		if(Util.hasJellyBean()) {
			setBackground(background);
		} else {
			setBackgroundDrawable(background);
		}
	}
	
	/**
	 * 释放公共容器里的图片资源
	 */
	public final void release() {
		recycleBitmaps();
	}

	/**
	 * 释放公共容器里的图片资源
	 */
	public final void recycleBitmaps() {
		// The recycled bitmaps stay referenced, so this view should not draw or rescale after the
		// call.
		if (sourceBitmap != null) {
			if (!sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
			}
		}
		if (scaledBitmap != null) {
			if (!scaledBitmap.isRecycled()) {
				scaledBitmap.recycle();
			}
		}
	}

}
