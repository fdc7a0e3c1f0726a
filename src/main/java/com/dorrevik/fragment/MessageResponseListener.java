/*
 * Success callback for message-list requests. It stores a non-empty page in the fragment's
 * newMessages field and posts a handler message whose what is the mode, so the fragment's handler
 * does the merge. Page 1 is also written to the database cache for the session.
 */
package com.dorrevik.fragment;

import android.os.Message;

import com.android.volley.Response;
import com.dorrevik.data.to.SiteMessageTO;
import com.dorrevik.db.DatabaseUtil;

/**
 * 聊天记录监听返回结果
 *
 */
final class MessageResponseListener implements Response.Listener<SiteMessageTO> {
	final SiteMessageFragment fragment;
	/** 消息添加到列表的方式 */
	private final int mode;
	/** 分页 */
	private final int page;

	MessageResponseListener(SiteMessageFragment fragment, int mode, int page) {
		this.fragment = fragment;
		this.mode = mode;
		this.page = page;
	}

	private void handleResponse(SiteMessageTO response) {
		if (response.getCodeText().equals("2000")) {
			if (response != null) {
				// An empty page posts nothing, so the handler does not run for it.
				if (response.getDetail().getList().size() == 0) {
					return;
				}
				// 保存获取到的消息，交由Handler按mode处理
				fragment.newMessages = response.getDetail().getList();
				Message msg;
				msg = fragment.messageHandler.obtainMessage();
				msg.what = this.mode;

				fragment.messageHandler.sendMessage(msg);
				// 如果是第1页，保存一次消息数据
				if (this.page == 1) {
					DatabaseUtil.getInstance(
							fragment.context).saveMessages(
									fragment.newMessages, fragment.chatInfo.getSessionId());
				}
			}

		}
	}

	@Override
	public final void onResponse(SiteMessageTO response) {
		handleResponse(response);
	}
}
