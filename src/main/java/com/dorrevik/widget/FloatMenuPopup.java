package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * Focusable popup 235 dp wide that hosts a FloatMenuView for the given WebView.
 */
public final class FloatMenuPopup extends PopupWindow {
    private FloatMenuView menuView;

    public FloatMenuPopup(Context context, WebView parent, List<FloatMenuItemTO> menuItems) {
        super(context);
        menuView = new FloatMenuView(context, parent);
        // The list is stored as given and is not passed to menuView here.
        this.menuItems = menuItems;
        setContentView(menuView);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(Util.dip2px(context, 235f));
        // A background drawable must be set for taps outside to dismiss a focusable popup on older
        // platforms.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface MenuActionListener {
        void onAction();
    }

    private MenuActionListener listener;
    private List<FloatMenuItemTO> menuItems;

    @SuppressWarnings("unused")
    private MenuActionListener getListener() {
        return listener;
    }

    public final void setListener(MenuActionListener listener) {
        this.listener = listener;
        // Passes the listener to the view as well, so both keep the same one.
        menuView.setCallback(listener);
    }
}
