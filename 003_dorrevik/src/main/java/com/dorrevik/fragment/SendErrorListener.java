package com.dorrevik.fragment;

import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;

/**
 * 发送消息错误监听
 *
 */
final class SendErrorListener implements Response.ErrorListener {
	final SendClickListener clickListener;

	/**
	 * Holds the click listener that started the send.
	 */
	SendErrorListener(SendClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The error is not reported to the user, and the echoed message stays in the list.
		error.toString();
	}
}
