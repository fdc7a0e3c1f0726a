/*
 * Turns a tap on a floating-menu row into the matching screen, then closes the menu. The row's
 * position and the item's type, read from the static list FloatMenuWindow.menuItems, choose
 * between three fixed SdkActivity pages and two ways of opening the item's URL. The first branch
 * that matches wins, so the order of the checks decides the outcome. The menu window supplies the
 * context, and dismiss runs after every branch.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.dbcache.DbCacheLoader;

/**
 * Holds the menu window whose context starts the screens and which is closed after each tap.
 */
final class FloatMenuItemClickListener implements AdapterView.OnItemClickListener {
    final FloatMenuWindow dialog;

    FloatMenuItemClickListener(FloatMenuWindow dialog) {
        this.dialog = dialog;
    }

    /**
     * Only the row position is used; the row's view and id are ignored.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        // Position is checked before any item type, so row 3 always opens page 12 whatever its
        // item holds. For example, row 3 with type 6 still sends KEY_POSITION 12.
        if (3 == position) {
            intent = new Intent();
            intent.putExtra("KEY_POSITION", 12);
            intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnPositionThreeTheme);
            intent.setClass(this.dialog.context, SdkActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            if (!(this.dialog.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.dialog.context.startActivity(intent);
        } else if (3 == FloatMenuWindow.menuItems.get(position).getType()) {
            intent = new Intent();
            intent.putExtra("KEY_POSITION", 13);
            intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnTypeThreeTheme);
            intent.setClass(this.dialog.context, SdkActivity.class);
            if (!(this.dialog.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.dialog.context.startActivity(intent);
        } else if (6 == FloatMenuWindow.menuItems.get(position).getType()) {
            intent = new Intent();
            intent.putExtra("KEY_POSITION", 6);
            intent.setClass(this.dialog.context, SdkActivity.class);
            if (!(this.dialog.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.dialog.context.startActivity(intent);
        } else if (FloatMenuWindow.menuItems.get(position).getUrl() != null
                && FloatMenuWindow.menuItems.get(position).getUrl().startsWith("http://db.digua.d.cn/")) {
            FloatMenuItemTO menuItem = FloatMenuWindow.menuItems.get(position);
            // -1 is the default returned when no game id is stored. Only a stored id sends the URL
            // through DbCacheLoader.
            long netGameId = Util.getFromSharedPreferences("dj_netGameId", this.dialog.context, -1L);
            if (-1L != netGameId) {
                new DbCacheLoader(this.dialog.context, netGameId, menuItem.getUrl()).load();
            } else {
                // Without a game id the page opens directly, with an empty title and without the
                // common parameters added below.
                Util.openWebView(this.dialog.context, menuItem.getUrl(), "");
            }
        } else {
            String openUrl = FloatMenuWindow.menuItems.get(position).getUrl();
            // isEmpty catches both a null and an empty URL. Either case only shows a toast.
            if (!TextUtils.isEmpty(openUrl)) {
                // The common request parameters are added to the URL's query before it opens, with
                // the item's title.
                Uri.Builder appendUrl = Uri.parse(openUrl).buildUpon();
                RequestUrls.appendCommonParams(this.dialog.context, appendUrl);
                openUrl = appendUrl.toString();
                Util.openWebView(this.dialog.context, openUrl, FloatMenuWindow.menuItems.get(position).getTitle());
            } else {
                Util.showToast(this.dialog.context, this.dialog.context.getString(ResourceLookup.StringRes.dcnEmptyUrlMessage));
            }
        }
        // Runs after every branch, including the empty-URL toast, so the menu closes even when
        // nothing opens.
        this.dialog.dismiss();
    }
}
