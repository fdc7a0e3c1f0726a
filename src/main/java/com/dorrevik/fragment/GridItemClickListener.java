/*
 * Routes a tap on a user-center menu cell by the item's type and URL. Types 3 and 6 open fixed
 * SdkActivity pages. URLs with a fixed cache-host prefix load through DbCacheLoader when a game id
 * is stored, and any other URL opens in a web view with common query parameters added.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.Util;
import com.dorrevik.util.dbcache.DbCacheLoader;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

    final UserCenterFragment fragment;

    GridItemClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tap that comes too soon after the previous one is ignored, so a page does not open
        // twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (3 == fragment.menuList.get(i).getType()) {
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 13);
            intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
            intent.setClass(fragment.context, SdkActivity.class);
            // A context that is not an Activity has no task of its own, so it needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if(!(fragment.context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragment.context.startActivity(intent);
        }
        else if (6 == fragment.menuList.get(i).getType()) {
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 14);
            intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
            intent.setClass(fragment.context, SdkActivity.class);
            if(!(fragment.context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragment.context.startActivity(intent);
        }else if(fragment.menuList.get(i).getUrl().startsWith("http://db.gamecache.example/")){
        	DrogueMenuTo item = fragment.menuList.get(i);
        	// The stored game id defaults to -1, meaning none; without an id the URL opens as a
        	// plain web page.
        	long netGameId = Util.getFromSharedPreferences("dj_netGameId", fragment.context, -1L);
        	if(netGameId !=-1){
	            DbCacheLoader task = new DbCacheLoader(fragment.context,netGameId,item.getUrl());
	            task.load();
        	}else{
        		Util.openWebView(fragment.context, item.getUrl(), "");
        	}
        }		
        //打开webview
        else {
            // The item URL is parsed and the common parameters are appended, then it opens with
            // the item title as the page title; an empty result shows an invalid-link toast
            // instead.
            Uri.Builder builder = Uri.parse(fragment.menuList.get(i).getUrl()).buildUpon();
            RequestUrls.appendCommonParams(fragment.context, builder);
            String url = builder.toString();
            if (!TextUtils.isEmpty(url)) {
                Util.openWebView(fragment.context, url, fragment.menuList.get(i).getTitle());
            } else {
                Util.showToast(fragment.context, fragment.context.getString(StringRes.dcnInvalidLink));
            }
        }
    }

}
