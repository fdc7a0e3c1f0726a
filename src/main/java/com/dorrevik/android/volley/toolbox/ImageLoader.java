package com.dorrevik.android.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.dorrevik.image.transform.BitmapTransform;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 加载图片
 */
public final class ImageLoader {

    /** The Volley request queue. */
    private final RequestQueue requestQueue;

    /** Delay before the batched responses are delivered. */
    private int batchDelayMs = 100;
    
    /** The cache implementation to be used. */
    private final ImageCache imageCache;

    /**
     * While set, a cache miss in requestImage returns null without calling the listener or
     * starting a request. Cache hits are still answered.
     */
    private boolean paused;

    public final void pause() {
        paused = true;
    }
    
    public final void resume() {
        paused = false;
    }

    /** HashMap of Cache keys -> BatchedImageRequest used to track in-flight requests so
     * that we can coalesce multiple requests to the same URL into a single network request.
     */
    private final HashMap<String, BatchedImageRequest> inFlightBatches =
        new HashMap<String, BatchedImageRequest>();
    
    /** HashMap of the currently pending responses (waiting to be delivered). */
    private final HashMap<String, BatchedImageRequest> batchedResponses =
        new HashMap<String, BatchedImageRequest>();

    /** Handler to the UI thread. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /** Runnable for in-flight response delivery. */
    private Runnable batchRunnable;
    
    /**
     * Simple cache adapter interface. If provided to the ImageLoader, it
     * will be used as an L1 cache before dispatch to Volley.
     */
    public interface ImageCache {
        public Bitmap getBitmap(String key);
        public void evict(String key);
        public void putBitmap(String key, Bitmap bitmap);

        /**
         * 清除所有缓存
         */
        public void clear();
    }

