package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.util.Util;

/**
 * A failed announcement page ends the pull-to-refresh. When nothing is shown yet and page 1 was
 * asked for, the announcements stored at login are shown instead.
 */
final class AnnouncementErrorListener implements Response.ErrorListener {
	final MessageCenterFragment fragment;

	AnnouncementErrorListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// A fragment detached before the reply arrives has no activity to post to, so the error is
		// dropped.
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stored announcements are used only for page 1 on an empty list, so a failed
				// later page never mixes them into the list. Matching currentPage to pageToLoad
				// lets the next end-of-list event ask for page 2.
				if (fragment.pageToLoad == 1 && fragment.displayedAnnouncements.size() == 0) {
					fragment.currentPage = fragment.pageToLoad;
					AnnouncementListTO stored = Util.getAnnouncement(fragment.context);
					if (stored != null && stored.getMessages() != null) {
						fragment.displayedAnnouncements.addAll(stored.getMessages());
						fragment.announcementAdapter.notifyDataSetChanged();
					}
				}
				// Runs on every path, including when nothing was stored.
				fragment.listView.onRefreshComplete();
			}
		});
	}
}
