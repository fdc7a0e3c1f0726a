/*
 * Receives a parsed message-list response and keeps its page in the fragment's newMessages. It
 * then posts messageType to messageHandler, so the merge into the list happens on the UI thread.
 * When mode is 1 it also saves the page to the local database under the chat id. A response whose
 * code text is not "2000", or whose message list is empty, changes nothing.
 */
package com.dorrevik.fragment;

import android.os.Message;

import com.android.volley.Response;
import com.dorrevik.data.to.SiteMessageTO;
import com.dorrevik.db.DatabaseUtil;

/**
 * 聊天记录请求监听器。
 */
final class HistoryResponseListener implements Response.Listener<SiteMessageTO> {

  /** 加载到UI线程中的消息类型。 */
  private final int messageType;
  /** 请求的页码。 */
  private final int mode;

  /** 父类。 */
  final ChatFragment fragment;

  /**
   * @param messageType
   * @param mode
   */
  HistoryResponseListener(
      final ChatFragment fragment,
      final int messageType,
      final int mode) {

    this.fragment = fragment;
    this.messageType = messageType;
    this.mode = mode;
  }

  /**
   * 处理请求结果：通知UI线程，第一页时将消息入库。
   * 
   * @param response 请求返回结果。
   */
  private void handleResponse(final SiteMessageTO response) {

    // 错误码 2000 表示成功
    if (response.getCodeText().equals("2000")) {

      if (response == null) {
        return;
      }

      // 没有消息时不处理
      if (response.getData().getMessages().size() == 0) {
        return;
      }

      // 保存请求返回的消息
      fragment.newMessages = response.getData().getMessages();

      // 传递message到主线程中去
      Message returnMessage = fragment.messageHandler.obtainMessage();
      returnMessage.what = messageType;
      fragment.messageHandler.sendMessage(returnMessage);

      // The value 1 is the newest page, the one onCreateView and PollTask request, so only that
      // page is written to the database.
      if (mode == 1) {
        // 更新数据库
        DatabaseUtil.getInstance(fragment.appContext).saveMessages(
            fragment.newMessages, fragment.chatTarget.getChatId());
      }
    }
  }

  @Override
  public final void onResponse(final SiteMessageTO response) {

    handleResponse(response);

  }

}
