/*
 * Handles the reply to a request for an email code. On success it switches LoginFragment to the
 * email-code panel, shows a success toast and starts a countdown on the find-password text with
 * ">" as its third argument. On failure it shows the server message or a fallback string, and
 * reports that text to the shared callback listener with code 2001. Loading is dismissed first and
 * the pending login is cancelled last, whatever the outcome.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.ResourceLookup;

final class SendCodeListener implements Response.Listener {
	final  LoginFragment fragment;

	SendCodeListener(LoginFragment loginfragment) {
		this.fragment = loginfragment;
	}

	private void handleResponse(BaseTO baseto) {
		fragment.dismissLoading();
		// 2000 is the server's success code
		if (baseto != null && baseto.getCode() == 2000L) {
			LoginFragment.showPanel(fragment, fragment.mEmailCodePanel);
			fragment.showToast(fragment.appContext
					.getString(ResourceLookup.StringRes.dcnSendEmailSuccess));
			CountdownThread countdownthread4 = new CountdownThread(fragment
					.getActivity(), fragment.mFindPasswordText, ">");
			countdownthread4.start();
		} else {
			String s;
			if (baseto == null)
				s = null;
			else
				s = baseto.getMessage();
			String s1;
			// TextUtils.isEmpty covers both a null reply and an empty message, so either one falls
			// back to the resource string.
			if (TextUtils.isEmpty(s))
				s1 = fragment.appContext
						.getString(ResourceLookup.StringRes.dcnSendCodeFailed);
			else
				s1 = s;
			fragment.showToast(s1);
			if (CallbackHolder.callbackListener != null) {
				CallbackHolder.callbackListener.callback(2001, new LoginInfo(s1));
			}
		}
		LoginFragment.cancelPendingLogin(fragment);
	}

	@Override
	public final void onResponse(Object obj) {
		BaseTO baseto = (BaseTO) obj;
		handleResponse(baseto);
	}

}
