/*
 * Click handler for the upgrade dialog's image. With no adv it logs event F001 and opens a fixed
 * dlapp URL; otherwise it logs KA with the adv id and opens the adv's page URL or its fallback.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.StatsManager;

final class UpgradeImageClickListener implements View.OnClickListener {
	final UpgradeCheckResponseListener owner;
	private final AdvTO adv;

	UpgradeImageClickListener(UpgradeCheckResponseListener owner, AdvTO adv) {
		this.owner = owner;
		this.adv = adv;
	}

	@Override
	public void onClick(View v) {
		if (null == adv) {
			StatsManager.logEvent(owner.holder.context, "F001");
			GameCenterLauncher.openDlappUrl(owner.holder.context, "dlapp://com.diguayouxi/");
		} else {
			StatsManager.logEvent(owner.holder.context, "KA", String.valueOf(adv.getId()));
			GameCenterLauncher.openPageOrFallback(owner.holder.context, adv.getPageUrl(), adv.getFallbackUrl());
		}
	}
}
