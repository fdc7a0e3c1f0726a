/*
 * Runs a 90-second countdown on its own thread. It posts each remaining-seconds text to a TextView
 * through runOnUiThread and keeps the view grey and disabled until time runs out. It then shows
 * the done text in white with the view enabled. Remaining time comes from elapsed wall-clock time,
 * not from the number of loop passes.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

public final class CountdownThread extends Thread {
	private boolean running;
	private Activity activity;
	private TextView textView;
	private String prefix;
	private long startTime;
	public final int totalSeconds = 90;

	/**
	 * 构造函数
	 */
	public CountdownThread(Activity activity, TextView textView, String prefix) {
		this.activity = activity;
		this.textView = textView;
		// The countdown is timed from construction, not from start(), so any delay before start
		// shortens it.
		this.startTime = System.currentTimeMillis();
		this.running = true;
		this.prefix = prefix;
	}

	private void cancel() {
		this.running = false;
	}

	public final void run() {
		try {
			while (running && activity != null) {
				// Example: 12,500 ms after construction, integer division gives 12 s elapsed, so
				// 78 is shown. A late wake-up skips a number instead of lagging behind.
				final long remainingSeconds = totalSeconds - (System.currentTimeMillis() - startTime) / 1000L;
				if (remainingSeconds <= 0L) {
					break;
				}

				activity.runOnUiThread(new Runnable() {
					public final void run() {

						String message = activity.getString(ResourceLookup.StringRes.dcnCountdownRemaining, remainingSeconds);
						if (!TextUtils.isEmpty(prefix)) {
							message = prefix + message;
						}
						textView.setText(message);
						textView.setTextColor(Color.parseColor("#CCCCCC"));
						textView.setEnabled(false);
					}
				});
				// Interrupts are only logged, so the loop keeps going until time is up or running
				// turns false.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Runs once the loop ends, whether by timeout or by running turning false, and
			// restores the view.
			activity.runOnUiThread(new Runnable() {
				public final void run() {
					String message = activity.getString(ResourceLookup.StringRes.dcnCountdownDone);
					if (!TextUtils.isEmpty(prefix)) {
						message = prefix + message;
					}
					textView.setText(message);
					textView.setTextColor(Color.WHITE);
					textView.setEnabled(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
