package com.dorrevik.fragment;

import android.os.Message;

import com.android.volley.Response;
import com.dorrevik.data.to.SystemMessageListTO;

/**
 * Hands a successful page to the fragment's handler, so list changes happen on the main thread.
 */
final class SystemMessageListener implements Response.Listener<SystemMessageListTO> {

	final MessageCenterFragment fragment;

	SystemMessageListener(MessageCenterFragment messageCenterFragment) {
		fragment = messageCenterFragment;
	}

	@Override
	public final void onResponse(SystemMessageListTO response) {
		// Null or unsuccessful responses are dropped: no message is posted and only the refresh
		// indicator is stopped.
		if (response != null) {
			if (response.isSuccess()) {
				fragment.systemMessages = response.getMessages();
				Message msg = Message.obtain();
				// Same value as MSG_LOAD_SYSTEM in MessageCenterFragment.
				msg.what = 0;
				fragment.messageHandler.sendMessage(msg);
				return;
			}
		}
		fragment.listView.onRefreshComplete();

	}

}
