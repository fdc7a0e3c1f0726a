/*
 * Reacts to a compound button toggle by showing a loading dialog. After 1500 ms on the fragment's
 * handler it hides the dialog, logs one of two stats events chosen by the checked state, and
 * passes that state to the host's setFullScreen.
 */
package com.dorrevik.fragment;

import android.widget.CompoundButton;

import com.dorrevik.util.StatsManager;

final class FullScreenSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CommonWebviewFragment fragment;

    FullScreenSwitchListener(final CommonWebviewFragment paramCommonWebviewFragment) {
        this.fragment = paramCommonWebviewFragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton paramCompoundButton, final boolean isChecked) {
        // With no host there is nothing to switch, so neither the dialog nor the delayed task is
        // started.
        if (fragment.host == null) {
            return;
        }
        fragment.showProgress("加载中", null);
        fragment.handler.postDelayed(new Runnable() {
            public final void run() {
                fragment.dismissProgress();
                if (isChecked) {
                    StatsManager.logEvent(fragment.appContext, "B003");
                } else {
                    StatsManager.logEvent(fragment.appContext, "B004");
                }
                fragment.host.setFullScreen(isChecked);
            }
        }, 1500);
    }
}
