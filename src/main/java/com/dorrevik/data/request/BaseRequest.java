/*
 * Base for Volley requests here: it keeps a header map and reports each failure. When Volley
 * delivers an error, a second request built from RequestUrls is added to the shared queue.
 * Subclasses still supply response parsing and delivery, while error delivery and headers are
 * fixed here.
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

public abstract class BaseRequest<T> extends Request<T> {

    /**
     * Stored by reference as passed in. getHeaders returns this same map, so changes the caller
     * makes later still reach the request.
     */
    protected Map<String, String> headers;

    public BaseRequest(int method, String url, Map<String, String> headers, Response.ErrorListener listener) {
        super(method, url, listener);
        this.headers = headers;
    }

    private static Gson createGson() {
        final GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        Gson gson = builder.create();
        return gson;
    }

    @Override
    public final void deliverError(VolleyError error) {

        // The caller's error listener runs before any report is queued, so a problem while
        // building the report cannot stop that listener.
        super.deliverError(error);

        // 上报网络错误
        if (RequestUrls.getRequestQueue() != null) {
            Uri uri;
            // The report's transport type and label follow the useHttps flag.
            if(RequestUrls.useHttps){
                uri = RequestUrls.buildUri(TransportType.CC_HTTPS, "HTTPS ERROR");
            }else{
                uri = RequestUrls.buildUri(TransportType.CC_HTTP, "HTTP ERROR");
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            // Method 1 with an empty parameter map; its result is parsed as BaseTO.
            GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1, uri.toString(), null, null, paramsMap, BaseTO.class);
            RequestUrls.getRequestQueue().add(request);//一起分发到网络层
        }

    }

    @Override
    public final Map<String, String> getHeaders() {
        return headers;
    }
}
