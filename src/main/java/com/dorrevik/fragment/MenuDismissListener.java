/*
 * Unchecks the menu toggle of its fragment when the float-menu popup closes. It works for either a
 * WebPageFragment2 or a CommonWebFragment.
 */
package com.dorrevik.fragment;

import android.widget.PopupWindow;

/**
 * 菜单消失监听
 */
final class MenuDismissListener implements PopupWindow.OnDismissListener {
    final WebPageFragment2 owner;

    /**
     * Each constructor sets one target and leaves the other null. onDismiss relies on this to pick
     * its branch.
     */
    MenuDismissListener(WebPageFragment2 fragment) {
        this.owner = fragment;
        this.webFragment = null;
    }

    /** 4.2 页面的菜单按钮 */
    final CommonWebFragment webFragment;

    MenuDismissListener(CommonWebFragment fragment) {
        this.owner = null;
        this.webFragment = fragment;
    }

    @Override
    public void onDismiss() {
        // The CommonWebFragment branch is checked first and returns, so owner is read only when
        // webFragment is null.
        if (webFragment != null) {
            webFragment.settingCheckBox.setChecked(false);
            return;
        }
        owner.menuCheckBox.setChecked(false);
    }
}
