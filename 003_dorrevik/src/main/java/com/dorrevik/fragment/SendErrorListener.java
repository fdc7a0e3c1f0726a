package com.dorrevik.fragment;

import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.util.Util;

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
		// The echoed message stays in the list; the user is told it was not delivered.
		Util.showToast(clickListener.fragment.context, "发送失败");
	}
}
