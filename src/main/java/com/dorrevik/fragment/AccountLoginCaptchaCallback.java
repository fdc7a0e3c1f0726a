/*
 * Handles the outcome of the captcha shown during account login. Cancel and failure are handled
 * the same way: the loading icon is hidden and the main login panel is shown again. Success packs
 * the three captcha results into a second-verify object and retries the account login on the UI
 * thread through a runnable, keeping the loading mode captured with the first attempt.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.GtSecondVerifyTO;
import com.dorrevik.widget.gt.GeetestHelper;

final class AccountLoginCaptchaCallback implements GeetestHelper.GeetestCallback {

	AccountLoginCaptchaCallback(AccountLoginResponseListener parent, boolean loading) {
		outer = parent;
		
		this.loading = loading;
	}

	@Override
	public final void onCancel2() {
		outer.outer.hideLoadingIcon();
		outer.outer.changePanel(outer.outer.mainLoginPanel);
		outer.outer.mainPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onSuccess(String challenge, String validate, String seccode) {
		GtSecondVerifyTO gtsecondverifyto = new GtSecondVerifyTO();
		gtsecondverifyto.setGeetestChallenge(challenge);
		gtsecondverifyto.setGeetestValidate(validate);
		gtsecondverifyto.setGeetestSeccode(seccode);
		// The fragment may have lost its activity by the time the captcha finishes; without one
		// there is no UI thread to post to, so the result is dropped.
		if (outer.outer.getActivity() == null) {
			return;
		}
		outer.outer.getActivity().runOnUiThread(new AccountLoginCaptchaRunnable(this, loading, gtsecondverifyto));
	}

	@Override
	public final void onFailure() {
		outer.outer.hideLoadingIcon();
		outer.outer.changePanel(outer.outer.mainLoginPanel);
		outer.outer.mainPanel.setVisibility(View.VISIBLE);
	}

	private final boolean loading;

	final AccountLoginResponseListener outer;

}
