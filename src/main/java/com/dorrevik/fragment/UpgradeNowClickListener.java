/*
 * Click handler for the upgrade dialog's update button. It logs F003, then requires mounted
 * external storage, enough free space in the download directory for the file size, and a network
 * connection, showing a toast for the first check that fails. Once all pass, it opens SdkActivity
 * on its upgrade page with the UpgradeTO and closes the dialog shortly after.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog2.ImageTextDialog;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.StorageUtil;
import com.dorrevik.util.Util;

final class UpgradeNowClickListener implements View.OnClickListener {
	final UpgradeCheckResponseListener owner;
	private final UpgradeTO upgrade;
	private final NetworkImageView imageView;
	private final ImageTextDialog dialog;

	UpgradeNowClickListener(UpgradeCheckResponseListener owner, UpgradeTO upgrade, NetworkImageView imageView, ImageTextDialog dialog) {
		this.owner = owner;
		this.upgrade = upgrade;
		this.imageView = imageView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		StatsManager.logEvent(owner.holder.context, "F003");
		String sdState = Environment.getExternalStorageState();
		// An unmounted card returns early, before getDownloadDir is called; the space check reuses
		// the same storage message.
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			Toast.makeText(owner.holder.context, ResourceLookup.StringRes.dcnStorageUnavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		String path = StorageUtil.getDownloadDir().getAbsolutePath();
		if (!FilePathResolver.hasEnoughSpace(path, upgrade.getFileSize())) {
			Toast.makeText(owner.holder.context, ResourceLookup.StringRes.dcnStorageUnavailable, Toast.LENGTH_SHORT).show();
		} else if (!Util.checkNet(owner.holder.context)) {
			Toast.makeText(owner.holder.context, ResourceLookup.StringRes.dcnNetworkUnavailable, Toast.LENGTH_SHORT).show();
		} else {
			final Intent intent = new Intent(owner.holder.activity, SdkActivity.class);
			intent.putExtra("KEY_POSITION", SdkActivity.PAGE_UPGRADE);
			// A forced update makes the upgrade page non-cancelable.
			intent.putExtra("KEY_CANCELABLE", !upgrade.isForceUpdate());
			intent.putExtra("KEY_DATA", upgrade);
			intent.putExtra("KEY_DATA", upgrade);
			owner.holder.activity.startActivity(intent);
			// Dismissal waits 500 ms and is posted on the image view, so it runs on the UI thread
			// after startActivity.
			imageView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 500);
		}
	}
}
