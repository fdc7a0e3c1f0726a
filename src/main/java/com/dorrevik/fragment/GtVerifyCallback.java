/*
 * Receives the captcha outcome for an account login. Cancel and failure restore the main login
 * panel and the login button. Success packs the three captcha values into a GtSecondVerifyTO and
 * posts a SecondVerifyRunnable, which repeats the account login.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.view.View;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GeetestHelper;

/**
 * 极验验证的回调
 * 
 */
final class GtVerifyCallback implements GeetestHelper.GeetestCallback {
	/**
	 * Gives this callback and SecondVerifyRunnable access to the fragment.
	 */
	final AccountLoginListener listener;
	/**
	 * Passed on unchanged, so the repeated login uses the same loading mode as the first one.
	 */
	private final boolean showLoading;

	GtVerifyCallback(AccountLoginListener listener, boolean showLoading) {
		this.listener = listener;
		this.showLoading = showLoading;
	}

	@Override
	public void onCancel2() {
		listener.fragment.hideLoadingIcon();
		listener.fragment.changePanel(listener.fragment.mainLoginPanel);
		listener.fragment.loginButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure() {
		listener.fragment.hideLoadingIcon();
		listener.fragment.changePanel(listener.fragment.mainLoginPanel);
		listener.fragment.loginButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(String geetest_challenge, String geetest_validate,
			String geetest_seccode) {
		GtSecondVerifyTO geetest = new GtSecondVerifyTO();
		geetest.setGeetestChallenge(geetest_challenge);
		geetest.setGeetestValidate(geetest_validate);
		geetest.setGeetestSeccode(geetest_seccode);
		// Posts to the UI thread because fragment views are touched next. Nothing is posted
		// once the fragment is no longer attached.
		Activity activity = listener.fragment.getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(
						new SecondVerifyRunnable(this, showLoading, geetest));
	}

}
