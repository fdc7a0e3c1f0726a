/*
 * Volley error callback for the close-test code request: while the fragment is attached, it hides
 * the loading indicator and shows a short toast with the generic dcnRequestError text.
 */
package com.dorrevik.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class CloseTestCodeErrorListener implements Response.ErrorListener {
	public final void onErrorResponse(VolleyError error) {
		// 如果已经detach，不做任何响应
		if (loginFragment.getActivity() == null) {
			return;
		}
		loginFragment.dismissLoading();
		Toast toast = Toast.makeText(loginFragment.context,
				loginFragment.context.getString(ResourceLookup.StringRes.dcnRequestError),
				Toast.LENGTH_SHORT);
		// Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
		// at its default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	final LoginFragment loginFragment;

	CloseTestCodeErrorListener(final LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}
}
