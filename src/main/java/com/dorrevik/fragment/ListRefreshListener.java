package com.dorrevik.fragment;

import android.widget.ListView;

import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh on the message centre list: loads page 1 again, which replaces the list when it
 * arrives.
 */
final class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MessageCenterFragment fragment;

	ListRefreshListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Always page 1, even when later pages are shown; those are dropped once page 1 replaces
		// the list.
		fragment.loadPage(1);
	}
}
