/*
 * Handles a failed sign-in request by showing a long toast with the sign-failed string, then
 * hiding the loading indicator that the click listener showed before it queued the request.
 */
package com.dorrevik.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class UserCenterSignErrorListener implements Response.ErrorListener {

    UserCenterSignErrorListener(UserCenterSignClickListener outer) {
        this.outer = outer;
    }
    
    final /* synthetic */ UserCenterSignClickListener outer;

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this.outer.fragment.getHostContext(), this.outer.fragment.getString(
            ResourceLookup.StringRes.dcnSignFailed), Toast.LENGTH_LONG).show();
        this.outer.fragment.dismissLoading();
    }
    
}
