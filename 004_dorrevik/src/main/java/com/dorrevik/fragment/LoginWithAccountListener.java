/*
 * Receives the server reply to a request tied to one account and steers LoginFragment to the next
 * step. With code 2000, the account type picks that step: type 1 verifies a phone number with an
 * empty argument, type 2 sends a verification code, and type 3 validates the stored account as an
 * email. Any other reply shows a toast and passes the same text to the shared callback listener
 * with code 2001.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;

final class LoginWithAccountListener implements Response.Listener {
	final LoginFragment fragment;
	private final int accountType;
	private final String account;

	LoginWithAccountListener(LoginFragment loginFragment, int i, String s) {
		fragment = loginFragment;
		accountType = i;
		account = s;
	}

	private void handleResponse(BaseTO baseto) {
		// A detached fragment has no activity, so nothing runs, not even the loading dismissal and
		// pending-login cancel below.
		if (fragment.getActivity() == null) {
			return;
		}
		if (baseto != null && baseto.getCode() == 2000L) {
			new StringBuilder("accountType = ").append(accountType);
			if (1 == accountType) {
				LoginFragment.verifyPhoneNumber(fragment, "");
			} else if (2 == accountType) {
				fragment.sendVerificationCode();
			} else if (3 == accountType) {
				LoginFragment.validateEmail(fragment, account);
			}
		} else {
			String s;
			if (baseto != null && !TextUtils.isEmpty(baseto.getMessage()))
				s = baseto.getMessage();
			else
				s = fragment.appContext
						.getString(ResourceLookup.StringRes.dcnSendCodeFailed);
			fragment.showToast(s);
			if (CallbackHolder.callbackListener != null) {
				CallbackHolder.callbackListener.callback(2001, new LoginInfo(s));
			}
		}
		fragment.dismissLoading();
		LoginFragment.cancelPendingLogin(fragment);
	}

	@Override
	public final void onResponse(Object obj) {
		BaseTO baseto = (BaseTO) obj;
		handleResponse(baseto);
	}

}
