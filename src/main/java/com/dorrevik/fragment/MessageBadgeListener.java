/*
 * Refreshes the DrogueMenuFragment's unread badge when a message broadcast arrives. It posts the
 * refresh one second later on the fragment's main-thread handler, which onCreateView must already
 * have created.
 */
package com.dorrevik.fragment;

import com.dorrevik.fragment.MessageFragment.OnBroadcastListener;

final class MessageBadgeListener implements OnBroadcastListener {
    final DrogueMenuFragment fragment;

    MessageBadgeListener(DrogueMenuFragment drogueMenuFragment) {
        fragment = drogueMenuFragment;
    }

    @Override
    public final void onBroadcast() {
        fragment.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                fragment.refreshMessageBadge();
            }
        }, 1000);
    }
}
