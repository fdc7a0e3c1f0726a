package com.dorrevik.fragment;

import android.widget.ListView;

import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;

/**
 * Implementation of the OnRefreshListener interface, when the ListView is refreshed,
 * call this method which loads the first page of messages.
 */
final class MessageFirstPageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	MessageFirstPageRefreshListener(MessageContentFragment messagecontentfragment) {
		fragment = messagecontentfragment;
	}

	/**
	 * Unlike the scroll listener, this does not set fragment.page before loading.
	 */
	@Override
	public final void onRefresh(PullToRefreshBase<ListView> pulltorefreshbase) {
		// Pull-to-refresh always restarts from page 1; whatever state loadPage keeps for earlier
		// pages is left to it.
		fragment.loadPage(1);
	}

	final MessageContentFragment fragment;
}
