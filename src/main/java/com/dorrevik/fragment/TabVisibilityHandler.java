package com.dorrevik.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 消息回调处理
 * 目前处理Handler显示消息
 */
final class TabVisibilityHandler implements Handler.Callback {
    /**
     * 所属fragment
     */
    final WebPageFragment2 owner;

    /**
     * 构造函数
     *
     * @param fragment fragment实例
     */
    TabVisibilityHandler(WebPageFragment2 fragment) {
        this.owner = fragment;
    }

    /**
     * 消息处理函数
     *
     * @param msg 消息
     * @return 消息处理结果
     */
    @Override
    public boolean handleMessage(Message msg) {
        // what == 1 shows both the bottom bar and the tab group together.
        if (msg.what == 1) {                                    // 可见
            owner.bottomBar.setVisibility(View.VISIBLE);
            owner.tabGroup.setVisibility(View.VISIBLE);
            return true;
        }
        // what == 2 removes both views from the layout with GONE, not INVISIBLE.
        if (msg.what == 2) {                                    // 隐藏
            owner.bottomBar.setVisibility(View.GONE);
            owner.tabGroup.setVisibility(View.GONE);
            return true;
        }
        // Returning false lets the Handler pass any other message code to its own handleMessage.
        return false;
    }
}
