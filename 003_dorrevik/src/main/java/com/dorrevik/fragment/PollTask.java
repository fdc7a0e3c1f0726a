/*
 * On each timer firing, requests page 1 so any newer messages get merged into the newest end of
 * the list.
 */
package com.dorrevik.fragment;

import java.util.TimerTask;

/**
 * 每30秒获取新消息的定时任务
 *
 */
final class PollTask extends TimerTask {
	final SiteMessageFragment fragment;

	PollTask(SiteMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// 第1页，1: 新消息添加在消息列表开头
		fragment.loadMessages(1, 1);
	}
}
