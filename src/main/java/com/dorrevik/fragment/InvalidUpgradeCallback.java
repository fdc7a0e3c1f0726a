/*
 * Reports completion to the registered init listener when its callback fires, ignoring the code
 * and data it receives; it does nothing when CallbackHolder.initListener is null.
 */
package com.dorrevik.fragment;

import com.dorrevik.CallbackListener;
import com.dorrevik.util.CallbackHolder;

/**
 * 初始化响应无效时，通知initListener初始化完成
 */
final class InvalidUpgradeCallback implements CallbackListener {
    final InitUpgradeResponseListener parent;

    InvalidUpgradeCallback(InitUpgradeResponseListener parent) {
        this.parent = parent;
    }

    private static void notifyInitComplete() {
        if (CallbackHolder.initListener != null) {
            CallbackHolder.initListener.onInitComplete();
        }
    }

    @Override
    public final void callback(int code, Object data) {
        // initListener is a shared static slot, so whichever listener is registered when this
        // callback runs is the one notified.
        if (CallbackHolder.initListener != null) {
            CallbackHolder.initListener.onInitComplete();
        }
    }
}
