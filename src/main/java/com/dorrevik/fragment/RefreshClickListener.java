package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.util.Util;

/**
 * 标题栏点击监听器。
 */
final class RefreshClickListener implements View.OnClickListener {

  /** 父类。 */
  final ChatFragment parent;
  /** The older chat page's back header, which this listener serves too; null for ChatFragment. */
  private SiteMessageFragment siteFragment;

  /**
   * @param parent
   */
  RefreshClickListener(final ChatFragment parent) {
    this.parent = parent;
  }

  RefreshClickListener(final SiteMessageFragment fragment) {
    this((ChatFragment) null);
    this.siteFragment = fragment;
  }

  @Override
  public final void onClick(final View v) {
    if (siteFragment != null) {
      // The poll stops and the read receipt goes out only with a network; the page closes anyway.
      if (Util.checkNet(siteFragment.context)) {
        siteFragment.pollTimer.cancel();
        siteFragment.sendReadReceipt();
      }
      siteFragment.finishActivity();
      return;
    }

    // 有网络时标记已读
    if (Util.checkNet(parent.appContext)) {
      // 轮询取消
      parent.pollTimer.cancel();
      parent.markAsRead();
    }

    if (parent.host != null) {
      parent.host.finishActivity();
    }

  }

}
