/*
 * Back button handler: when a host is attached, it asks the host to show the fragment identified
 * by 1002, with no argument.
 */
package com.dorrevik.fragment;

import android.view.View;

/**
 * 返回按钮监听器。
 */
final class CallbackClickListener implements View.OnClickListener {

  /** 父类。 */
  final ChatFragment parent;

  /**
   * @param parent
   */
  CallbackClickListener(final ChatFragment parent) {
    this.parent = parent;
  }

  @Override
  public final void onClick(final View v) {

    if (parent.host != null) {
      parent.host.showFragment(1002, null);
    }
  }

}
