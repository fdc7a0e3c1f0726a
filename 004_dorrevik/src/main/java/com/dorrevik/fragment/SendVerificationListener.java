/*
 * Handles the reply to a request for a verification code, whose follow-up depends on which
 * LoginFragment panel is showing. On success the register panel gives way to the code row and a
 * success toast shows. A countdown then starts on the get-code text when the phone-login panel is
 * current, or on the register link when the code row is current. A failure shows a toast and
 * reports through the shared callback, as the other listeners do.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;

import com.dorrevik.LoginInfo;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.CountdownThread;
import com.dorrevik.util.ResourceLookup;

final class SendVerificationListener implements Response.Listener {
	final LoginFragment fragment;

	SendVerificationListener(LoginFragment loginfragment) {
		this.fragment = loginfragment;
	}

	private void handleResponse(BaseTO baseto)
	{
		fragment.dismissLoading();
		if (baseto != null && baseto.getCode() == 2000L)
		{
			if (fragment.mCurrentPanel == fragment.mRegisterPanel)
				LoginFragment.showPanel(fragment, fragment.mCodeRow);
			fragment.showToast(fragment.appContext.getString(ResourceLookup.StringRes.dcnSendCodeSuccess));
			// The countdown target is chosen by whichever panel is current at this point; any
			// other panel gets no countdown.
			if (fragment.mCurrentPanel == fragment.mPhoneLoginPanel) {
				CountdownThread countdownthread = new CountdownThread(fragment.getActivity(), fragment.mGetCodeText, null);
				countdownthread.start();
			} else if (fragment.mCurrentPanel == fragment.mCodeRow) {
				CountdownThread countdownthread1 = new CountdownThread(fragment.getActivity(), fragment.mRegisterLink, null);
				countdownthread1.start();
			}
		}
		else
		{
			String s;
			if (baseto == null)
				s = null;
			else
				s = baseto.getMessage();
			String s1;
			if (TextUtils.isEmpty(s))
				s1 = fragment.appContext.getString(ResourceLookup.StringRes.dcnSendCodeFailed);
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
