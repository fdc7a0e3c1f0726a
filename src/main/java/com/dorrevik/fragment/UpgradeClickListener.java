/*
 * Runs when the update button is pressed. It checks that external storage is mounted, that the
 * download directory has room for the file and that the network is up, showing a toast and
 * stopping at the first failed check. Otherwise it starts SdkActivity with the upgrade data and
 * dismisses the dialog shortly afterwards.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog.DialogBuilder;
import com.dorrevik.download.FilePathResolver;
import com.dorrevik.util.StorageUtil;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;

final class UpgradeClickListener implements View.OnClickListener {
	final UpgradeResponseListener responseListener;
	private final UpgradeTO info;
	private final NetworkImageView picView;
    private final DialogBuilder dialog;

	UpgradeClickListener(UpgradeResponseListener responseListener,
			UpgradeTO info, NetworkImageView picView, DialogBuilder dialog) {
		this.responseListener = responseListener;
		this.info = info;
		this.picView = picView;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			Toast.makeText(responseListener.helper.appContext,
					StringRes.dcnStorageUnavailable,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A mounted card that lacks room for the file shows the same storage message as an
		// unmounted one.
		if (!FilePathResolver.hasEnoughSpace(StorageUtil
				.getDownloadDir().getAbsolutePath(), info.getFileSize())) {
			Toast.makeText(responseListener.helper.appContext,
					StringRes.dcnStorageUnavailable,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Util.checkNet(responseListener.helper.appContext)) {
			Toast.makeText(responseListener.helper.appContext,
					StringRes.dcnNetworkUnavailable,
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(responseListener.helper.activity,
				SdkActivity.class);
		intent.putExtra("KEY_POSITION", 11);
		// A forced update makes the started screen non-cancelable.
		intent.putExtra("KEY_CANCELABLE", !info.isForceUpdate());
		intent.putExtra("KEY_DATA", info);
		intent.putExtra("KEY_DATA", info);
		responseListener.helper.activity.startActivity(intent);
		// Dismissal is delayed 500 ms through the image view's handler, so the dialog stays up
		// while the new activity starts.
		picView.postDelayed(new DismissRunnable(this, dialog), 500L);
	}
}
