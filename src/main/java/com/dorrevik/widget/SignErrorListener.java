/*
 * Handles a failed sign request for a FloatMenuWindow: shows the sign-failed text as a long toast
 * and closes the window's progress dialog.
 */
package com.dorrevik.widget;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class SignErrorListener implements Response.ErrorListener {

	final FloatMenuWindow owner;

    SignErrorListener(FloatMenuWindow floatMenu) {
        super();
        owner = floatMenu;
    }

	@Override
    public final void onErrorResponse(VolleyError arg0) {
        Toast.makeText(owner.context,
                owner.context.getString(ResourceLookup.StringRes.dcnSignFailed),
                Toast.LENGTH_LONG).show();
        owner.dismissProgress();
    }
}
