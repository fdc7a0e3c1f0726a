/*
 * Handles a tap on the chat send button. With an empty input it only greys the button. Otherwise
 * it shows the typed text at once as the user's own message and queues a request that carries it
 * to the server. It reads and writes ChatFragment's package-private fields, so initViews must have
 * run before this listener is attached.
 */
package com.dorrevik.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.android.volley.toolbox.StringRequest;
import com.dorrevik.data.ApiEndpoints;
import com.dorrevik.data.request.RequestQueueHelper;
import com.dorrevik.data.to.SiteMessageDetailListTO;
import com.dorrevik.util.ResourceIds;

/**
 * 发送按钮点击监听器。
 */
final class SendClickListener implements View.OnClickListener {

  /** 父类。 */
  final ChatFragment parent;

  /**
   * @param parent
   */
  SendClickListener(final ChatFragment parent) {
    this.parent = parent;
  }

  @Override
  public final void onClick(final View v) {

    // input、send
    String inputString = parent.inputEditText.getText().toString();

    if (TextUtils.isEmpty(parent.inputEditText.getText())) {
      // 发送按钮
      parent.sendButton.setTextColor(Color.GRAY);
      parent.sendButton.setBackgroundResource(ResourceIds.drawable.send_disabled_bg);
    } else {
      // 发送按钮
      parent.sendButton.setTextColor(Color.WHITE);
      parent.sendButton.setBackgroundResource(ResourceIds.drawable.send_enabled_bg);
      // The text was already read into inputString above, so clearing the box here does not lose
      // what gets sent.
      parent.inputEditText.setText("");

      // 发送
      SiteMessageDetailListTO sendMsg = new SiteMessageDetailListTO();
      // 标记为本人消息
      sendMsg.setDirection(0);
      sendMsg.setContent(inputString);
      // Index 0 holds the newest message and the adapter draws the list reversed, so this row
      // appears last and scrollToBottom brings it into view.
      parent.messages.add(0, sendMsg);
      parent.adapter.notifyDataSetChanged();
      parent.scrollToBottom();

      // 请求地址
      parent.sendUri = ApiEndpoints.getSendMessageUri(parent.appContext, parent.currentUser.getUserId(),
          parent.currentUser.getUserName(), parent.chatTarget.getTargetId(), parent.chatTarget.getTitle(),
          inputString,
          parent.currentUser.getToken(), parent.currentUser.getUserId());

      StringRequest request = new StringRequest(1, 
          parent.sendUri.toString(), new SendResponseListener(this),
          new SendErrorListener(this));
      // 将请求加入队列
      RequestQueueHelper.addRequest(parent.appContext, request);
    }

  }

}
