/*
 * On a network failure of the user-activation request, hides LoginFragment's progress and shows a
 * short toast with the dcnActivateFailed text.
 */
package com.dorrevik.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class UserActivateErrorListener implements Response.ErrorListener {
    final LoginFragment fragment;

    UserActivateErrorListener(final LoginFragment outer) {
        fragment = outer;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.dismissProgress();
        Toast toast = Toast.makeText(fragment.appContext, fragment.appContext.getString(ResourceLookup.StringRes.dcnActivateFailed), Toast.LENGTH_SHORT);
        // Centered with zero offsets, the same placement the response listener uses for its
        // failure toast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
