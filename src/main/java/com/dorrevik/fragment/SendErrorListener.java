package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.Util;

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

    // A failed send leaves the local copy in the list; the user is told it was not delivered.
    Util.showToast(parent.context(), "发送失败");
  }

}
