/*
 * When the upgrade check request fails, hides the loading view and goes straight to Util.showAdv
 * with an UpgradeFailedCallback, with no upgrade prompt.
 */
package com.dorrevik.fragment;

import com.android.volley.VolleyError;
import com.dorrevik.util.Util;

/**
 * 游戏升级失败
 */
final class GameUpgradeErrorListener implements com.android.volley.Response.ErrorListener {
	final InitHelper helper;

	GameUpgradeErrorListener(InitHelper paramB) {
		this.helper = paramB;
	}

	@Override
	public void onErrorResponse(VolleyError paramt) {
		this.helper.dismissLoading();
		// 请求失败时直接展示广告
		Util.showAdv(this.helper.activity, 1, new UpgradeFailedCallback(this));
	}
}
