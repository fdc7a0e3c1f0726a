/*
 * Keeps an activity's content above the soft keyboard. It listens for global layout changes on the
 * first child of the content frame and compares the visible window height with the root view
 * height. When the gap is large it shrinks the child to the visible height, otherwise it sets it
 * back to full height. attach is the only entry point, and the object it creates lives on through
 * the listener.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决输入法弹出后，Activity 内容被遮挡的问题
 */
public final class KeyboardLayoutFixer {

    /**
     * @param activity 需要进行适配的 Activity
     */
    public static void attach(final Activity activity) {
        if (activity == null) {
            return;
        }
        new KeyboardLayoutFixer(activity);
    }

    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    private int lastVisibleHeight;

    private KeyboardLayoutFixer(Activity activity) {
        // The content frame must already have a child, so attach must run after setContentView.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 调整Activity的高度值
     */
    private void adjustContentHeight() {
        // 当前可见区域高度
        Rect visibleDisplayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        int visibleHeight = visibleDisplayFrame.bottom - visibleDisplayFrame.top;

        // Acts only when the visible height changes, which also keeps the requestLayout below from
        // looping.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int rootHeight = contentView.getRootView().getHeight();
        int disHeight = rootHeight - visibleHeight;
        // A gap of more than a quarter of the root counts as keyboard shown: root 1920 and visible
        // 1100 give a gap of 820 > 480, so the height becomes 1100; visible 1850 gives a gap of
        // 70, so the height goes back to 1920.
        if (disHeight > rootHeight / 4) {
            // keyboard probably just became visible
            contentParams.height = rootHeight - disHeight;
        } else {
            // keyboard probably just became hidden
            contentParams.height = rootHeight;
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}
