package com.dorrevik.fragment;

import android.widget.AbsListView;

/**
 * Implementation of the OnScrollListener interface, when the ListView is scrolled
 * to the bottom, call this method which loads the next page of messages.
 */
final class MessageNextPageScrollListener implements AbsListView.OnScrollListener {

	MessageNextPageScrollListener(MessageContentFragment messagecontentfragment) {
		fragment = messagecontentfragment;
	}

	/**
	 * Only onScroll acts; scroll state changes are ignored.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView abslistview, int i) {
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Ignores scrolls while the list top is showing or before the last item is visible, so
		// loading happens only at the bottom.
		if (firstVisibleItem == 0 || firstVisibleItem + visibleItemCount != totalItemCount) {
			return;
		}
		// When the whole list fits on screen, firstVisibleItem stays 0 and no further page is
		// requested. The size counts every loaded message for the current tab, not just the last
		// page, so 45 loaded messages still pass the check below.
		int messageCount;
		if (fragment.isSystemMessage()) {
			messageCount = fragment.systemMessages.size();
		} else {
			messageCount = fragment.announcements.size();
		}
		// Fewer than a full page means there is nothing more to load.
		if (messageCount < 20) {
			return;
		}
		
		// The next page follows the last one loaded, not the page last asked for, so a repeat
		// scroll asks for the same page again.
		fragment.page = 1 + fragment.loadedPage;
		fragment.loadPage(fragment.page);
	}

	final MessageContentFragment fragment;
}
