/*
 * Takes the code submitted in the verification panel and closes the verify dialog if it is
 * showing. It then repeats the phone-number login with the stored account and password, that code
 * and no captcha result.
 */
package com.dorrevik.fragment;

import com.dorrevik.widget.verify.VerifyCodePanel;

final class SmsLoginCodeSubmitListener implements VerifyCodePanel.OnCodeSubmitListener {

	SmsLoginCodeSubmitListener(SmsLoginResponseListener parent, String account, String password) {
		outer = parent;
		
		this.account = account;
		this.password = password;
	}

	@Override
	public final void onSubmit(String code) {
		if (outer.outer.verifyDialog != null && outer.outer.verifyDialog.isShowing())
			outer.outer.verifyDialog.dismiss();
		outer.outer.loginByPhoneNumAndCode(account, password, code, null);
	}

	private final String account;

	final SmsLoginResponseListener outer;
	private final String password;
}
