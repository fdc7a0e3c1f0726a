/*
 * Handles the upgrade-check reply. A code 2000 reply whose version number exceeds the installed
 * one and that has a download URL opens an image dialog offering the update. Every other case,
 * including null, goes to holder.loadPicUrlsFromPrefs. The progress dialog is dismissed before
 * either path.
 */
package com.dorrevik.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog2.ImageTextDialog;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

/**
 * 获取游戏更新
 */
final class UpgradeCheckResponseListener implements Response.Listener<UpgradeTO> {
	final UpdateChecker holder;
	/**
	 * The installed version code, compared against the server's parsed versionCode.
	 */
	private final int currentVersion;

	UpgradeCheckResponseListener(UpdateChecker holder, int currentVersion) {
		this.holder = holder;
		this.currentVersion = currentVersion;
	}

	@Override
	public void onResponse(UpgradeTO upgradeTO) {
		holder.dismissProgressDialog();
		if (null != upgradeTO && upgradeTO.getCode() == 2000L) {
			// Stays 0 when versionCode is empty or not a number, so the update dialog is skipped.
			int lastVersion = 0;
			try {
				if (!TextUtils.isEmpty(upgradeTO.getVersionCode())) {
					lastVersion = Integer.parseInt(upgradeTO.getVersionCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: currentVersion 12 and server "13" with a URL shows the dialog; "12" or an
			// empty URL goes to UpdateChecker.loadPicUrlsFromPrefs.
			if (lastVersion > currentVersion && !TextUtils.isEmpty(upgradeTO.getDownloadUrl())) {
				// May be null; then the dialog shows a default image, and the click listener takes
				// its no-adv path.
				final AdvTO adv32 = DatabaseUtil.getInstance(holder.context).getAdv(32);

				final ImageTextDialog dialog = new ImageTextDialog(holder.activity);
				dialog.setTitleText("游戏更新啦");
				dialog.getMessageView().setVisibility(View.GONE);
				if (null == adv32) {
					dialog.setImageResId(ResourceLookup.DrawableRes.dcnUpgradeDefaultImage);
				} else {
					dialog.loadImage(adv32.getImageUrl(), ResourceLookup.DrawableRes.dcnUpgradeImagePlaceholder);
				}
				final NetworkImageView imageView = dialog.getImageView();
				Resources res = holder.activity.getResources();
				int width = (int) res.getDimension(ResourceLookup.DimenRes.dcnUpgradeImageWidth);
				// Width comes from a dimension resource, while height is fixed at 138 dp converted
				// to pixels.
				int height = Util.dip2px(holder.context, 138);
				LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(width, height);
				imageLayoutParams.bottomMargin = Util.dip2px(holder.activity, 5);
				imageView.setLayoutParams(imageLayoutParams);
				dialog.getImageView().setOnClickListener(new UpgradeImageClickListener(this, adv32));
				// INVISIBLE rather than GONE keeps the button's space in the layout; the negative
				// button carries the update action.
				dialog.getPositiveButton().setVisibility(View.INVISIBLE);
				TextView hintTextview = dialog.getHintView();
				hintTextview.setVisibility(View.VISIBLE);
				String size = "";
				// A size of 0 or less leaves size empty, so the hint shows only the spaces between
				// the version and the update info.
				if (upgradeTO.getFileSize() > 0) {
					size = Formatter.formatFileSize(holder.context, upgradeTO.getFileSize());
				}
				hintTextview.setText("V" + upgradeTO.getVersionName() + "    " + size + "    " + upgradeTO.getUpdateInfo());
				dialog.setNegativeButton("马上更新", new UpgradeNowClickListener(this, upgradeTO, imageView, dialog));
				holder.showDialog(dialog, null);
				dialog.setCancelable(false);
			} else {
				holder.loadPicUrlsFromPrefs();
			}
		} else {
			holder.loadPicUrlsFromPrefs();
		}
	}
}
