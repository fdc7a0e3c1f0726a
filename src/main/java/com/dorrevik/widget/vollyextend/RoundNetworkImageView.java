package com.dorrevik.widget.vollyextend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.util.BitmapCache;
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

	/** Rounded bitmaps by image url or resource id, shared by all these views. */
	private static final BitmapCache roundedCache = new BitmapCache();

	private String imageUrl;

	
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
	public void setImageUrl(String url, ImageLoader imageLoader) {
		imageUrl = url;
		super.setImageUrl(url, imageLoader);
	}

	/** The url last given to setImageUrl, "" before that. */
	private String imageUrl() {
		return imageUrl == null ? "" : imageUrl;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// The cache is keyed by the image url and the identity of bm. A hit reuses the stored rounded bitmap.
			// Null bitmaps leave the current image unchanged.
			String key = imageUrl() + "#" + System.identityHashCode(bm);
			Bitmap cacheBitmap = roundedCache.getBitmap(key);
			if (cacheBitmap == null) {
				cacheBitmap = BitmapRounder.round(bm, cornerRadius);
				roundedCache.putBitmap(key, cacheBitmap);
			}
			super.setImageBitmap(cacheBitmap);
		}
	}

	@Override
	public void setImageResource(int resId) {
		// Ids of zero or below are ignored. The cache key is the id written as a decimal string.
		if (resId > 0) {
			Bitmap bm = null;
			bm = roundedCache.getBitmap(String.valueOf(resId));
			if (bm == null) {
				Bitmap cacheBitmap = BitmapFactory.decodeResource(getResources(), resId);
				if (cacheBitmap != null) {
					bm = BitmapRounder.round(cacheBitmap, cornerRadius);
				}
			}
			if (bm != null) {
				roundedCache.putBitmap(String.valueOf(resId), bm);
			}
			super.setImageBitmap(bm);
		} 
	}

}
