/*
 * Error callback for message-list requests: only when nothing is shown yet and the fragment is
 * still attached, the cached messages are loaded on the UI thread instead.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 当遇到网络请求错误时的处理
 * 如果消息列表为空，则显示本地缓存的消息
 *
 */
final class MessageErrorListener implements Response.ErrorListener {
	final SiteMessageFragment fragment;

	MessageErrorListener(SiteMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (fragment.messages.size() == 0) {
			if (fragment.getActivity() != null) {
				fragment.getActivity().runOnUiThread(new LocalMessagesRunnable(this));
			}
		}
	}
}
