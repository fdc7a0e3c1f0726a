/*
 * Popup menu opened from a FloatingButton, with an action button and a cancel button. The
 * constructor picks a left or right layout by which half of the screen the button's window x lies
 * in. It then sizes and offsets the menu container beside the button and works out a vertical
 * position for getYPosition; showing the popup is left to the caller. The action button clears the
 * new-message flag, starts SdkActivity and dismisses; cancel only dismisses.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.Util;

/**
 * 个人中心按钮弹出的菜单界面.
 */
public final class MenuPopup extends PopupWindow implements View.OnClickListener {

    // 菜单里可点击的按钮.
    private View cancelButton;
    private TextView actionButton;

    // 将与该菜单相关联的悬浮按钮.
    private FloatingButton anchor = null;

    // 该对象所依赖的环境Context.
    private Context context;

    // 菜单动作按钮显示的标题.
    private String title;
    
    // 菜单的容器.
    private ViewGroup container;
    
    /**
     * Top offset for showing the menu: the button's window y when the menu fits below it,
     * otherwise raised so the menu ends at the screen bottom.
     */
    private int yPosition;

    public MenuPopup(Context context, FloatingButton anchor, String title) {
        super(context);
        this.context = context;
        this.title = title;
        this.anchor = anchor;
        int screenWidth = Util.getScreenWidth(this.context);
        int screenHeight = Util.getScreenHeight(this.context);
        int xPosition;
        int width; // 屏幕宽度
        int height; // 屏幕高度
        // In landscape the two Util values are swapped before use; all later math uses only these
        // locals.
        boolean isLandscape = Util.getScreenOrientation(this.context) == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            width = screenHeight;
            height = screenWidth;
        } else {
            width = screenWidth;
            height = screenHeight;
        }
        WindowManager.LayoutParams lp = FloatingButton.getWindowLayoutParams();
        View contentView;
        xPosition = lp.x;
        // With width 1080, an x of 200 picks the left layout and an x of 700 the right one.
        boolean left = xPosition < (width / 2);
        int layoutId = left ? LayoutRes.dcnFloatMenuLeft : LayoutRes.dcnFloatMenuRight;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        // A press that reaches the content view rather than a button dismisses the popup;
        // returning true consumes every such event.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });

        bindViews(contentView);
        // Measured with unspecified specs to get the natural size before any window exists;
        // bindViews runs first so the title text counts toward the width.
        contentView.measure(0, 0);
        int contentHeight = contentView.getMeasuredHeight();
        int contentWidth = contentView.getMeasuredWidth();
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (left) {
            llp.gravity = Gravity.LEFT;
            llp.leftMargin = this.anchor.getWidth();
            container.setBackgroundResource(DrawableRes.dcnMenuBackgroundLeft);
        } else {
            container.setBackgroundResource(DrawableRes.dcnMenuBackgroundRight);
            llp.gravity = Gravity.RIGHT;
            llp.rightMargin = this.anchor.getWidth();
        }
        // With width 1080, any wider content is capped at 810.
        if (contentWidth > width * 3 / 4) {
            llp.width = width * 3 / 4;
        }
        container.setLayoutParams(llp);
        // Space below the button: height 1920, button height 100 and y 300 give 1520, so a
        // 400-high menu keeps y 300 while a 1600-high one moves to 320.
        int anchorYPosition = height - this.anchor.getHeight() - lp.y;
        if (anchorYPosition > contentHeight) {
            yPosition = lp.y;
        } else {
            yPosition = height - contentHeight;
        }
        setContentView(contentView);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 给界面的各控件们找爹.
     * 
     * @param parent 父控件，一般给出的都是popup.
     */
    private void bindViews(View parent) {
        container = (ViewGroup) parent.findViewById(IdRes.dcnMenuContainer);
        actionButton = (TextView) parent.findViewById(IdRes.dcnMenuAction);
        actionButton.setOnClickListener(this);
        cancelButton = parent.findViewById(IdRes.dcnMenuCancel);
        cancelButton.setOnClickListener(this);
        actionButton.setText(title);
    }
    
    public final int getYPosition() {
        return yPosition;
    }

    /**
     * 设置菜单操作按钮上显示的文字.
     * 
     * @param title 按钮文字.
     */
    public final void setTitle(String title) {
        this.title = title;
        actionButton.setText(this.title);
    }

    @Override
    public final void onClick(View v) {
        if (v == actionButton) {
            anchor.setHasNewMessage(false);
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 2);
            intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
            intent.setClass(context, SdkActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
