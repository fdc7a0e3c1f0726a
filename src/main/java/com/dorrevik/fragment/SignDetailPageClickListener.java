package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;

/**
 * Click handler that builds the sign-in details URL from the user's id and token and passes it to the callback with an
 * empty title.
 */
final class SignDetailPageClickListener implements View.OnClickListener {
    
    SignDetailPageClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    final UserCenterFragment fragment;

    public void onClick(View view) {
        // The event is logged on every click, even when no callback is set.
        StatsManager.logEvent(this.fragment.context, "B001");
        Util.getUserTO(this.fragment.context);
        // fragment.user must be non-null here, because its id and token are read before the
        // callback is checked.
        String url = RequestUrls.getSignDetailUrl(this.fragment.context, this.fragment.user.getUserId(), this.fragment.user.getToken());
        // Without a callback the URL is built and then dropped.
        if(this.fragment.callback != null) {
            this.fragment.callback.showWebPage("", url);
        }
    }
}
