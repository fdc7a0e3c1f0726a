package com.dorrevik.widget;

import android.widget.Toast;

import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.util.ResourceIds;

/**
 * On a network error it shows the failure toast and closes the progress dialog opened by the sign
 * button.
 */
final class SignErrorListener implements Response.ErrorListener {

	final FloatMenuWindow owner;

    SignErrorListener(FloatMenuWindow floatMenu) {
        super();
        owner = floatMenu;
    }

	@Override
    public final void onErrorResponse(VolleyError arg0) {
        Toast.makeText(owner.context,
                owner.context.getString(ResourceIds.StringRes.sign_failed),
                Toast.LENGTH_LONG).show();
        owner.dismissProgress();
    }
}
