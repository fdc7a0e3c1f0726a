package com.dorrevik.data.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app-wide Volley queue that every server request goes through; created on first use.
 */
public final class RequestManager {

    private static RequestQueue requestQueue;

    private RequestManager() {
    }

    /**
     * Synchronized so two threads making the first request cannot create two queues.
     */
    public static synchronized void addRequest(Context context, Request<?> request) {
        if (requestQueue == null) {
            // Holding the application context keeps the long-lived queue from pinning an Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }

    /** The queue, or null before the first request. */
    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
