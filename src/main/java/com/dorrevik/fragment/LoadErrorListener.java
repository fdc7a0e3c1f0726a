/*
 * Handles a failed load request for LoginFragment: while attached, it hides progress, prints the
 * error trace, shows the clip background layout and clears the announcement view by passing a null
 * message list.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

class LoadErrorListener implements Response.ErrorListener {

    private final LoginFragment outer;

    LoadErrorListener(LoginFragment accountFragment) {
        outer = accountFragment;
    }

    @Override
    public void onErrorResponse(VolleyError ae) {
        if (outer.getActivity() == null) {
            return;
        }
        outer.dismissProgress();
        ae.printStackTrace();
        outer.clipBgLayout.setVisibility(View.VISIBLE);
        outer.announcementView.setMessages((List) null);
    }
}
