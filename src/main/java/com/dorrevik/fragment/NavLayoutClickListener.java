package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dorrevik.data.to.DrogueMenuTo;

/**
 * The navigation row of a group-type user centre (menu type 2): opens the link of the menu entry
 * that the page was opened for, as a web page in the drawer.
 */
final class NavLayoutClickListener implements View.OnClickListener {
    final UserCenterFragment fragment;

    NavLayoutClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A page opened without a "menu" argument, or whose menu has no url, ignores the tap.
        DrogueMenuTo menu = fragment.getArguments().getParcelable("menu");
        if (menu == null || TextUtils.isEmpty(menu.getUrl())) {
            return;
        }
        // With no callback the tap does nothing. Type 0 shows the menu as a web page.
        if (fragment.callback != null) {
            fragment.callback.showFragment(0, menu.copy());
        }
    }
}
