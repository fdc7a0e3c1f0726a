/*
 * Decides whether to offer an app upgrade from the server's upgrade reply during initialization. A
 * reply with code 2000, a version code that parses above the version given at construction and a
 * non-empty download url opens a confirm dialog that cannot be cancelled and is wired to
 * UpgradeConfirmListener. Any other reply shows an ad through Util.showAdv and tells the owner to
 * continue its init.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.dorrevik.android.volley.Response;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.dialog.ConfirmDialog2;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class UpgradeResponseListener implements Response.Listener<UpgradeTO> {
	private final int currentVersion;
	final InitFragment owner;

	UpgradeResponseListener(InitFragment owner, int currentVersion) {
		this.owner = owner;
		this.currentVersion = currentVersion;
	}

	private void handleUpgradeResult(UpgradeTO upgrade) {
		if (owner.getActivity() == null) {
			return;
		}
		owner.dismissProgress();
		Log.d("com.dorrevik", "getNewCheckUpdateUri onSuccess");
		if (upgrade != null && upgrade.getMsgCode() == 2000L) {
			// Stays 0 when the version code is empty or fails to parse. For example, "abc" gives
			// 0, so such a reply takes the skip branch below whenever currentVersion is 0 or more.
			int newVersion = 0;
			try {
				if (!TextUtils.isEmpty(upgrade.getVersionCode())) {
					newVersion = Integer.parseInt(upgrade.getVersionCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// only offer the upgrade for a newer version that has a download url
			if (newVersion <= currentVersion || TextUtils.isEmpty(upgrade.getDownloadUrl())) {
				Util.showAdv(owner.getActivity(), 1, new UpgradeSkippedAdvCallback(this));
				owner.continueInit();
				return;
			}
			ConfirmDialog2 confirm = new ConfirmDialog2(owner.getActivity());
			confirm.setTitleText(owner.context
					.getString(R.string.dcn_init_upgrade_title));
			confirm.setTitleText(upgrade.getTitle());
			confirm.setContent(upgrade.getContent());
			confirm.setDetail(upgrade.getDetail());
			confirm.setCanceledOnTouchOutside(false);
			confirm.setCancelable(false);
			confirm.setConfirmButton(owner.context.getString(R.string.dcn_init_upgrade_ok),
					new UpgradeConfirmListener(this, upgrade));
			owner.showDialog(confirm, ConfirmDialog2.class.getName())
					.setCancelable(false);
			// The width is changed after the dialog is shown, by editing and writing back the
			// window's current attributes.
			WindowManager.LayoutParams lp = confirm.getWindow()
					.getAttributes();
			lp.width = Util.getInt(owner.context, 400);
			confirm.getWindow().setAttributes(lp);
		} else {
			Util.showAdv(owner.getActivity(), 1, new UpgradeFailedAdvCallback(this));
			owner.continueInit();
		}
	}

	@Override
	public final void onResponse(UpgradeTO upgrade) {
		handleUpgradeResult(upgrade);
	}
}
