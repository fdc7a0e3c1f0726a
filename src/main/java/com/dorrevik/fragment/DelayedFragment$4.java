package com.dorrevik.fragment;

final class DelayedFragment$4 implements CallbackHolder.DelayedCallback {
    final DelayedFragment owner;

    DelayedFragment$4(DelayedFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onMessageReceived() {
        // Reacts one second later on the owner's handler thread, not inside this callback.
        this.owner.handler.postDelayed(new DelayedFragment$4$1(this), 1000);
    }
}
