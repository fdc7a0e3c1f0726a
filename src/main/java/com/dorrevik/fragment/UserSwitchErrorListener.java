/*
 * Handles a failed activation request while switching users. If the fragment is attached, it hides
 * loading and shows the activate-failed message as a short toast centred on screen.
 */
package com.dorrevik.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class UserSwitchErrorListener implements Response.ErrorListener {
    final LoginFragment fragment;

    UserSwitchErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.dismissLoading();
        Toast toast = Toast.makeText(
                fragment.appContext,
                fragment.appContext
                        .getString(ResourceLookup.StringRes.dcnActivateFailed), Toast.LENGTH_SHORT);
        // Gravity CENTER with zero offsets puts the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
