package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.util.Util;

/**
 * 标题栏点击监听器。
 */
final class RefreshClickListener implements View.OnClickListener {

  /** 父类。 */
  final ChatFragment parent;

  /**
   * @param parent
   */
  RefreshClickListener(final ChatFragment parent) {
    this.parent = parent;
  }

  @Override
  public final void onClick(final View v) {

    // 有网络时标记已读
    if (Util.checkNet(parent.appContext)) {
      // 轮询取消
      parent.pollTimer.cancel();
      parent.markAsRead();
    }

    if (parent.host != null) {
      parent.host.close();
    }

  }

}
