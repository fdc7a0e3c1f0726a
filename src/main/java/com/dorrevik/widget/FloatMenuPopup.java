/*
 * A focusable popup window with a transparent background that shows either a FloatMenuView bound
 * to a WebView or a CommonNavigationMenu of float menu items. In the list form, a tapped item goes
 * to onMenuItemClick, which first informs any OnItemClickListener. If an OnMenuItemListener is
 * set, it then either starts SdkActivity for an item whose url starts with sdk_msg or reports the
 * item as selected. setListener stores a MenuActionListener and hands it to the FloatMenuView when
 * this popup has one.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import java.util.List;

public final class FloatMenuPopup extends PopupWindow {
    private FloatMenuView menuView;

    public FloatMenuPopup(Context context, WebView parent, List<FloatMenuItemTO> menuItems) {
        super(context);
        // Only this constructor creates menuView; the url constructor leaves it null, which is why
        // setListener checks it.
        menuView = new FloatMenuView(context, parent);
        this.menuItems = menuItems;
        setContentView(menuView);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is fixed at 235 dp, converted to pixels.
        setWidth(Util.dip2px(context, 235f));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The web pages' menu (CommonWebFragment, WebPageFragment2): the float menu items in a
     * CommonNavigationMenu, which adds the message entry; the item of the page's url is selected.
     */
    public FloatMenuPopup(final Context context, String url, List<FloatMenuItemTO> menuItems) {
        super(context);
        this.menuItems = menuItems;
        CommonNavigationMenu navigationMenu = new CommonNavigationMenu(context);
        navigationMenu.setItems(menuItems);
        navigationMenu.selectByUrl(url);
        navigationMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is cast to FloatMenuItemTO, so the menu's adapter must hold
                // only that type.
                onMenuItemClick(context, (FloatMenuItemTO) parent.getItemAtPosition(position));
            }
        });
        setContentView(navigationMenu);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // In the list form the popup spans the full width.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The message entry ("sdk_msg") opens the messages page for an OnMenuItemListener; an
     * OnItemClickListener handles every item itself.
     */
    private void onMenuItemClick(Context context, FloatMenuItemTO item) {
        // The plain item listener runs first, for every item, whether or not an OnMenuItemListener
        // is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
        if (menuItemListener == null) {
            return;
        }
        // getUrl() must be non-null here; a null url would throw NullPointerException at this
        // prefix check.
        if (item.getUrl().startsWith("sdk_msg")) {
            Intent intent = new Intent(context, SdkActivity.class);
            intent.putExtra("KEY_POSITION", 2);
            intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
            // NEW_TASK is added because the context passed in may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The listener is told after the activity has been started.
            menuItemListener.onMessageInbox();
        } else {
            menuItemListener.onFloatMenuItemSelected(item);
        }
    }

    public interface MenuActionListener {
        void onAction();
    }

    public interface OnItemClickListener {
        void onItemClick(FloatMenuItemTO item);
    }

    public interface OnMenuItemListener {
        void onMessageInbox();

        void onFloatMenuItemSelected(FloatMenuItemTO item);
    }

    /**
     * The two listeners are independent, and both may be set at once.
     */
    private OnItemClickListener itemClickListener;
    private OnMenuItemListener menuItemListener;

    public final void setOnMenuItemSelectListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setOnMenuItemListener(OnMenuItemListener listener) {
        this.menuItemListener = listener;
    }

    private MenuActionListener listener;
    private List<FloatMenuItemTO> menuItems;

    @SuppressWarnings("unused")
    private MenuActionListener getListener() {
        return listener;
    }

    /**
     * The popup keeps its own reference as well.
     */
    public final void setListener(MenuActionListener listener) {
        this.listener = listener;
        // Passes the listener to the view as well, when there is one, so both keep the same one.
        if (menuView != null) {
            menuView.setCallback(listener);
        }
    }
}
