/*
 * Handler callback that shows or hides a fragment's bars on messages 1 (show) and 2 (hide). For a
 * CommonWebFragment it toggles footerBar and titleBar. For a WebPageFragment2 it toggles bottomBar
 * and tabGroup.
 */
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
        // Each constructor fills exactly one of owner and webFragment, and handleMessage uses
        // webFragment being non-null to choose.
        this.owner = fragment;
        this.webFragment = null;
    }

    /**
     * 4.2 页面（底栏 footerBar，标签栏 titleBar）
     */
    final CommonWebFragment webFragment;

    TabVisibilityHandler(CommonWebFragment fragment) {
        this.owner = null;
        this.webFragment = fragment;
    }

    /**
     * 消息处理函数
     *
     * @param msg 消息
     * @return 消息处理结果
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Example: with webFragment set, message 2 sets both of its bars to GONE and returns true.
        // Messages other than 1 and 2 fall through to the checks below and end at false.
        if (webFragment != null && (msg.what == 1 || msg.what == 2)) {
            int visibility = msg.what == 1 ? View.VISIBLE : View.GONE;
            webFragment.footerBar.setVisibility(visibility);
            webFragment.titleBar.setVisibility(visibility);
            return true;
        }
        // These branches assume owner is non-null, which holds when the WebPageFragment2
        // constructor was used.
        if (msg.what == 1) {                                    // 可见
            owner.bottomBar.setVisibility(View.VISIBLE);
            owner.tabGroup.setVisibility(View.VISIBLE);
            return true;
        }
        if (msg.what == 2) {                                    // 隐藏
            owner.bottomBar.setVisibility(View.GONE);
            owner.tabGroup.setVisibility(View.GONE);
            return true;
        }
        // Returning false lets the Handler pass the message on to its own handleMessage.
        return false;
    }
}
