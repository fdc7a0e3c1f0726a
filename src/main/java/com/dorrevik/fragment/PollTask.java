package com.dorrevik.fragment;

import java.util.TimerTask;

/**
 * 轮询任务。
 */
final class PollTask extends TimerTask {

  /** 父类。 */
  private final ChatFragment fragment;

  /**
   * @param parent
   */
  PollTask(final ChatFragment parent) {
    this.fragment = parent;
  }

  @Override
  public final void run() {

    // 加载第一页新消息
    fragment.loadMessages(1, 1);
  }

}
