package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.MessageTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * The message centre's back header: marks the category read on the server, keeps the time of its
 * newest saved message as the read time (HAVE_READ_TIME_TAG + type), then goes back.
 */
final class HeaderClickListener implements View.OnClickListener {
	final MessageCenterFragment fragment;

	HeaderClickListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Runs for every category; only the read-time steps below skip type 113.
		fragment.markAsRead();
		// Announcements (113) keep no read time.
		if (fragment.messageType != 113) {
			// The first entry is taken as the newest, so the read time depends on queryMessages
			// returning newest first.
			List<MessageTO> saved = DatabaseUtil.getInstance(fragment.context).queryMessages(
					String.valueOf(fragment.messageType));
			// With nothing saved the earlier read time is kept.
			if (saved.size() > 0) {
				fragment.lastLoadTime = saved.get(0).getTime();
			}
			// For example, type 112 is saved under haveReadTimeTagKey + "112", as a long.
			Util.sharedPreferencesSave(MessageCenterFragment.haveReadTimeTagKey + fragment.messageType,
					fragment.lastLoadTime, fragment.context);
		}
		// Inside the floating menu this goes back a page; on its own page it closes the activity.
		if (fragment.host != null) {
			fragment.host.onBackPressed();
		} else {
			fragment.finishActivity();
		}
	}
}
