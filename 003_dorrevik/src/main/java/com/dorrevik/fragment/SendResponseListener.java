/*
 * Success callback for the send POST; it ignores the response and leaves the locally echoed
 * message as it is.
 */
package com.dorrevik.fragment;

import com.dorrevik.android.volley.Response;

/**
 * 发送消息返回结果监听
 *
 */
final class SendResponseListener implements Response.Listener<String> {
	final SendClickListener clickListener;

	SendResponseListener(SendClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onResponse(String response) {
		return;
	}
}
