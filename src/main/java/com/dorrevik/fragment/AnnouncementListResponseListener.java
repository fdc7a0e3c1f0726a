/*
 * Handles the Volley response for the announcement list. A successful list is stored on
 * MessageContentFragment and a message with what set to 1 is sent to its handler; null or failed
 * responses are ignored.
 */
package com.dorrevik.fragment;

import android.os.Message;

import com.android.volley.Response;
import com.dorrevik.data.to.AnnouncementListTO;

final class AnnouncementListResponseListener
	implements Response.Listener {
	AnnouncementListResponseListener(MessageContentFragment messagecontentfragment) {
		fragment = messagecontentfragment;
	}

	private void handleResponse(AnnouncementListTO announcementlistto) {
		if (announcementlistto == null || !announcementlistto.isSuccess()) {
			return;
		} else {
			fragment.fetchedAnnouncements = announcementlistto.getAnnouncements();
			Message message = Message.obtain();
			message.what = 1;
			fragment.handler.sendMessage(message);
			return;
		}
	}

	@Override
	public final void onResponse(Object obj) {
		// A response object that is not an AnnouncementListTO throws ClassCastException here.
		handleResponse((AnnouncementListTO)obj);
	}

	final MessageContentFragment fragment;
}
