/*
 * Base for the app's Volley requests: it keeps the header map and, after passing a failure to the
 * caller's error listener, queues a follow-up POST that reports the failure as "HTTP ERROR" or
 * "HTTPS ERROR", chosen by RequestUrls.useHttps. Subclasses supply the response parsing.
 * deliverError and getHeaders are final, so every subclass gets this reporting and header handling
 * unchanged.
 */
package com.dorrevik.data.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.net.TransportType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Base request that reports failed calls back to the server.
 */
public abstract class ApiRequest<T> extends Request<T> {

    /**
     * Set as-is by the constructor and returned by getHeaders; subclasses can refill or replace it
     * because it is protected.
     */
    protected Map<String, String> headers;

    public ApiRequest(int method, String url, Map<String, String> headers,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
    }

    /**
     * Creates a Gson instance that serializes null values.
     */
    protected static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        return gsonBuilder.create();
    }

    @Override
    public final void deliverError(final VolleyError error) {
        // The caller's listener runs before anything is reported, so normal error handling happens
        // whether or not a report is queued.
        super.deliverError(error);
        // failures of these endpoints are not reported
        if (getUrl().contains("api/common/getso") || getUrl().contains("sdkv4/coll")) {
            return;
        }
        // A request built without an error listener is never reported.
        if (null != getErrorListener()) {
            String errorDesc;
            Uri errUri;
            if (RequestUrls.useHttps) {
                errorDesc = "HTTPS ERROR";
                errUri = RequestUrls.buildUri(TransportType.CC_HTTPS, errorDesc);
            }else{
                errorDesc = "HTTP ERROR";
                errUri = RequestUrls.buildUri(TransportType.CC_HTTP, errorDesc);
            }
            
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("code_desc", errorDesc);
            // method 1: POST
            GsonRequest errRequest = new GsonRequest<BaseTO>(1, errUri.toString(), null, null, params, BaseTO.class);
            RequestManager.getRequestQueue().add(errRequest);
        }
    }

    @Override
    public final Map<String, String> getHeaders() {
        return headers;
    }
}
