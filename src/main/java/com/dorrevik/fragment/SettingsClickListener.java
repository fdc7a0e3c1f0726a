/*
 * Logs a stats event on click and, when a callback is set, asks it to show a web page, passing the
 * settings string and the fragment's title as its two arguments.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;

final class SettingsClickListener implements View.OnClickListener {
    
    SettingsClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    final UserCenterFragment fragment;

    public void onClick(View view) {
        StatsManager.logEvent(this.fragment.context, "B008");
        if(this.fragment.callback != null) {
            this.fragment.callback.showWebPage(this.fragment.getString(ResourceLookup.StringRes.dcnSettings), this.fragment.title);
        }
    }
}
