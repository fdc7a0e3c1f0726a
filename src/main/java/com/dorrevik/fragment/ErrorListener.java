/*
 * Reacts to a failed chat history request by posting an ErrorRunnable to the UI thread, only while
 * the fragment's message list is empty and it still has an activity.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 错误监听器。
 */
final class ErrorListener implements Response.ErrorListener {

  /** 父类。 */
  final ChatFragment fragment;

  /**
   * @param parent
   */
  ErrorListener(final ChatFragment parent) {
    this.fragment = parent;
  }

  @Override
  public final void onErrorResponse(final VolleyError error) {

    // 列表为空时从数据库读取消息
    if (fragment.messages.size() == 0
        && fragment.getActivity() != null) {
      // A list that already holds messages is left as shown when a request fails.
      fragment.getActivity().runOnUiThread(new ErrorRunnable(this));
    }
  }

}
