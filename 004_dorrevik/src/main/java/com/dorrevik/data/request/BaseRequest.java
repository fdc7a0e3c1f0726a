/*
 * Base class for the app's typed requests built on the library's Request class. It keeps the
 * parameter map given at construction and hands it back from m(). When a request fails, it first
 * lets the parent deliver the error, then, unless a_3 is null, builds a TypedRequest whose target
 * depends on the current HTTPS setting and passes it to b_3.a.
 */
package com.dorrevik.data.request;

import android.net.Uri;

import com.dorrevik.android.volley.Request;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.constant.ApiCodes;
import com.dorrevik.data.ApiConfig;
import com.dorrevik.data.to.BaseTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {

  /**
   * The map is stored as passed and may be null; later changes to it by the caller show up in m().
   */
  protected Map<String, String> params;
  
  public BaseRequest(int method, String url, Map<String, String> params, Response.ErrorListener listener) {
    super(method, url, listener);
    this.params = params;
  }

  private static Gson createGson() {
    GsonBuilder builder = new GsonBuilder();
    builder.serializeNulls();
    Gson gson = builder.create();
    return gson;
  }
  
  /**
   * 请求出错时，根据当前是否使用HTTPS发送对应的错误请求
   */
  @SuppressWarnings("unchecked")
  @Override
  public final void deliverError(VolleyError error) {
    super.deliverError(error);
    // When a_3 is null, only the parent's error delivery happens and no second request is built.
    if (a_3 == null) {
      return;
    }
    Uri uri;
    // ApiConfig.useHttps is read when the failure arrives, not when the request was created, so
    // the setting in force at that moment picks the URI.
    if (ApiConfig.useHttps) {
      uri = ApiConfig.buildUri(ApiCodes.CC_HTTPS, "HTTPS ERROR");
    } else {
      uri = ApiConfig.buildUri(ApiCodes.CC_HTTP, "HTTP ERROR");
    }
    HashMap headers = new HashMap<>();
    TypedRequest request = new TypedRequest(1, uri.toString(), null, null, headers, BaseTO.class);
    b_3.a(request);
  }



  @Override
  public final Map<String, String> m() {
    // Returns the constructor's map itself, so a null map stays null here.
    return this.params;
  }
}
