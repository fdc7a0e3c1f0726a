/*
 * Opens the sign detail page in a web view with an empty title, using a URL built from the
 * fragment user's mid and access token. The user center sets it on the sign entry once the user
 * has already signed in.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.RequestUrls;
import com.dorrevik.util.Util;

final class WebLinkClickListener implements View.OnClickListener {
    final UserCenterFragment fragment;

    WebLinkClickListener(UserCenterFragment userCenterFragment) {
        fragment = userCenterFragment;
    }

    @Override
    public final void onClick(View view) {
        Util.getUserTO(fragment.context);
        String url = RequestUrls.getSignDetailUrl(fragment.context,
                fragment.user.getMid(), fragment.user.getAccessToken());
        Util.openWebView(fragment.context, url, "");
    }
}
