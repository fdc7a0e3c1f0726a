package com.dorrevik.fragment;

import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;

/**
 * Reaching the end of the message centre list loads the next page, unless the page asked for last
 * has not arrived yet.
 */
final class ListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final MessageCenterFragment fragment;

	ListLoadMoreListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLastItemVisible() {
		// While a page is in flight, currentPage trails pageToLoad. Repeated end-of-list events
		// then cannot request the same page twice.
		if (fragment.currentPage != fragment.pageToLoad) {
			return;
		}
		fragment.loadPage(fragment.pageToLoad + 1);
	}
}
