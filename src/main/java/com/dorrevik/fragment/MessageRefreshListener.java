package com.dorrevik.fragment;

import android.widget.ListView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh on the chat: loads the next older page of history, which goes to the top of the
 * chat. Offline it only ends the refresh.
 */
final class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final MessageChatFragment fragment;

	MessageRefreshListener(MessageChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// checkNet shows the no-network toast itself. The page follows by integer division: 20
		// shown gives 20 / 10 + 1 = 3, and 25 shown also gives 3.
		if (Util.checkNet(fragment.context)) {
			// Pages hold 10 messages, so the next older page follows from the count shown.
			fragment.pageIndex = fragment.messages.size() / 10 + 1;
			// 0 is MSG_LOAD_MORE: the page is added after the older end of the list.
			fragment.loadMessages(fragment.pageIndex, 0);
		} else {
			// Without this the refresh indicator would keep spinning offline.
			fragment.listView.onRefreshComplete();
			fragment.scrollToTop();
		}
	}
}
