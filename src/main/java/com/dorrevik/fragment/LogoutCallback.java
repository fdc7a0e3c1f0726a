/*
 * Receives the logout result started by LogoutClickListener: success finishes the user center's
 * hosting activity, and an error shows the returned message in a short toast.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

import com.dorrevik.LogoutListener;

final class LogoutCallback implements LogoutListener {

    final LogoutClickListener listener;

    LogoutCallback(LogoutClickListener logoutClickListener) {
        listener = logoutClickListener;
    }

    @Override
    public final void onLogoutSuccess() {
        listener.fragment.finishActivity();
    }

    @Override
    public final void onLogoutError(String s) {
        Toast.makeText(listener.fragment.context, s, Toast.LENGTH_SHORT).show();
    }
}
