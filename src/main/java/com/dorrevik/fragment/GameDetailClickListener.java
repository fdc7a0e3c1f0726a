/*
 * Handles a tap by building a dlapp URL from the host app's package name and the id from
 * Dorrevik.getAppId, then hands that URL to GameCenterLauncher.openDlappUrl with the upgrade
 * fragment's appContext.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.view.View;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.GameCenterLauncher;

final class GameDetailClickListener implements View.OnClickListener {
    final UpgradeFragment fragment;

    GameDetailClickListener(UpgradeFragment upgradeFragment) {
        this.fragment = upgradeFragment;
    }

    @Override
    public final void onClick(View v) {
        String appId = Dorrevik.getAppId();
        Context context = this.fragment.appContext;
        String packageName = this.fragment.appContext.getPackageName();
        GameCenterLauncher.openDlappUrl(context, new StringBuilder("dlapp://gamecenter.example/gamedetail?pkgName=").append(packageName).append("&resType=5&resId=").append(appId).toString());
    }
}
