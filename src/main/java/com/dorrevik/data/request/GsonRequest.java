package com.dorrevik.data.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Request whose reply is JSON parsed with Gson into {@code clazz}. Method 1 (POST) sends
 * {@code params} as a form body. A failure is reported to the server by {@link ApiRequest}.
 */
public class GsonRequest<T> extends ApiRequest<T> {

    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    private final Class<T> clazz;

    public GsonRequest(int method, String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Map<String, String> params, Class<T> clazz) {
        // The empty map is passed as the third argument, so nothing request-specific is given to
        // ApiRequest there.
        super(method, url, new HashMap<String, String>(), errorListener);
        this.listener = listener;
        this.params = params;
        this.clazz = clazz;
    }

    @Override
    protected Map<String, String> getParams() {
        // With null or empty params, Volley sends no body, even for POST.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or UTF-8 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Passing the parsed cache headers lets Volley's cache honour the server's caching
            // rules for this reply.
            return Response.success(createGson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // An unknown charset name or malformed JSON goes to the error listener as a ParseError
            // instead of throwing.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, a successful reply is parsed and then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
