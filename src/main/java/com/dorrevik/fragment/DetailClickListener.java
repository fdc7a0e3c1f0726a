/*
 * Opens the host app's detail page in the game center when the upgrade icon is tapped, by building
 * a dlapp URL from the package name and app ID.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.view.View;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.GameCenterLauncher;

/**
 * 更新提示中，点击icon图片，跳转到应用详情
 */
final class DetailClickListener implements View.OnClickListener{
	final UpgradeFragment fragment;
	
	DetailClickListener(UpgradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final Context context = fragment.context;
		String appId = Dorrevik.getAppId();
		String packageName = context.getPackageName();
		String url = new StringBuilder("dlapp://gamecenter.example/gamedetail?pkgName=")
				.append(packageName)
				.append("&resType=5&resId=").append(appId)
				.toString();
		GameCenterLauncher.openDlappUrl(context, url);
	}
	
}
