/*
 * Shows a speech-bubble popup beside a floating button, holding one line of text and a close
 * control. The constructor picks a left- or right-pointing layout from the half of the screen the
 * button sits in. It then sizes the bubble and works out a vertical position, which the caller
 * reads through getYPosition when showing the popup. Tapping the text clears the owner's
 * new-message mark, opens SdkActivity and dismisses. Tapping close, or a touch-down on the root
 * view, only dismisses.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceLookup.IdRes;

/**
 * 用于显示信息提示气泡。
 */
public final class HintPopup extends PopupWindow implements View.OnClickListener {

    private Context context;

    /**
     * 气泡文本
     */
    private String text;

    /**
     * 气泡的宿主按钮
     */
    private View owner;

    /**
     * 气泡容器布局
     */
    private ViewGroup container;

    /**
     * 提示文本
     */
    private TextView titleView;

    /**
     * 关闭按钮
     */
    private View closeView;

    /**
     * 弹窗纵向坐标
     */
    private int yPosition;

    public HintPopup(Context context, View owner, String text) {
        super(context);
        this.context = context;
        this.text = text;
        this.owner = owner;

        int screenWidth = Util.getScreenWidth(context);
        int screenHeight = Util.getScreenHeight(context);
        // In landscape the screen height is used as the width and the screen width as the height;
        // every later size and position check uses these two values.
        boolean isScreenLandscape = Util.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
        int width = isScreenLandscape ? screenHeight : screenWidth;
        int height = isScreenLandscape ? screenWidth : screenHeight;

        // The button's position comes from the static window parameters of BearView or
        // FloatingButton, chosen by the owner's type, not from the owner view itself.
        WindowManager.LayoutParams fbParams = owner instanceof BearView ? BearView.getWindowParams() : FloatingButton.getWindowLayoutParams();
        // The button counts as on the left when its window x is left of the midpoint: with a width
        // of 1080, an x of 200 picks the left layout and an x of 600 the right one.
        boolean onLeft = fbParams.x < width / 2; // 屏幕左侧
        int layoutId = onLeft ? LayoutRes.dcnHintPopupLeft : LayoutRes.dcnHintPopupRight;
        View rootView = LayoutInflater.from(context).inflate(layoutId, null);
        // Returning true consumes every touch on the root view; only ACTION_DOWN dismisses the
        // popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    HintPopup.this.dismiss();
                    break;
                }
                return true;
            }
        });
        bindViews(rootView);

        // 计算容器布局大小
        rootView.measure(0, 0);
        // measure(0, 0) passes unspecified specs, so these are the bubble's natural size before
        // any width cap.
        int measuredHeight = rootView.getMeasuredHeight();
        int measuredWidth = rootView.getMeasuredWidth();

        // 设置容器布局参数
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (onLeft) {
            params.gravity = Gravity.LEFT;
            // A margin equal to the owner's width pushes the bubble past the button so it does not
            // cover it; the background drawable matches the side the bubble points from.
            params.leftMargin = this.owner.getWidth();
            container.setBackgroundResource(DrawableRes.dcnHintBgLeft);
        } else {
            container.setBackgroundResource(DrawableRes.dcnHintBgRight);
            params.gravity = Gravity.RIGHT;
            params.rightMargin = this.owner.getWidth();
        }
        // The bubble is capped at three quarters of the width, so a width of 1080 allows at most
        // 810 px.
        if (measuredWidth > 3 * width / 4) {
            params.width = 3 * width / 4;
        }
        container.setLayoutParams(params);

        // 计算弹窗纵向坐标
        if (height - this.owner.getHeight() - fbParams.y > measuredHeight) {
            // The room below the button's top, less the button's own height, must exceed the
            // bubble's height; otherwise the bubble is pinned to the bottom edge. With height 1920
            // and a button 150 high at y 1700, only 70 px remain, so a 200 px bubble gets y 1720.
            yPosition = fbParams.y;
        } else {
            yPosition = height - measuredHeight;
        }

        // 设置弹窗属性
        setContentView(rootView);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // The transparent background leaves only the bubble's own background visible.
        setBackgroundDrawable(new ColorDrawable(0x0));
    }

    /**
     * Must run before setText can be used, because it stores the view that setText writes to; both
     * the text view and the close view send their clicks to onClick.
     */
    private void bindViews(View rootView) {
        container = (ViewGroup) rootView.findViewById(IdRes.dcnHintContainer);
        titleView = (TextView) rootView.findViewById(IdRes.dcnHintText);
        titleView.setOnClickListener(this);
        closeView = rootView.findViewById(IdRes.dcnHintClose);
        closeView.setOnClickListener(this);

        titleView.setText(text);
    }

    /**
     * 获得弹窗纵向坐标
     *
     * @return 纵向坐标
     */
    public int getYPosition() {
        return yPosition;
    }

    /**
     * 设置气泡文本
     *
     * @param text
     *            气泡文本
     */
    public void setText(String text) {
        // Keeps the field and the shown text in step; usable only after construction has bound
        // titleView.
        this.text = text;
        titleView.setText(this.text);
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            // The owner must be a BearView or a FloatingButton; any other type fails the cast
            // here.
            if (owner instanceof BearView) ((BearView) owner).setShowBadge(false); else ((FloatingButton) owner).setHasNewMessage(false);

            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 2);
            intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
            intent.setClass(context, SdkActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            dismiss();
        } else if (v == closeView) {
            dismiss();
        }
    }
}
