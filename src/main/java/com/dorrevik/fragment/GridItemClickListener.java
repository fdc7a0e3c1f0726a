package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.Util;
import com.dorrevik.util.dbcache.CacheDownloadTask;

/**
 * Grid clicks. Action 3 opens SdkActivity at position 13 and action 6 at position 14. URLs with
 * the game-cache prefix start a cache download. Everything else opens a web view with the common
 * query params added.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {

    final UserCenterFragment fragment;

    GridItemClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Repeated rapid taps are dropped so duplicate screens are not opened.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (3 == UserCenterFragment.menuItems.get(i).getAction()) {
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 13);
            intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
            intent.setClass(fragment.context, SdkActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // the call throws.
            if(!(fragment.context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragment.context.startActivity(intent);
        }
        else if (6 == UserCenterFragment.menuItems.get(i).getAction()) {
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 14);
            intent.putExtra("KEY_THEME", StyleRes.dcnSdkTheme);
            intent.setClass(fragment.context, SdkActivity.class);
            if(!(fragment.context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            fragment.context.startActivity(intent);
        }else if(UserCenterFragment.menuItems.get(i).getUrl().startsWith("http://db.gamecache.example/")){
        	FloatMenuItemTO item = UserCenterFragment.menuItems.get(i);
        	long netGameId = Util.getFromSharedPreferences("dj_netGameId", fragment.context, -1L);
        	// -1 is the default when no game id is stored, and then the cache URL is simply opened
        	// as a web page.
        	if(netGameId !=-1){
	            CacheDownloadTask task = new CacheDownloadTask(fragment.context,netGameId,item.getUrl());
	            task.execute();
        	}else{
        		Util.openWebView(fragment.context, item.getUrl(), "");
        	}
        }		
        //打开webview
        else {
            Uri.Builder builder = Uri.parse(UserCenterFragment.menuItems.get(i).getUrl()).buildUpon();
            RequestUrls.appendCommonParams(fragment.context, builder);
            String url = builder.toString();
            if (!TextUtils.isEmpty(url)) {
                Util.openWebView(fragment.context, url, UserCenterFragment.menuItems.get(i).getTitle());
            } else {
                Util.showToast(fragment.context, fragment.context.getString(StringRes.dcnInvalidLink));
            }
        }
    }

}
