/*
 * Opens the sign-in detail web page on click: it reaches the fragment through the response
 * listener's outer chain, logs event B001, builds the detail URL from the stored user's id and
 * token, and passes it with an empty title to the fragment's floating menu.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;

final class SignedDetailPageClickListener implements android.view.View.OnClickListener {

    final UserCenterSignResponseListener responseListener;

    SignedDetailPageClickListener(UserCenterSignResponseListener listener) {
        super();
        responseListener = listener;
    }

    @Override
    public void onClick(View v) {
        StatsManager.logEvent(responseListener.outer.fragment.context, "B001");
        Util.getUserTO(responseListener.outer.fragment.context);
        String url = RequestUrls.getSignDetailUrl(responseListener.outer.fragment.context, responseListener.outer.fragment.user.getUserId(), responseListener.outer.fragment.user.getToken());
        // With no menu fragment attached, the click only logs the event.
        if (responseListener.outer.fragment.callback != null) {
            responseListener.outer.fragment.callback.showWebPage("", url);
        }
    }
}
