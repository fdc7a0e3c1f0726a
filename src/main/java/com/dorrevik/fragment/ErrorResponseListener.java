/*
 * Volley error handler for LoginFragment. If the fragment is still attached, it dismisses the
 * loading indicator and shows a short centered toast with the generic request-failed string. The
 * error's details are not used.
 */
package com.dorrevik.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class ErrorResponseListener implements Response.ErrorListener {
    final LoginFragment fragment;

    ErrorResponseListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.dismissLoading();
		Toast toast = Toast.makeText(fragment.context, fragment.context.getString(ResourceLookup.StringRes.dcnRequestFailed), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
