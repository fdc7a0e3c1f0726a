/*
 * Runs on the UI thread after a solved captcha and repeats the account login with an empty code
 * and the captcha values, keeping the original showLoading choice.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

/**
 * 二次验证。
 * 
 */
final class SecondVerifyRunnable implements Runnable {
	final GtVerifyCallback callback;
	private final boolean showLoading;
	private final GtSecondVerifyTO verify;

	SecondVerifyRunnable(GtVerifyCallback callback, boolean showLoading,
			GtSecondVerifyTO verify) {
		this.callback = callback;
		this.showLoading = showLoading;
		this.verify = verify;
	}

	@Override
	public void run() {
		callback.listener.fragment.loginWithAccount(showLoading, "",
				verify);
	}

}
