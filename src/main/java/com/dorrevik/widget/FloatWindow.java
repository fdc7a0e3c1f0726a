/*
 * Shows a small overlay window at the bottom centre of the screen as a drop target. The caller
 * passes screen touch points to onTouch, which highlights the window while the point lies inside
 * its computed rectangle. hide removes the window and fires the dismiss listener only if the last
 * touch was inside. show rebuilds the window each time through createWindow. The shown flag makes
 * onTouch and hide do nothing until show has run, and stops double adds.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

public final class FloatWindow {

    public interface OnDismissListener {
        void onDismiss();
    }
    /**
     * Static, so it is shared by all instances; each show replaces it with new parameters before
     * adding the view.
     */
    private static WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager;
    private View rootView;
    private RectF hitArea;
    /**
     * Holds the result of the latest onTouch and decides whether hide fires the listener.
     */
    private boolean pressed = false;
    
    /**
     * Holds 20dp converted to pixels at construction time.
     */
    public int edgeMargin;

    /**
     * Guards against adding the view twice or removing it when it is not attached.
     */
    public boolean shown = false;

    private OnDismissListener dismissListener;

    private ImageView iconView;
    private TextView titleView;
    private Context context;

    public FloatWindow(Context context, OnDismissListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
        edgeMargin = Util.dip2px(this.context, 20);
    }

    public void show() {
        if (shown)
            return;
            
        shown = true;
        // Reset so a press left from an earlier showing cannot trigger dismissal without a new
        // touch inside.
        pressed = false;
        createWindow();

        // 添加到窗口
        windowManager.addView(rootView, layoutParams);
    }

    public void onTouch(float sX, float sY) {
        if (!shown) {
            return;
        }
        // hitArea is in screen pixels, so sX and sY must be raw screen coordinates, not
        // coordinates relative to a view.
        if (hitArea.contains(sX, sY)) {
            updateSelected(true);
        } else {
            updateSelected(false);
        }
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        
        // The window is removed before the listener runs, so the listener sees it gone. The
        // listener fires only if the last touch was inside.
        windowManager.removeView(rootView);
        if (pressed && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void updateSelected(boolean select) {
        pressed = select;
        if (select) {
            iconView.setImageResource(ResourceLookup.DrawableRes.dcnFloatWindowIconSelected);
            titleView.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnFloatWindowTextSelected));
        } else {
            iconView.setImageResource(ResourceLookup.DrawableRes.dcnFloatWindowIconNormal);
            titleView.setTextColor(context.getResources().getColor(ResourceLookup.ColorRes.dcnFloatWindowTextNormal));
        }
    }

    private void createWindow() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // An overlay window from Oreo up, which no longer lets apps add toast windows; TYPE_TOAST
        // from KitKat up; older releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        
        // The window never takes key focus, and touches outside it pass through to windows
        // beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;

        int width = Util.dip2px(context, 120);
        int height = Util.dip2px(context, 65);
        int bottomMargin = Util.dip2px(context, 65);

        layoutParams.width = width;
        // The window is 65dp of content plus a 65dp gap; at density 2 that gives 240px by 260px.
        layoutParams.height = height + bottomMargin;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        rootView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnFloatWindow, null);
        iconView = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnFloatWindowIcon);
        titleView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnFloatWindowTitle);

        // Mirrors the bottom-centred layout in screen pixels. On a 1080x1920 screen at density 2:
        // left 540 - 120 = 420, top 1920 - 130 - 130 = 1660, right 660, bottom 1790. An odd width
        // loses half a pixel to integer division.
        float leftX = Util.getScreenWidth(context) / 2f - width / 2;
        float topY = Util.getScreenHeight(context) - height - bottomMargin;
        float rightX = Util.getScreenWidth(context) / 2f + +width / 2;
        float bottomY = Util.getScreenHeight(context) - bottomMargin;

        hitArea = new RectF(leftX, topY, rightX, bottomY);
        
    }

    /**
     * Shows or hides the content while keeping the window attached; rootView exists only after
     * show has run.
     */
    private void setViewVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
