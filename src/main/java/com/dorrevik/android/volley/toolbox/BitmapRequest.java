package com.dorrevik.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorrevik.image.transform.BitmapTransform;

import java.io.UnsupportedEncodingException;

/**
 * Image request whose response data holds the path of the image file,
 * which is then decoded to a bitmap.
 */
public final class BitmapRequest extends Request<Bitmap> {

    /** Backoff multiplier for image requests */
    private static final float IMAGE_BACKOFF_MULT = 2F;
    
    /** Number of retries for image requests */
    private static final int IMAGE_MAX_RETRIES = 3;

    /**
     * Optional. When null, the decoded bitmap is delivered as is.
     */
    private BitmapTransform postProcessor;

    /** Timeout in milliseconds for image requests */
    private static final int IMAGE_TIMEOUT_MS = 1000;
	
	/** Lock to serialize all decoding. */
	private static final Object decodeLock = new Object();
	
	private final Response.Listener<Bitmap> listener;
	private final Bitmap.Config decodeConfig;
	private final int maxWidth;
	private final int maxHeight;
	
	/**
	 * Creates a new image request, decoding to a maximum specified width and
	 * height. If both width and height are zero, the image will be decoded to
	 * its natural size. If one of the two is nonzero, that dimension will be
	 * clamped and the other one will be set to preserve the image's aspect
	 * ratio. If both width and height are nonzero, the image will be decoded to
	 * be fit in the rectangle of dimensions width x height while keeping its
	 * aspect ratio.
	 * @param path URL of the image
	 * @param listener Listener to receive the decoded bitmap
	 * @param maxWidth Maximum width to decode this bitmap to, or zero for none
	 * @param maxHeight Maximum height to decode this bitmap to, or zero for
	 * 		  none
	 * @param decodeConfig Format to decode the bitmap to
	 * @param errorListener Error listener
	 */
    public BitmapRequest(String path, Response.Listener<Bitmap> listener,
			int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig,
			Response.ErrorListener errorListener,
			BitmapTransform postProcessor) {
    	super(0, path, errorListener);
		setRetryPolicy(
		    new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES,	IMAGE_BACKOFF_MULT));
		this.listener = listener;
		this.decodeConfig = decodeConfig;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.postProcessor = postProcessor;
	}
	
	@Override
	public final Priority getPriority() {
		return Priority.LOW;
	}
	
	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 * @param maxPrimary Maximum size of the primary dimension (i.e. width for
	 *        max width), or zero to maintain aspect ratio with secondary
	 *        dimension
	 * @param maxSecondary Maximum size of the secondary dimension, or zero to
	 *        maintain aspect ratio with primary dimension
	 * @param actualPrimary Actual size of the primary dimension
	 * @param actualSecondary Actual size of the secondary dimension
	 */
	private static int computeTargetDimension(int maxPrimary, int maxSecondary, int actualPrimary,
			int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling ratio.
		if (maxPrimary == 0) {
			// Example: maxSecondary 100, actualSecondary 400, actualPrimary 300 gives ratio 0.25
			// and 75.
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		// The result may exceed the actual size. decodeBitmap only scales down, so no enlargement
		// happens.
		if (maxSecondary == 0) {
			return maxPrimary;
		}

		// Fits inside the box. For a 400x300 image in 200x200, the width call gives 200
		// (200*0.75=150 fits) and the height call gives 150 (200*1.33>200, so 200/1.33).
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}
    
	@Override
	protected final Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		// Serialize all decode on a global lock to reduce concurrent heap
		// usage.
		synchronized (decodeLock) {
			// Decodes run one at a time across all instances. An OutOfMemoryError is logged and
			// turned into a ParseError instead of propagating.
			try {
				return decodeBitmap(response);
			} catch (OutOfMemoryError e) {
				VolleyLog.e("Caught OOM for %d byte image, url=%s",
						response.data.length, getUrl());
				return Response.error(new ParseError(e));
			}
		}
	}

	/**
	 * 解码图片
	 */
	private Response<Bitmap> decodeBitmap(NetworkResponse response) {
		// The body holds a file path as UTF-8 text, not image bytes. A null or empty body leaves
		// path null and ends in a ParseError.
		byte[] data = response.data;
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		Bitmap bitmap = null;

		String path = null;

		if (data != null && data.length > 0) {
			try {
				path = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(path)) {
			// With no limits, the file is decoded at its natural size.
			if (maxWidth == 0 && maxHeight == 0) {
				decodeOptions.inPreferredConfig = decodeConfig;
				bitmap = BitmapFactory.decodeFile(path, decodeOptions);
			} else {
				// If we have to resize this image, first get the natural
				// bounds.
				decodeOptions.inPreferredConfig = decodeConfig;
				// This bounds-only pass fills outWidth and outHeight without allocating pixels.
				decodeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, decodeOptions);
				int actualWidth = decodeOptions.outWidth;
				int actualHeight = decodeOptions.outHeight;

				// Then compute the dimensions we would ideally like to decode
				// to.
				int desiredWidth = getMaxWidth();
				int desiredHeight = getMaxHeight();
				// Height is computed with getMaxWidth(), not desiredWidth, because desiredWidth
				// has just been overwritten.
				desiredWidth = computeTargetDimension(desiredWidth,
						desiredHeight, actualWidth, actualHeight);
				desiredHeight = computeTargetDimension(desiredHeight,
						getMaxWidth(), actualHeight, actualWidth);

				decodeOptions.inJustDecodeBounds = false;

				// Example: 1000x800 toward 200x150 gives min(5, 5.33)=5, so the sample size is 4
				// and the decode is about 250x200.
				decodeOptions.inSampleSize = calculateInSampleSize(
						actualWidth, actualHeight, desiredWidth, desiredHeight);

				Bitmap tempBitmap = BitmapFactory.decodeFile(path,
						decodeOptions);

				// The bitmap is scaled only when it exceeds the target. Images already within
				// bounds are kept unchanged.
				if (tempBitmap != null
						&& (tempBitmap.getWidth() > desiredWidth || tempBitmap
								.getHeight() > desiredHeight)) {
					bitmap = Bitmap.createScaledBitmap(tempBitmap,
							desiredWidth, desiredHeight, true);
					tempBitmap.recycle();
				} else {
					bitmap = tempBitmap;
				}
			}
		}

		// A missing file, an undecodable file or an empty path all end here as a ParseError.
		if (bitmap == null) {
			return Response.error(new ParseError(response));
		} else {
			if (postProcessor != null) {
				Bitmap newBitmap = postProcessor.transform(bitmap);
				// The input is recycled when the transform returns a different bitmap, so a
				// transform must not keep or return a reference to its input.
				if (bitmap != newBitmap) {
					bitmap.recycle();
				}
				bitmap = newBitmap;
			}

			return Response.success(bitmap,
					HttpHeaderParser.parseCacheHeaders(response));
		}
	}
	
	private void deliverBitmap(Bitmap response) {
		listener.onResponse(response);
	}

	/**
	 * Returns the largest power-of-two divisor for use in downscaling a bitmap
	 * that will not result in the scaling past the desired dimensions.
	 * 
	 * @param actualWidth Actual width of the bitmap
	 * @param actualHeight Actual height of the bitmap
	 * @param desiredWidth Desired width of the bitmap
	 * @param desiredHeight Desired height of the bitmap
	 */
	private static int calculateInSampleSize(int actualWidth, int actualHeight, int desiredWidth,
			int desiredHeight) {
		// Figure out how much to scale down by.
		double inSampleSize = Math.min((double) actualWidth / desiredWidth,
				(double) actualHeight / desiredHeight);

		float n = 1.0f;
		while ((n * 2) <= inSampleSize) {
			n *= 2;
		}

		return (int) n;
	}
	
	/**
	 * The maximum size of the image
	 * @return The maximum width in pixels, or zero for unlimited
	 */
	private int getMaxWidth() {
		return maxWidth;
	}
	
	/**
	 * The maximum size of the image
	 * @return The maximum height in pixels, or zero for unlimited
	 */
	private int getMaxHeight() {
		return maxHeight;
	}

	@Override
	protected final void deliverResponse(Bitmap response) {
		listener.onResponse(response);
	}

}
