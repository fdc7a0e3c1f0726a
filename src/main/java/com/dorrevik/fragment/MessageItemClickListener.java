/*
 * Handles taps on a row of MessageFragment's message list. It ignores rapid repeat taps and
 * out-of-range positions, and logs the tapped message's type under the "IM" event. It then stores
 * the message as the fragment's currentMessage and asks the host to show fragment 1001 for type
 * 8888, or 1000 for any other type.
 */
package com.dorrevik.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;

/**
 * 消息列表项点击监听器。
 */
final class MessageItemClickListener implements AdapterView.OnItemClickListener {

  final MessageFragment fragment;

  /**
   * 创建消息列表项点击监听器。
   * 
   * @param fragment 父Fragment。
   */
  MessageItemClickListener(MessageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
      final int position, final long id) {
    // 防快速点击
    if (Util.isFastDoubleClick()) {
      return;
    }

    // 位置越界时不处理
    if (position < 0 || position > fragment.messages.size() - 1) {
      return;
    }

    // 统计消息中心某项
    // 参数说明：context 统计上下文
    // "IM"消息中心站内信点击
    // 该消息的类型id
    StatsManager.logEvent(fragment.appContext, "IM",
        "" + fragment.messages.get(position).getType());

    // 弹出详情
    if (fragment.messages.get(position).getType() == 8888) {
      if (fragment.host != null) {
        // With no host attached, nothing is shown and currentMessage stays unchanged.
        fragment.currentMessage = fragment.messages.get(position);
        fragment.host.showFragment(1001, fragment.currentMessage);
      }
    }
    else 
    if (fragment.host != null) {
      fragment.currentMessage = fragment.messages.get(position);
      fragment.host.showFragment(1000, fragment.currentMessage);
    }
  }


}
