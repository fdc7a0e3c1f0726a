package com.dorrevik.fragment;

import java.util.TimerTask;

/**
 * 轮询任务。
 */
final class PollTask extends TimerTask {

  /** 父类。 */
  private final ChatFragment fragment;
  /** The older chat page, which polls through this task too; null for ChatFragment. */
  private SiteMessageFragment siteFragment;

  /**
   * @param parent
   */
  PollTask(final ChatFragment parent) {
    this.fragment = parent;
  }

  PollTask(final SiteMessageFragment parent) {
    this((ChatFragment) null);
    this.siteFragment = parent;
  }

  @Override
  public final void run() {
    if (siteFragment != null) {
      // 第1页，1: 新消息添加在消息列表开头
      siteFragment.loadMessages(1, 1);
      return;
    }

    // 加载第一页新消息
    fragment.loadMessages(1, 1);
  }

}
