/*
 * Handles the reply to a registration submit. Code 2000 stores the returned user as the fragment's
 * pending user, shows a success toast, and finishes login only when that user's flow path is
 * "login". Codes 3048, 3052 and 3049 each open the verify dialog with the user, passing 0, 2 or 1
 * as its fourth argument. Other replies show the server message or a fallback string, and report
 * to the shared callback listener.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class SubmitRegistrationListener implements Response.Listener {
	final LoginFragment fragment;

	SubmitRegistrationListener(LoginFragment loginfragment) {
		this.fragment = loginfragment;
	}

	private void handleResponse(UserTO userto) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (userto != null && userto.getCode() == 2000L) {
			fragment.mPendingUser = userto;
			Util.showToast(fragment.getActivity(), fragment.appContext.getString(ResourceLookup.StringRes.dcnRegisterSuccess));
			if ("login".equals(fragment.mPendingUser.getFlowPath())) {
				LoginFragment.onLoginSuccess(fragment, fragment.mPendingUser, true);
			}
		} else if (userto != null && userto.getCode() == 3048L) {
			LoginFragment.showVerifyDialog(fragment, userto, "", 0, true);
		} else if (userto != null && userto.getCode() == 3052L) {
			LoginFragment.showVerifyDialog(fragment, userto, "", 2, true);
		} else if (userto != null && userto.getCode() == 3049L) {
			LoginFragment.showVerifyDialog(fragment, userto, "", 1, true);
		} else {
			if (userto != null && !TextUtils.isEmpty(userto.getMessage())) {
				fragment.showToast(userto.getMessage());
			} else {
				fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnSendCodeFailed));
			}
			if (CallbackHolder.callbackListener != null) {
				// Unlike the toast, the callback gets the raw message, which may be null or empty
				// instead of the fallback text.
				CallbackHolder.callbackListener.callback(2001, new LoginInfo(userto == null ? null : userto.getMessage()));
			}
		}
		fragment.dismissLoading();
		LoginFragment.cancelPendingLogin(fragment);
	}

	@Override
	public final void onResponse(Object obj) {
		UserTO userto = (UserTO) obj;
		handleResponse(userto);
	}

}
