/*
 * Advert callback for the no-upgrade case: whatever code and data arrive, it tells
 * CallbackHolder.initListener that init is complete, or does nothing when no listener is set.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.dorrevik.CallbackListener;
import com.dorrevik.util.CallbackHolder;

/**
 * 无更新时，通知initListener初始化完成
 */
final class NoUpgradeCallback implements CallbackListener {
    /**
     * Typed as a plain Response.Listener, so any response listener, such as
     * InitUpgradeResponseListener, can create it.
     */
    final Response.Listener parent;

    NoUpgradeCallback(Response.Listener parent) {
        this.parent = parent;
    }

    private static void notifyInitComplete() {
        if (CallbackHolder.initListener != null) {
            CallbackHolder.initListener.onInitComplete();
        }
    }

    @Override
    public final void callback(int code, Object data) {
        if (CallbackHolder.initListener != null) {
            CallbackHolder.initListener.onInitComplete();
        }
    }
}
