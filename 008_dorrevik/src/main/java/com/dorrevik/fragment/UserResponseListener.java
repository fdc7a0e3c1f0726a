/*
 * Handles the server reply to a login request for LoginFragment, using the user and remember-login
 * choice captured when the request was made. A reply with code 2000 dismisses the loading dialog,
 * stores the user as the fragment's current user and hands off to LoginFragment.onLoginSucceeded.
 * Code 3052 switches an open loading dialog to its verify-code view. Any other reply, including
 * null, shows a centered toast. Every path past the attachment check ends by hiding the loading
 * indicator.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResIds;

final class UserResponseListener implements Response.Listener {
    private final UserTO user;
    private final boolean rememberLogin;
    final LoginFragment fragment;

    UserResponseListener(LoginFragment fragment, UserTO user, boolean rememberLogin) {
        this.fragment = fragment;
        this.user = user;
        this.rememberLogin = rememberLogin;
    }

	@Override
	public final void onResponse(Object obj) {
		// The listener is untyped, so the reply is cast here; a reply of another type would throw
		// ClassCastException.
		BaseTO result = (BaseTO) obj;
		// A fragment no longer attached to an activity gets no UI updates, and its loading
		// indicator is left as it is.
		if (fragment.getActivity() == null) {
			return;
		}
		if (result == null || result.getCode() != 2000L) {
			// Code 3052 changes the dialog only while it is showing; otherwise nothing is shown,
			// though hideLoading still runs below.
			if (result != null && result.getCode() == 3052) {
				if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
					fragment.loadingDialog.showVerifyCode();
				}
			} else {
				// The server message is preferred; a null reply or an empty message falls back to
				// the generic request-failed string.
				String error = result != null ? result.getMessage() : null;
				if (TextUtils.isEmpty(error)) {
					error = fragment.context.getString(ResIds.string.request_failed);
				}
				Toast toast = Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			// Stored before onLoginSucceeded runs, so any fragment code it reaches already sees
			// this user as current.
			this.fragment.currentUser = user;
			LoginFragment.onLoginSucceeded(fragment, user, rememberLogin);
		}
		fragment.hideLoading();
	}

	/**
	 * Performs the same steps as onResponse on a reply that is already cast.
	 */
	private void handleResult(BaseTO result) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (result == null || result.getCode() != 2000L) {
			if (result != null && result.getCode() == 3052) {
				if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
					fragment.loadingDialog.showVerifyCode();
				}
			} else {
				String error = result != null ? result.getMessage() : null;
				if (TextUtils.isEmpty(error)) {
					error = fragment.context.getString(ResIds.string.request_failed);
				}
				Toast toast = Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			this.fragment.currentUser = user;
			LoginFragment.onLoginSucceeded(fragment, user, rememberLogin);
		}
		fragment.hideLoading();
	}


}
