/*
 * Posted two minutes after a failed remark response; run reloads remarks through the listener's
 * fragment.
 */
package com.dorrevik.fragment;

/**
 * Runs the remark refresh again.
 */
final class RemarkRetryRunnable implements Runnable {
	final RemarkListListener listener;
	RemarkRetryRunnable(RemarkListListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.loadUserRemarks();
	}
	
}
