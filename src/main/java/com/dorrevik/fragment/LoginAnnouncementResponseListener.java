/*
 * Volley success callback for the announcement list. It saves the list through
 * Util.saveAnnouncement, then, when the fragment is attached and the request was not cancelled,
 * removes pending handler message 100029. If DatabaseUtil reports any message id as unread, the
 * announcement view is shown and the list is posted to the fragment handler as message 100023
 * after 100 ms. Otherwise, and also on failure or an empty list, the clip background is shown and
 * the announcement messages are cleared.
 */
package com.dorrevik.fragment;

import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

import java.util.List;

final class LoginAnnouncementResponseListener implements Response.Listener {
	public final void onResponse(final Object response) {
		this.handleAnnouncements((AnnouncementListTO) response);
	}

	private void handleAnnouncements(AnnouncementListTO announcementListTO) {
		// Saving happens before the attach check, so the list is stored even when the fragment has
		// already detached.
		Util.saveAnnouncement(this.loginFragment.context, announcementListTO);
		if (this.loginFragment.getActivity() == null) {
			return;
		}
		this.loginFragment.dismissLoading();
		if (this.loginFragment.announcementRequest.isCanceled()) {
			return;
		}
		this.loginFragment.handler.removeMessages(100029);
		if (announcementListTO != null && announcementListTO.isSuccess()) {
			boolean readAny = false;
			List<MessageTO> messageTOList = announcementListTO.getMessages();
			if (messageTOList == null || messageTOList.isEmpty()) {
				this.loginFragment.clipBgLayout.setVisibility(View.VISIBLE);
				this.loginFragment.announcementView.setMessages(null);
			} else {
				// The scan stops at the first unread id; for example, with ids A, B and C where
				// only B is unread, C is never queried.
				for (int i = 0; i < messageTOList.size(); i++) {
					String idString = messageTOList.get(i).getObjId();
					if (this.databaseUtil.isAnnouncementUnread(idString)) {
						readAny = true;
						break;
					}
				}
				if (readAny) {
					this.loginFragment.announcementView.setVisibility(View.VISIBLE);
					this.loginFragment.clipBgLayout.setVisibility(View.GONE);
					final Message msg = this.loginFragment.handler.obtainMessage(100023, messageTOList);
					this.loginFragment.handler.sendMessageDelayed(msg, 100L);
				} else {
					this.loginFragment.clipBgLayout.setVisibility(View.VISIBLE);
					this.loginFragment.announcementView.setMessages(null);
				}
			}
		} else {
			this.loginFragment.clipBgLayout.setVisibility(View.VISIBLE);
			this.loginFragment.announcementView.setMessages(null);
		}
	}

	final LoginFragment loginFragment;
	private final DatabaseUtil databaseUtil;

	LoginAnnouncementResponseListener(final LoginFragment loginFragment,
			final DatabaseUtil dataBaseUtil) {
		this.loginFragment = loginFragment;
		this.databaseUtil = dataBaseUtil;
	}
}
