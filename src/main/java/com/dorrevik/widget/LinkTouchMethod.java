/*
 * Handles touches on links in a TextView. A URL span opens in the app's web view through
 * Util.openWebView, and any other clickable span gets its own onClick. A touch off every span
 * clears the selection and goes unhandled.
 */
package com.dorrevik.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorrevik.util.Util;

/**
 * 自定义链接的点击处理，URL链接通过内置网页打开
 */
public final class LinkTouchMethod extends LinkMovementMethod{
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Converts the touch to layout coordinates by subtracting the padding and adding the
            // scroll. A tap at x 120 with padding 20 and scroll 0 maps to 100, which then becomes
            // the character offset at that point.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                // The down event is consumed too, so the matching up event comes back here; only
                // the up event acts.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].getURL();

                    Util.openWebView(widget.getContext(), link[0].getURL(), "");
                }
                return true;
            } else {
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
        }
        // Moves, cancels and touches off any span return false, and the superclass handling is
        // never called.
        return false;
    }
}
