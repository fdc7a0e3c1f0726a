/*
 * Runs on the UI thread to repeat the phone-number login with the account and password captured
 * from the first reply, an empty code and the captcha's second-verify result.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;

final class SmsLoginCaptchaRunnable implements Runnable {

	SmsLoginCaptchaRunnable(SmsLoginCaptchaCallback parent, String account, String password, GtSecondVerifyTO secondVerify) {
		outer = parent;
		
		this.account = account;
		this.password = password;
		this.secondVerify = secondVerify;
	}

	@Override
	public final void run() {
		outer.outer.outer.loginByPhoneNumAndCode(account, password, "", secondVerify);
	}

	private final String account;

	private final GtSecondVerifyTO secondVerify;

	final SmsLoginCaptchaCallback outer;
	private final String password;
}
