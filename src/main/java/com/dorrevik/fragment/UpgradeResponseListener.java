/*
 * Handles the upgrade check response, dismissing the progress dialog first in every case. With
 * code 2000, a server version code above the current one and a download URL, it builds an upgrade
 * dialog with a banner, version text and an update button. In every other case it goes on to load
 * the start pictures.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.DialogBuilder;
import com.dorrevik.util.ResourceLookup.DimenRes;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.Util;

final class UpgradeResponseListener implements
		Response.Listener {
	final ActivityDialogHelper helper;
	private final int currentVersionCode;

	UpgradeResponseListener(ActivityDialogHelper helper,
			int versionCode) {
		this.helper = helper;
		this.currentVersionCode = versionCode;
	}

	@Override
	public final void onResponse(Object response) {
		UpgradeTO info = (UpgradeTO) response;
		this.helper.dismissProgressDialog();
		if ((info != null) && (info.getCode() == 2000L)) {
			// An empty or unparseable version string leaves 0, which fails the newer-version test
			// for any current code of 0 or more.
			int serverVersionCode = 0;
			try {
				if (!TextUtils.isEmpty(info.getVersionCode())) {
					serverVersionCode = Integer.parseInt(info.getVersionCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// no newer version or no download url: continue without the upgrade dialog
			if ((serverVersionCode <= this.currentVersionCode)
					|| (TextUtils.isEmpty(info.getDownloadUrl()))) {
				this.helper.loadStartPictures();
				return;
			}
			// The advertisement stored under id 32 supplies the banner; when none exists the
			// default banner is shown and a click opens the fallback link.
			AdvTO advClick = DatabaseUtil
					.getInstance(this.helper.appContext)
					.getAdv(32);

			DialogBuilder dialog = new DialogBuilder(
					this.helper.activity);
			dialog.setTitleText("游戏更新啦");
			dialog.getHeaderView()
					.setVisibility(8);
			if (advClick == null) {
				dialog.setDefaultImage(DrawableRes.dcnDefaultUpgradeBanner);
			} else {
				dialog.setImageUrl(advClick.getImageUrl(),
						DrawableRes.dcnAdvImagePlaceholder);
			}
			NetworkImageView picView = dialog.getImageView();
			// The banner spans the dialog width and is 138 dp tall with a 5 dp bottom margin, both
			// converted to pixels.
			int width = (int) this.helper.activity
					.getResources().getDimension(DimenRes.dcnDialogWidth);
			int height = Util.dip2px(
					this.helper.appContext, 138.0F);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					width, height);
			lp.bottomMargin = Util.dip2px(
					this.helper.activity, 5.0F);
			picView.setLayoutParams(lp);
			dialog.getImageView().setOnClickListener(
					new AdvClickListener(this, advClick));
			dialog.getContentView().setVisibility(4);
			TextView view = dialog.getInfoView();
			view.setVisibility(0);
			String s = "";
			// For version 1.2 this gives V1.2, four spaces, the formatted size, four spaces, then
			// the description; a size of 0 or less leaves the size slot empty.
			if (info.getFileSize() > 0L) {
				s = Formatter.formatFileSize(
						this.helper.appContext,
						info.getFileSize());
			}
			view.setText(new StringBuilder("V").append(info.getVersionName())
					.append("    ").append(s).append("    ")
					.append(info.getUpdateDesc()).toString());
			dialog.setButton(
					"马上更新",
					new UpgradeClickListener(this, info,
							picView, dialog));
			this.helper.showDialog(dialog, null);
			// Turning cancelable off means back and outside taps cannot close the upgrade dialog.
			dialog.setCancelable(false);
			return;
		}
		this.helper.loadStartPictures();
	}
}
