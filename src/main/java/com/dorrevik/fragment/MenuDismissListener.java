package com.dorrevik.fragment;

import android.widget.PopupWindow;

/**
 * 菜单消失监听
 */
final class MenuDismissListener implements PopupWindow.OnDismissListener {
    final WebPageFragment2 owner;

    MenuDismissListener(WebPageFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public void onDismiss() {
        // Unchecks the menu toggle whenever the popup closes, including when the item click
        // listener dismisses it.
        owner.menuCheckBox.setChecked(false);
    }
}
