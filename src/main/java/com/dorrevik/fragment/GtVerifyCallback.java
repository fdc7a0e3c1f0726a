package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GtHelper;

/**
 * 极验验证的回调
 * 
 */
final class GtVerifyCallback implements GtHelper.Listener {
	final AccountLoginListener listener;
	private final boolean showLoading;

	GtVerifyCallback(AccountLoginListener listener, boolean showLoading) {
		this.listener = listener;
		this.showLoading = showLoading;
	}

	@Override
	public void onCancel() {
		// Cancel and error both reset the form and return to the previous view, so the user can
		// retry by hand.
		listener.fragment.resetInputs();
		listener.fragment.showView(listener.fragment.lastView);
		listener.fragment.loginButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError() {
		listener.fragment.resetInputs();
		listener.fragment.showView(listener.fragment.lastView);
		listener.fragment.loginButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(String geetest_challenge, String geetest_validate,
			String geetest_seccode) {
		GtSecondVerifyTO geetest = new GtSecondVerifyTO();
		geetest.setChallenge(geetest_challenge);
		geetest.setValidate(geetest_validate);
		geetest.setSeccode(geetest_seccode);
		// Posts to the UI thread because fragment views are touched next. This assumes the
		// fragment is still attached.
		listener.fragment.getActivity().runOnUiThread(
						new SecondVerifyRunnable(this, showLoading, geetest));
	}

}
