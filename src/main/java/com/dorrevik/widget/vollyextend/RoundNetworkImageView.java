package com.dorrevik.widget.vollyextend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.ResourceLookup;

/**
 * Network image view whose bitmaps are drawn with rounded corners of the corner_radius dimension.
 * Results are cached in BitmapCache.
 */
public class RoundNetworkImageView extends NetworkImageView {
	
	private int cornerRadius;
	
	private int borderWidth;
	
	private int padding;
	
	private Bitmap roundedBitmap;

	
	private RoundNetworkImageView(Context context) {
		super(context);
	}
	
	public RoundNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	
	public RoundNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cornerRadius = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnCornerRadius);
	}


	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// The cache is keyed by a(). A hit reuses the stored rounded bitmap and ignores bm.
			// Null bitmaps leave the current image unchanged.
			Bitmap cacheBitmap = BitmapCache.get(a());
			if (cacheBitmap == null) {
				cacheBitmap = BitmapRounder.round(bm, cornerRadius);
				BitmapCache.put(a(), cacheBitmap);
			}
			super.setImageBitmap(cacheBitmap);
		}
	}

	@Override
	public void setImageResource(int resId) {
		// Ids of zero or below are ignored. The cache key is the id written as a decimal string.
		if (resId > 0) {
			Bitmap bm = null;
			bm = BitmapCache.get(String.valueOf(resId));
			if (bm == null) {
				Bitmap cacheBitmap = BitmapFactory.decodeResource(getResources(), resId);
				if (cacheBitmap != null) {
					bm = BitmapRounder.round(cacheBitmap, cornerRadius);
				}
			}
			if (bm != null) {
				BitmapCache.put(String.valueOf(resId), bm);
			}
			super.setImageBitmap(bm);
		} 
	}

}
