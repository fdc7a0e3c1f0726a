/*
 * Volley success callback for the close-test code request that branches on the returned BaseTO
 * code. Code 2000 dismisses the close-test dialog if it is showing, stores the pending user as
 * currentUser, and completes the login with the remember flag captured at construction. Code 3052
 * switches a showing dialog to verify mode. Any other code, or a null body, shows a toast.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;

final class CloseTestCodeResponseListener implements Response.Listener {
	/**
	 * The raw response is cast to BaseTO, so a response of any other type throws
	 * ClassCastException here.
	 */
	public final void onResponse(final Object response) {
		this.handleResponse((BaseTO) response);
	}

	private void handleResponse(BaseTO br) {
		// 如果已经detach，不做任何响应
		if (this.loginFragment.getActivity() == null) {
			return;
		}
		String message;
		if (br != null && br.getCode() == 2000) {
			if (this.loginFragment.closeTestDialog != null && this.loginFragment.closeTestDialog.isShowing()) {
				this.loginFragment.closeTestDialog.dismiss();
			}
			this.loginFragment.currentUser = this.user;
			this.loginFragment.completeLogin(this.user, this.remember);
		} else if (br != null && br.getCode() == 3052) {
			if (this.loginFragment.closeTestDialog != null && this.loginFragment.closeTestDialog.isShowing()) {
				this.loginFragment.closeTestDialog.showVerifyMode();
			}
		} else {
			// A null body or an empty server message falls back to dcnRequestError; otherwise the
			// server's own message is shown.
			message = br != null ? br.getMessage() : null;
			if (TextUtils.isEmpty(message)) {
				message = this.loginFragment.context.getString(ResourceLookup.StringRes.dcnRequestError);
			}
			final Toast toast = Toast.makeText(this.loginFragment.context, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// This is reached on every branch past the attach check, so loading stops after each
		// response.
		this.loginFragment.dismissLoading();
	}

	final LoginFragment loginFragment;
	private final UserTO user;
	private final boolean remember;

	CloseTestCodeResponseListener(final LoginFragment loginFragment, final UserTO user,
			final boolean remember) {
		this.loginFragment = loginFragment;
		this.user = user;
		this.remember = remember;
	}
}
