/*
 * Turns each received-message callback into a badge refresh on the owning fragment, scheduled one
 * second later through the fragment's handler.
 */
package com.dorrevik.fragment;

import com.dorrevik.util.CallbackHolder;

final class BadgeRefreshDelayedCallback implements CallbackHolder.DelayedCallback {
    final DrogueMenuFragment owner;

    BadgeRefreshDelayedCallback(DrogueMenuFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onMessageReceived() {
        // Each call posts its own runnable without cancelling earlier ones, so three messages
        // inside a second lead to three refreshes.
        this.owner.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.refreshMessageBadge();
            }
        }, 1000);
    }
}
