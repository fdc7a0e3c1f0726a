/*
 * Handles taps in the floating menu grid by looking up the tapped entry in
 * FloatMenuWindow.menuItems and starting SdkActivity with extras chosen by the entry's type. Types
 * 3 and 6 open fixed screens; any other type opens its link with title and title-bar extras, or
 * shows a coming-soon toast when the link is empty. The window is dismissed after every tap.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final FloatMenuWindow floatingMenu;
	
	MenuItemClickListener(FloatMenuWindow floatingMenu){
		this.floatingMenu=floatingMenu;
	}
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("com.dorrevik", "position = " + position);
        // The position indexes the static FloatMenuWindow list, so that list must hold entries in
        // the same order the grid shows them.
        if (3 == ((FloatMenuItemTO) FloatMenuWindow.menuItems.get(position)).getType()) {
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 2);
            intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
            intent.setClass(floatingMenu.context, SdkActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case; each branch repeats
            // this check.
            if (!(floatingMenu.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            floatingMenu.context.startActivity(intent);
        } else if (6 == ((FloatMenuItemTO) FloatMenuWindow.menuItems.get(position)).getType()) {
			Intent intent = new Intent();
			intent.putExtra("KEY_POSITION", 6);
			intent.setClass(floatingMenu.context, SdkActivity.class);
            if (!(floatingMenu.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
			floatingMenu.context.startActivity(intent);
            
        } else {
            String link = ((FloatMenuItemTO) FloatMenuWindow.menuItems.get(position)).getLink();
            if (!TextUtils.isEmpty(link)) {
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 5);
                intent.putExtra("KEY_LINK", link);
                intent.putExtra("KEY_TITLE", ((FloatMenuItemTO) FloatMenuWindow.menuItems.get(position)).getTitle());
                intent.putExtra("IS_FORUM", true);
                intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
                if (!(floatingMenu.context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("KEY_SHOW_TITLE_BAR", true);
                intent.setClass(floatingMenu.context, SdkActivity.class);
                floatingMenu.context.startActivity(intent);
            } else {
                // TextUtils.isEmpty also covers a null link, so null and empty links both start
                // nothing and show the toast.
                Util.showToast(floatingMenu.context, floatingMenu.context.getString(ResourceLookup.StringRes.dcnTipComingSoon));
            }
        }
        // Reached after every branch, including the toast, so the window closes whether or not an
        // activity starts.
        floatingMenu.dismiss();
    }
}
