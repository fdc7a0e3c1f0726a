package com.dorrevik.fragment;

import android.content.Context;
import android.view.View;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.DlappLauncher;

/**
 * 针对更新的对话框广告位
 */
final class UpgradeAdClickListener implements View.OnClickListener {
  final UpgradeFragment fragment;

  UpgradeAdClickListener(final UpgradeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final View view) {
    // The URL carries this app's package name and the app id, appended as they are, without
    // encoding.
    final Context context = fragment.context;
    String appid = Dorrevik.getAppId();
    String pkgname = context.getPackageName();
    DlappLauncher.openDlappUrl(
      context,
      "dlapp://com.diguayouxi/gamedetail?pkgName="
        + pkgname
        + "&resType=5"
        + "&resId="
        + appid
    );
  }
}
