/*
 * Pull-to-refresh handler for the chat list. With a network it asks ChatFragment for the page
 * after the ones already held, delivered as MSG_LOAD_OLDER (0). Without a network it only stops
 * the spinner and scrolls to the top.
 */
package com.dorrevik.fragment;

import android.widget.ListView;

import com.dorrevik.util.Util;
import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新监听器。
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

  /** 父类。 */
  final ChatFragment fragment;

  /**
   * @param parent
   */
  RefreshListener(final ChatFragment parent) {
    this.fragment = parent;
  }

  @Override
  public final void onRefresh(final PullToRefreshBase<ListView> refreshView) {

    if (Util.checkNet(fragment.appContext)) {
      // 每页10条，计算下一页页码
      fragment.page = (int) (fragment.messages.size() / 10) + 1;
      fragment.loadMessages(fragment.page, 0);
    } else {
      fragment.listView.onRefreshComplete();
      fragment.scrollToTop();
    }
  }

}
