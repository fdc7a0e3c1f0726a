package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 发送错误监听器。
 */
final class SendErrorListener implements Response.ErrorListener {

  /** 父类。 */
  final SendClickListener parent;

  /**
   * @param parent
   */
  SendErrorListener(final SendClickListener parent) {
    this.parent = parent;
  }

  @Override
  public final void onErrorResponse(final VolleyError error) {

    // The error is turned into a string and then dropped; a failed send leaves the local copy in
    // the list.
    error.toString();
  }

}
