/*
 * Handles the upgrade check response. For code 2000 it parses the remote version code. When that
 * is higher than the version given to the constructor and a download URL is present, it shows a
 * non-cancelable upgrade dialog whose only button runs GameUpgradeClickListener. Every other
 * outcome goes to Util.showAdv with a NoUpgradeCallback.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.WindowManager;

import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog.MessageDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 游戏升级
 */
final class GameUpgradeListener implements com.android.volley.Response.Listener {
	private final int currentVersion;
	final InitHelper helper;

	GameUpgradeListener(InitHelper paramB, int paramInt) {
		this.helper = paramB;
		this.currentVersion = paramInt;
	}

	private void handleUpgradeInfo(final UpgradeTO info) {
		this.helper.dismissLoading();
		// 请求成功
		if ((info != null) && (info.getCode() == 2000L)) {
			// Stays 0 when the version code is empty or unparsable, so for a current version of 0
			// or more the dialog is skipped. For example, "12" against a current version of 10
			// shows it.
			int remateVersion = 0;
			try {
				if (!TextUtils.isEmpty(info.getVersionCode()))
					remateVersion = Integer.parseInt(info.getVersionCode());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 远程版本更高且下载地址不空
			if ((remateVersion > this.currentVersion)
					&& (!TextUtils.isEmpty(info.getDownloadUrl()))) {
				MessageDialog localB = new MessageDialog(this.helper.activity);
				localB.setTitleText(this.helper.context
						.getString(ResourceLookup.StringRes.dcnInitUpgradeTitle));
				localB.setFileSize(info.getFileSize());
				localB.setUpgradeNote(info.getUpgradeNote());
				localB.setVersionName(info.getVersionName());
				localB.setCanceledOnTouchOutside(false);
				localB.setCancelable(false);
				localB.setPositiveButton(this.helper.context
						.getString(ResourceLookup.StringRes.dcnInitUpgradeOk),
						new GameUpgradeClickListener(this, info));
				localB.setCanceledOnTouchOutside(false);
				localB.setCancelable(false);
				this.helper.showDialog(localB, null);
				WindowManager.LayoutParams attributes = localB.getWindow()
						.getAttributes();
				attributes.width = Util.getInt(this.helper.context, 400);
				localB.getWindow().setAttributes(attributes);
				return;
			}
			Util.showAdv(this.helper.activity, 1, new NoUpgradeCallback(this));
			return;
		}
		// A null response or a code other than 2000 also ends here.
		Util.showAdv(this.helper.activity, 1, new NoUpgradeCallback(this));
	}

	@Override
	public void onResponse(Object paramObject) {
		handleUpgradeInfo((UpgradeTO) paramObject);
	}
}
