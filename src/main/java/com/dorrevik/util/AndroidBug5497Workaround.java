/*
 * Adjusts an activity's content view to the height of the window area that stays visible.
 * assistActivity creates an instance, and its constructor registers a global-layout listener on
 * the first child of the android.R.id.content frame. That listener keeps the instance reachable,
 * so no caller needs to hold it. On each layout pass possiblyResizeContent compares the visible
 * height with the last one seen and sets the child's layout height.
 */
package com.dorrevik.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            new AndroidBug5497Workaround(activity);
        }
    }

    private View contentView;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams contentLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        // The content frame must already have a child, so this has to run after the activity's
        // layout is set.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
                possiblyResizeContent();
            }
        });
        // The cast holds because the parent is the FrameLayout content frame.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void possiblyResizeContent() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        // Only a changed visible height triggers a resize, which also keeps the requestLayout
        // below from looping through repeated layout callbacks.
        if(usableHeightNow != usableHeightPrevious) {
            int rootView = contentView.getRootView().getHeight();
            int heightDifference = rootView - usableHeightNow;
            // Example: with a 2000 px root and 1200 px visible, the difference of 800 exceeds 500,
            // so the height becomes 1200. With 1900 px visible, the difference is only 100, so the
            // height returns to the full 2000.
            if(heightDifference > (rootView / 4)) {
                contentLayoutParams.height = rootView - heightDifference;
            } else {
                contentLayoutParams.height = rootView;
            }
            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        return visible.bottom - visible.top;
    }
}
