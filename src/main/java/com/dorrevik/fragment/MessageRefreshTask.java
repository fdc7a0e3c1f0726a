package com.dorrevik.fragment;

import java.util.TimerTask;

/**
 * The chat's poll: loads the newest page again, on the fragment's Timer thread; the reply is
 * applied on the main thread.
 */
final class MessageRefreshTask extends TimerTask {
	final MessageChatFragment fragment;

	MessageRefreshTask(MessageChatFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called on the Timer's thread, not the main thread, so nothing here may touch views.
	 */
	@Override
	public final void run() {
		// Page 1 replaces the list with the newest messages.
		fragment.loadMessages(1, 1);
	}
}
