package com.dorrevik.fragment;

import android.os.Message;

import com.android.volley.Response;
import com.dorrevik.data.to.AnnouncementListTO;

/**
 * Hands a successful page of announcements to the message centre's handler, so list changes
 * happen on the main thread.
 */
final class AnnouncementListener implements Response.Listener<AnnouncementListTO> {
	final MessageCenterFragment fragment;

	AnnouncementListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(AnnouncementListTO response) {
		if (response != null && response.isSuccess()) {
			// The field is set before the message goes out, so the handler reads this page.
			fragment.announcements = response.getMessages();
			Message msg = Message.obtain();
			// Same value as MSG_LOAD_ANNOUNCEMENT in MessageCenterFragment.
			msg.what = 1;
			fragment.messageHandler.sendMessage(msg);
		} else {
			// A null or failed reply stops the refresh indicator here, since no handler message is
			// sent.
			fragment.listView.onRefreshComplete();
		}
	}
}
