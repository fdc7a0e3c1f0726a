/*
 * Appends the messages stored locally for the current chat id to the fragment's list and refreshes
 * the adapter; because it touches the adapter, it must run on the UI thread.
 */
package com.dorrevik.fragment;

import com.dorrevik.db.DatabaseUtil;

/**
 * 错误处理线程。
 */
final class ErrorRunnable implements Runnable {

  /** 父类。 */
  final ErrorListener parent;

  /**
   * @param parent
   */
  ErrorRunnable(final ErrorListener parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {

    // 从数据库中读取消息
    parent.fragment.messages.addAll(DatabaseUtil.getInstance(parent.fragment.appContext)
        .getMessages(
            parent.fragment.chatTarget.getChatId()));
    parent.fragment.adapter.notifyDataSetChanged();
  }
}
