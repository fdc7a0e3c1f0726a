/*
 * Batch callback for the start-picture loads: when the image loader reports every URL done, it
 * fires CallbackHolder.initListener, the last step of initialization, and does nothing if no
 * listener is registered.
 */
package com.dorrevik.fragment;

import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.image.AsyncImageLoader;

final class InitCompleteCallback implements AsyncImageLoader.BatchCallback {
    final UpdateChecker host;

    InitCompleteCallback (UpdateChecker host) {
        this.host = host;
    }

    @Override
    public void onAllLoaded() {
        notifyInitComplete();
    }

    private static void notifyInitComplete() {
        if (CallbackHolder.initListener != null) {
            CallbackHolder.initListener.onInitComplete();
        }
    }
}
