/*
 * Base request that returns the headers given at construction from m(). When b() handles an error,
 * it first runs the superclass handling. Then, if a_3 is set, it builds a GsonRequest to an
 * error-report URI and passes it to b_3.a.
 */
package com.dorrevik.data.request;

import android.net.Uri;

import com.dorrevik.android.volley.Request;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ServerUrls;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.report.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * API请求的基类。请求出错时，客户端会向服务器上报错误。
 * 
 * @see GsonRequest
 */
public abstract class ApiRequest<T> extends Request<T> {

    /**
     * Gson that writes null fields out explicitly rather than dropping them.
     */
    private static Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        return builder.create();
    }

    /**
     * Header map returned unchanged by m(); it is whatever the caller passed, including null.
     */
    protected Map<String, String> headers;

    public ApiRequest(int type, String url, Map<String, String> headers, Response.ErrorListener errorListener) {
        super(type, url, errorListener);
        this.headers = headers;
    }

    @Override
    public final Map<String, String> m() {
        return headers;
    }

    @Override
    public final void b(VolleyError error) {
        super.b(error);
        if (a_3 != null) {
            // 向服务器上报请求错误
            Uri uri = null;
            // The report code follows the current transport flag, so a failure while useHttps is
            // set is reported as an HTTPS error.
            if( ServerUrls.useHttps ){
                uri = ServerUrls.getErrorReportUri(ErrorCode.CC_HTTPS, "HTTPS ERROR");
            }else{
                uri = ServerUrls.getErrorReportUri(ErrorCode.CC_HTTP, "HTTP ERROR");
            }
            HashMap<String, String> headers = new HashMap<String, String>();
            GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1, uri.toString(), null, null,
                    headers, BaseTO.class);
            this.b_3.a(request);
        }

    }

}
