/*
 * Handles a tap on a menu row: it ignores rapid repeat taps, logs a stats event with the entry's
 * label, then routes the entry by its type and URL. Service entries go to the fragment callback
 * with their own type. Other entries either go through DbCacheLoader or get a rebuilt URL and are
 * shown with type 0. Menu list, user, context and callback all come from the UserCenterFragment
 * this listener holds.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.util.dbcache.DbCacheLoader;

final class DrogueMenuItemClickListener implements AdapterView.OnItemClickListener {
    
    DrogueMenuItemClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    final UserCenterFragment fragment;

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!Util.isFastDoubleClick()) {
            // position indexes fragment.menuList directly, so the list must keep the same order
            // and length as the adapter's rows, or get throws IndexOutOfBoundsException.
            DrogueMenuTo menu = this.fragment.menuList.get(position);
            StatsManager.logEvent(this.fragment.context, "BDN", menu.getStatsLabel());
            // Service entries are passed on unchanged, and the tap does nothing further when no
            // callback is set.
            if(DrogueMenuFragment.TYPE_SERVICE == menu.getType()) {
                if(this.fragment.callback != null) {
                    this.fragment.callback.showFragment(menu.getType(), menu);
                }

            } else {
                String url;
                // URLs with this prefix are loaded through DbCacheLoader when getNetgameId() holds an
                // id; the value -1 means no id, and the item then goes to the callback.
                if(menu.getUrl().startsWith("http://db.market.example/")) {
                    url = menu.getUrl();
                    long cacheId;
                    if((cacheId = this.fragment.user.getNetgameId()) != -1L) {
                        // The loader receives the callback and the result of copy(), not the entry
                        // object held in menuList.
                        new DbCacheLoader(this.fragment.context, cacheId, url).load(this.fragment.callback, menu.copy());
                    } else if(this.fragment.callback != null) {
                        this.fragment.callback.showFragment(0, menu);
                    }

                } else {
                    Uri.Builder builder = Uri.parse(menu.getUrl()).buildUpon();
                    // Other URLs get the shared request parameters appended, and the result is
                    // stored on a copy of the menu before that copy is handed on.
                    RequestUrls.appendCommonParams(this.fragment.context, builder);
                    // When the rebuilt URL string is empty, a link-unavailable toast is shown and
                    // no page is opened.
                    if(!TextUtils.isEmpty(builder.toString())) {
                        url = builder.toString();
                        DrogueMenuTo target;
                        (target = menu.copy()).setUrl(url);
                        if(this.fragment.callback != null) {
                            this.fragment.callback.showFragment(0, target);
                        }

                    } else {
                        Util.showToast(this.fragment.context, this.fragment.context.getString(ResourceLookup.StringRes.dcnLinkUnavailable));
                    }
                }
            }
        }
    }
}
