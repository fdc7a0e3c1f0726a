/*
 * Advert callback used after a failed upgrade check; it ignores its arguments and tells
 * CallbackHolder.initListener, if one is set, that init is complete, so the app goes on as if no
 * upgrade were needed.
 */
package com.dorrevik.fragment;

import com.android.volley.Response;
import com.dorrevik.CallbackListener;
import com.dorrevik.util.CallbackHolder;

/**
 * 网络异常时，通知initListener初始化完成
 */
final class UpgradeFailedCallback implements CallbackListener {
    final Response.ErrorListener parent;

    UpgradeFailedCallback(Response.ErrorListener parent) {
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
