/*
 * Pull-to-refresh handler: online it fetches an older page that is appended at the oldest end of
 * the list; offline it only ends the refresh and scrolls to the top.
 */
package com.dorrevik.fragment;

import android.widget.ListView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;

/**
 * 历史记录下拉刷新监听器
 *
 */
final class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final SiteMessageFragment fragment;

	HistoryRefreshListener(SiteMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: 23 held messages give page 23 / 10 + 1 = 3, and an empty list gives page 1.
		if (Util.checkNet(fragment.context)) {
			// 下拉刷新时，消息分页索引等于当前消息列表的个数对10即消息页数
			fragment.pageIndex = (fragment.messages.size()) / 10 + 1;
			// 0: 历史消息追加在消息列表末尾
			fragment.loadMessages(fragment.pageIndex, 0);
		} else {
			fragment.listView.onRefreshComplete();
			fragment.scrollToTop();
		}

	}
}
