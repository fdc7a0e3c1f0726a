package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.Dorrevik;

/**
 * Requires Dorrevik.getInstance() to be non-null when the button is tapped. The result is handled
 * by LogoutCallback.
 */
final class LogoutClickListener implements View.OnClickListener {

    final UserCenterFragment fragment;

    LogoutClickListener(UserCenterFragment userCenterFragment) {
        fragment = userCenterFragment;
    }

    @Override
    public final void onClick(View view) {
        Dorrevik.getInstance().logout(fragment.context, new LogoutCallback(this));
    }
}
