/*
 * Counts down from 60 seconds on its own thread, posting the seconds left to a TextView through
 * the activity's UI thread once a second while keeping the view disabled. When time runs out or
 * running is cleared, it re-enables the view with a resend label and ends. Both labels get the
 * optional prefix in front.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Countdown thread that updates a TextView every second for 60 seconds.
 */
public final class CountdownThread extends Thread {

    private Activity activity;

    private TextView textView;

    private long startTime;

    private boolean running;
    
    private String prefix;
    
    public CountdownThread(Activity activity, TextView textView, String prefix) {
        this.activity = activity;
        this.textView = textView;
        // The countdown is measured from construction, not from start(), so any delay before
        // start() shortens it.
        this.startTime = System.currentTimeMillis();
        this.running = true;
        this.prefix = prefix;
    }

    @SuppressWarnings("unused")
    private void stopCountdown() {
        this.running = false;
    }

    @Override
    public void run() {
        try {
            while (true) {
                final long remaining;
                if (!this.running
                        || this.activity == null
                        || (remaining = 60L - (System.currentTimeMillis() - this.startTime) / 1000L) <= 0L) {
                    // Final label: resend text, view enabled again, then the thread returns.
                    this.activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String text = activity.getString(ResourceLookup.StringRes.dcnRegisterVerifyResend);
                            if (!TextUtils.isEmpty(prefix)) {
                                text = prefix.concat(text);
                            }
                            textView.setText(text);
                            textView.setEnabled(true);
                        }
                    });
                    return;
                }
                // 显示出剩余时间
                this.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String text = activity.getString(ResourceLookup.StringRes.dcnVerifyCodeTimeLeft, remaining);
                        if (!TextUtils.isEmpty(prefix)) {
                            text = prefix.concat(text);
                        }
                        textView.setText(text);
                        textView.setEnabled(false);
                    }
                });
                try {
                    // An interrupt during the sleep is only logged and the loop goes on, so the
                    // count still ends by time or by the running flag.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
