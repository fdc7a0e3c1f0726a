/*
 * Click handler for an ad. It logs a stats event carrying the ad's id, then calls openLink on the
 * owner's fragment with the ad's title, web link and app link, so the app link is tried first.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.StatsManager;

final class AdvertisementClickListener implements View.OnClickListener {
    final AdvertisementLoadListener owner;
    private final AdvTO adv;

    AdvertisementClickListener(AdvertisementLoadListener owner, AdvTO adv) {
        this.owner = owner;
        this.adv = adv;
    }

    @Override
    public final void onClick(View v) {
        StatsManager.logEvent(owner.fragment.context, "KA",
                String.valueOf(adv.getId()));
        owner.fragment.openLink(adv.getTitle(), adv.getLink(),
                adv.getAppLink());
    }
}
