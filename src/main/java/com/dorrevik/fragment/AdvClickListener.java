/*
 * Handles taps on the upgrade dialog's banner: with no stored advertisement it opens a fixed dlapp
 * URL, otherwise it opens the advertisement's target type and value.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.DlappLauncher;

final class AdvClickListener implements View.OnClickListener {
	final UpgradeResponseListener responseListener;
	private final AdvTO adv;

	AdvClickListener(UpgradeResponseListener responseListener, AdvTO adv) {
		this.responseListener = responseListener;
		this.adv = adv;
	}

	@Override
	public final void onClick(View v) {
		// adv is null when no advertisement was found in the database for the banner.
		if (adv == null) {
			DlappLauncher.openDlappUrl(responseListener.helper.appContext,
					"dlapp://com.diguayouxi/");
		} else {
			DlappLauncher.openLink(responseListener.helper.appContext,
					adv.getTargetType(), adv.getTargetValue());
		}
	}
}
