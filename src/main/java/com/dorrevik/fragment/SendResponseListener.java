/*
 * Success callback for the send request. The response string is ignored; the message was already
 * added to the list when it was sent.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;

/**
 * 发送请求监听器。
 */
final class SendResponseListener implements Response.Listener<String> {

  /** 父类。 */
  final SendClickListener parent;

  /**
   * @param parent
   */
  SendResponseListener(final SendClickListener parent) {
    this.parent = parent;
  }

  private static void handleResponse() {
  }

  @Override
  public final void onResponse(final String response) {
  }

}
