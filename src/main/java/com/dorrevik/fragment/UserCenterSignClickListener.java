/*
 * Starts a sign-in request on click: it logs a stats event, builds the sign URL from the user's
 * token, shows the loading indicator and queues a request whose reply is parsed as SignResult.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.util.StatsManager;

final class UserCenterSignClickListener implements View.OnClickListener {
    
    UserCenterSignClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    final UserCenterFragment fragment;

    public void onClick(View view) {
        StatsManager.logEvent(this.fragment.context, "B001");
        String url = RequestUrls.buildSignUrl(this.fragment.context, this.fragment.user.getToken());
        this.fragment.showLoading("", null);
        // Both listeners receive this object to reach the fragment, and each of them dismisses the
        // loading shown above.
        GsonRequest request = new GsonRequest<>(1, url, new UserCenterSignResponseListener(this), new UserCenterSignErrorListener(this), null,
            SignResult.class);
        RequestManager.addRequest(this.fragment.context, request);
    }
}
