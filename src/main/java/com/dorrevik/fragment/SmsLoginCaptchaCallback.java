/*
 * Receives the captcha result for the phone-number login. Success packs challenge, validate and
 * seccode into a second-verify object. If the fragment still has an activity, it then repeats the
 * login on the UI thread with the stored account and password. Cancel and failure do nothing.
 */
package com.dorrevik.fragment;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GeetestHelper;

final class SmsLoginCaptchaCallback implements GeetestHelper.GeetestCallback {

	SmsLoginCaptchaCallback(SmsLoginResponseListener parent, String account, String password) {
		outer = parent;
		
		this.account = account;
		this.password = password;
	}

	@Override
	public final void onCancel2() {
	}

	@Override
	public final void onSuccess(String challenge, String validate, String seccode) {
		GtSecondVerifyTO gtsecondverifyto = new GtSecondVerifyTO();
		gtsecondverifyto.setGeetestChallenge(challenge);
		gtsecondverifyto.setGeetestValidate(validate);
		gtsecondverifyto.setGeetestSeccode(seccode);
		if (outer.outer.getActivity() == null) {
			return;
		}
		outer.outer.getActivity().runOnUiThread(new SmsLoginCaptchaRunnable(this, account, password, gtsecondverifyto));
	}

	@Override
	public final void onFailure() {}

	private final String account;

	final SmsLoginResponseListener outer;
	private final String password;
}
