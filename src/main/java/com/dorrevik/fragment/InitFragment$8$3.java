package com.dorrevik.fragment;

import com.dorrevik.CallbackListener;
import com.dorrevik.util.CallbackHolder;

/**
 * 初始化响应无效时，通知initListener初始化完成
 */
final class InitFragment$8$3 implements CallbackListener {
    final InitFragment$8 parent;

    InitFragment$8$3(InitFragment$8 parent) {
        this.parent = parent;
    }

    /**
     * Unused; callback repeats the same body.
     */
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
