/*
 * Checks, in order, that external storage is mounted, that the download directory has room for the
 * upgrade file, and that the network is reachable. It shows a short toast and stops at the first
 * failure. Once all checks pass, it opens SdkActivity on the upgrade page with the UpgradeTO.
 */
package com.dorrevik.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.util.StorageUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 点击升级按钮
 */
final class GameUpgradeClickListener implements DialogInterface.OnClickListener {

	private final UpgradeTO info;

	GameUpgradeClickListener(GameUpgradeListener paramB, UpgradeTO info) {
		this.upgradeListener = paramB;
		this.info = info;
	}

	final GameUpgradeListener upgradeListener;

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// 判断SD
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			Toast.makeText(this.upgradeListener.helper.context,
					ResourceLookup.StringRes.dcnLackOfSpace, Toast.LENGTH_SHORT).show();
			return;
		}
		// 判断SD是否足够
		if (!FilePathResolver.hasEnoughSpace(StorageUtil.getDownloadDir().getAbsolutePath(), info.getFileSize())) {
			Toast.makeText(this.upgradeListener.helper.context,
					ResourceLookup.StringRes.dcnLackOfSpace, Toast.LENGTH_SHORT).show();
			return;
		}
		// 判断网络
		if (!Util.checkNet(this.upgradeListener.helper.context)) {
			Toast.makeText(this.upgradeListener.helper.context,
					ResourceLookup.StringRes.dcnNoNetwork, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(this.upgradeListener.helper.activity,
				SdkActivity.class);
		intent.putExtra("KEY_POSITION", SdkActivity.PAGE_UPGRADE);
		// Cancelable is the inverse of the force flag, so a forced upgrade sends KEY_CANCELABLE as
		// false to the upgrade page.
		intent.putExtra("KEY_CANCELABLE", !info.isForceUpgrade());
		intent.putExtra("KEY_DATA", info);
		this.upgradeListener.helper.activity.startActivity(intent);
	}
}
