/*
 * Fallback run on the UI thread: appends the messages cached in the database for this session to
 * the list and redraws, which also recomputes the time headers.
 */
package com.dorrevik.fragment;

import com.dorrevik.db.DatabaseUtil;

/**
 * 错误状态下请求本地读取缓存数据
 *
 */
final class LocalMessagesRunnable implements Runnable {
	final MessageErrorListener listener;

	LocalMessagesRunnable(MessageErrorListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.fragment.messages.addAll(DatabaseUtil.getInstance(listener.fragment.context).getMessages(listener.fragment.chatInfo.getSessionId()));
		listener.fragment.adapter.notifyDataSetChanged();
	}
}