    /**
     * imageCache is used without null checks throughout, so it must be non-null.
     */
    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        this.imageCache = imageCache;
    }
    
    /**
     * The default implementation of ImageListener which handles basic functionality
     * of showing a default image until the network response is received, at which point
     * it will switch to either the actual image or the error image.
     * @param imageView The imageView that the listener is associated with.
     * @param defaultImageResId Default image resource ID to use, or 0 if it doesn't exist.
     * @param errorImageResId Error image resource ID to use, or 0 if it doesn't exist.
     */
    private static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
    	// A null container or missing bitmap shows the default image if one is given. An id of 0
    	// leaves the view unchanged. Errors show the error image under the same rule.
    	return new ImageListener() {
			
			@Override
			public void onResponse2(ImageContainer response, boolean isImmediate) {
				if (null != response && null != response.getBitmap()) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
    }
    
    /**
     * Interface for the response handlers on image requests.
     * 
     * The call flow is this:
     * 1) Upon being	attached to a request, onResponse2(response, true) will
     * be invoked to reflect any cached data that was already available. If the
     * data was available, response.getBitmap() will be non-null.
     * 
     * 2) After a network response returns, only one of the following cases will happen: 
     *   - onResponse2(response, false) will be called if the image was loaded.
     *   or
     *   - onErrorResponse will be called if there was an error loading the image.
     */
    public interface ImageListener extends Response.ErrorListener {
    	/**
    	 * Listens on a bitmap response.
    	 * @param response Holds all information pertaining to the request, as well
    	 * as the bitmap (if it is loaded).
    	 */
        public void onResponse2(ImageContainer response, boolean isImmediate);
    }

    /**
     * 判断图片是否在缓存中
     * @param imageUrl 图片请求地址
     * @param maxWidth maximum width to decode the image to. Set to zero to
	 * use the default image size.
     * @param maxHeight maximum height to decode the image to. Set to zero to
	 * use the default image size.
     * @return 图片是否在缓存中
     */
    private boolean isCached(String imageUrl, int maxWidth, int maxHeight) {
        // The maps and batchRunnable are not synchronized, so every entry point is confined to the
        // main thread.
        checkMainThread();
        String cacheKey = getCacheKey(imageUrl, maxWidth, maxHeight);
        if (imageCache.getBitmap(cacheKey) != null)
        	 return true;
        return false;
    }

    /**
     * 按默认尺寸请求图片
     * @see #requestImage(String, ImageListener, int, int, BitmapTransform)
     */
    private ImageContainer requestImageDefault(String requestUrl,
            ImageListener imageListener, final BitmapTransform imageTransform) {
        return requestImage(requestUrl, imageListener, 0, 0, imageTransform);
    }

    /**
     * 请求图片
     * <p>
     * 1)检查图片是否在缓存中，在，直接返回。<br>
     * 2)检查图片是否在可处理队列中，在，合并图片请求。<br>
     * 3)请求图片。
     * </p>
     * @param requestUrl 请求图片地址
     * @param imageListener the listener to use for the response
     * @param maxWidth the maximum width of the returned image
     * @param maxHeight the maximum height of the returned image
     * @return A container object that contains all of the properties of the request, as well as
     *     the currently available image (default if remote is not loaded).
     * @see {@link #getImageListener(ImageView, int, int)}
     */
    public ImageContainer requestImage(String requestUrl,
            ImageListener imageListener, int maxWidth, int maxHeight,
            final BitmapTransform imageTransform) {
        checkMainThread();
        
        // The key includes both sizes. The same URL at 100x100 and 0x0 is cached and fetched as
        // two separate entries and is never coalesced.
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        String cacheFilePath = null;
        final Cache volleyCache = this.requestQueue
                .getCache();
        // cacheFilePath is set only when the Volley cache is a DiskCache. Otherwise the container
        // carries null.
        if (volleyCache instanceof DiskBasedCache) {
            DiskBasedCache diskCache = (DiskBasedCache) volleyCache;
            cacheFilePath = diskCache.getFileForKey(
                    requestUrl).getAbsolutePath();
        }

        // Try to look up the request in the cache of hot bitmap.
        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        // On a hit the listener is called synchronously with isImmediate true. The container gets
        // no listener, so batch delivery and cancelRequest ignore it.
        if (cachedBitmap != null) {
        	ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, cacheKey, cacheFilePath, null);
        	imageListener.onResponse2(container, true);
            return container;
        }
        
        
        
        // Callers must handle a null return. No container exists to cancel and no callback will
        // come.
        if (paused) {
            return null;
        }
        // The bitmap did not exist in the cache, create a container with a null
        // bitmap for now.
        ImageContainer imageContainer =
                new ImageContainer(null, requestUrl, cacheKey,cacheFilePath, imageListener);

        // Update the caller to let them know that they should use the default
        // bitmap.
        imageListener.onResponse2(imageContainer, true);

        // Check to see if a batch has already been queued for this request.
        BatchedImageRequest request =
                inFlightBatches.get(cacheKey);
        // A later call joins the existing batch. The size and imageTransform of the first request
        // decide the bitmap, because the transform is not part of the key.
        if (request != null) {
            // 如果该请求正在处理中，则合并请求
            request.addContainer(imageContainer);
            return imageContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        final Request<?> newRequest =
            new BitmapRequest(requestUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    onBitmapResponse(cacheKey, response);
                }
            }, maxWidth, maxHeight,
            Bitmap.Config.RGB_565, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                     onRequestError(cacheKey, error);
                 }
            }, imageTransform);

        // The batch is registered under the key so later calls with the same key join it instead
        // of issuing another request.
        requestQueue.add(newRequest);
        inFlightBatches.put(
                cacheKey, new BatchedImageRequest(newRequest, imageContainer));
        return imageContainer;
    }

    /**
     * Only batches scheduled after this call use 50 ms. A runnable already posted keeps its
     * original delay.
     */
    public final void shortenBatchDelay() {
        batchDelayMs = 50;
    }
    
    /**
     * 图片请求后处理结果的回调
     */
    private void onBitmapResponse(String cacheKey, Bitmap response) {
        // Cache the hot bitmap.
        imageCache.putBitmap(cacheKey, response);
        
        // 通知该缓存键对应的下载队列所有等待图片回调的请求
        BatchedImageRequest request =
                inFlightBatches.remove(cacheKey);
        // The bitmap is put in imageCache above even when no batch is tracked any more, so later
        // lookups for the key still hit.
        if (request != null) {
            request.bitmap = response;
            enqueueBatch(cacheKey, request);
        }
    }

    /**
     * 图片请求错误回调
     */
    private void onRequestError(String cacheKey, VolleyError error) {
        // Notify the requesters that something failed.
        
        BatchedImageRequest request =
            inFlightBatches.remove(cacheKey);
        
        // Nothing is cached on error, so the next requestImage for this key goes to the network
        // again.
        if (request != null) {
            request.setError(error);
            // Send the batched response
            enqueueBatch(cacheKey, request);
        }
    }

    /**
     * 开始处理图片请求结果。
     * <p>
     * 由于可能会有多个相同的图片请求，所以先将请求添加到处理队列，设置延迟
     * {@code batchDelayMs}之后，统一处理请求结果。
     * </p>
     */
    private void enqueueBatch(String cacheKey,
            BatchedImageRequest request) {
    	
        // Results are held for batchDelayMs instead of being delivered at once, so responses that
        // finish close together reach their listeners in one pass.
        batchedResponses.put(cacheKey, request);
        
        // 如果用于处理图片请求的Runnable为null，则新建
        if (batchRunnable == null) {
            // At most one runnable is pending. It drains every batch queued during the delay.
            batchRunnable = new Runnable() {
                @Override
                public void run() {
                    for (BatchedImageRequest bir : batchedResponses.values()) {
                        for (ImageContainer container : bir.containers) {
                            // Only containers that carry a listener receive results.
                            if (container.listener == null) {
                                continue;
                            }
                            // A batch carries either a bitmap from onBitmapResponse or an error
                            // from onRequestError, never both.
                            if (bir.getError() == null) {
                                container.bitmap = bir.bitmap;
                                container.listener.onResponse2(container, false);
                            } else {
                                container.listener.onErrorResponse(bir.getError());
                            }
                        }
                    }
                    // Clearing the map and nulling the runnable lets the next enqueueBatch post a
                    // fresh delivery pass.
                    batchedResponses.clear();
                    batchRunnable = null;
                }
            };
            // 开启延时执行
            mainHandler.postDelayed(batchRunnable, batchDelayMs);
        }
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * 获取缓存键
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        // Example: url "img.png", 100, 50 gives "#W100#H50img.png". A null url throws
        // NullPointerException.
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(url).toString();
    }

    public final ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * 请求控制
     */
    public final class ImageContainer {

        /**
         * 图片
         */
        private Bitmap bitmap;

        /**
         * null for containers built from a cache hit. Those never join a batch.
         */
        private final ImageListener listener;

        /**
         * 原始图片请求地址
         */
        private String requestUrl;
        
        /**
         * 缓存键
         */
        private final String cacheKey;

        private final String filePath;

        public ImageContainer(Bitmap bitmap, String requestUrl,
                String cacheKey, String filePath, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
            this.filePath = filePath;
        }

        /**
         * 取消请求。如果请求处于待处理的队列中，则移除请求；如果请求处于在处理队列中，
         * 则取消该请求。
         */
        public final void cancelRequest() {
            // Cache-hit containers were never queued, so there is nothing to cancel.
            if (listener == null) {
                return;
            }

            // While in flight, removing the last container cancels the request and drops the
            // batch, so a later call starts a new one.
            BatchedImageRequest request = inFlightBatches.get(cacheKey);
            if (request != null) {
                // 将该请求从请求队列中删除
                boolean canceled =  request.removeContainer(this);
                if (canceled) {
                    inFlightBatches.remove(cacheKey);
                }
            } else {
                // Check to see if it is still in the pending queue.
                request = batchedResponses.get(cacheKey);
                // After the response arrives but before delivery, removing the container only
                // skips its callback. An empty batch is dropped from the pending map.
                if (request != null) {
                    // 将请求从待处理队列中删除
                    request.removeContainer(this);
                    // 待处理的请求已被移除。将该缓存键对应的对象从待处理的队列中移除
                    if (request.containers.size() == 0) {
                        batchedResponses.remove(cacheKey);
                    }
                }
            }
        }
        
        public final Bitmap getBitmap() {
            return bitmap;
        }
  
        public final String getRequestUrl() {
            return requestUrl;
        }

        private String getFilePath() {
            return filePath;
        }

        /**
         * Evicts by key, so every other container sharing this URL and size loses the cached entry
         * too. This container still holds its bitmap.
         */
        public final void release() {
            if (!TextUtils.isEmpty(cacheKey)) {
                imageCache.evict(cacheKey);
            }
            requestUrl = null;
        }
    }

    /**
     * 图片缓存处理队列
     */
    private final class BatchedImageRequest {
        /** 原始请求对象 */
        private final Request<?> request;

        /** 响应结果 */
        private Bitmap bitmap;

        /** 异常信息 */
        private VolleyError error;
        
        /** 包含请求的图片容器 */
        private final LinkedList<ImageContainer> containers =
            new LinkedList<ImageContainer>();
        
        /**
         * Constructs a new BatchedImageRequest object
         * @param request The request being tracked
         * @param container The ImageContainer of the person who initiated the request.
         */
        public BatchedImageRequest(Request<?> request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        /**
         * 设置响应异常信息
         * @param error The volley error to associate with this specific batch request.
         */
        public final void setError(VolleyError error) {
            this.error = error;
        }

        /**
         * 获取异常信息，如果请求没有出现异常，则为null
         */
        public final VolleyError getError() {
            return error;
        }
        
        public final void addContainer(ImageContainer container) {
            containers.add(container);
        }
        
        /**
         * 移除容器；若已没有容器，则取消该请求。
         * @param container The container to be removed
         * @return True if the request was canceled, false otherwise.
         */
        public final boolean removeContainer(ImageContainer container) {
            // ImageContainer does not override equals, so removal is by identity.
            containers.remove(container);
            if (containers.size() == 0) {
                request.cancel();
                return true;
            }
            return false;
        }
    }
}
