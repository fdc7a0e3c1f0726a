/*
 * Sends the typed text. An empty field only shows the button greyed out; otherwise the text is
 * shown at once as the user's own message and then POSTed to the server, with SendResponseListener
 * and SendErrorListener handling the outcome.
 */
package com.dorrevik.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.android.volley.toolbox.StringRequest;
import com.dorrevik.data.UrlBuilder;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.to.SiteMessageDetailListTO;
import com.dorrevik.util.ResourceIds;

/**
 * 发送按钮的点击监听
 *
 */
final class SendClickListener implements View.OnClickListener {
	final SiteMessageFragment fragment;

	SendClickListener(SiteMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Read before the field is cleared below, so the cleared field does not empty the content
		// that is sent.
		String content = fragment.inputField.getText().toString();
		if (TextUtils.isEmpty(fragment.inputField.getText())) {
			fragment.sendButton.setTextColor(Color.GRAY);
			fragment.sendButton.setBackgroundResource(ResourceIds.DrawableIds.send_button_disabled);
			return;
		} else {
			fragment.sendButton.setTextColor(Color.WHITE);
			fragment.sendButton.setBackgroundResource(ResourceIds.DrawableIds.send_button_enabled);
		}

		// Clearing fires InputWatcher, which greys the button out again through updateSendButton.
		fragment.inputField.setText("");
		SiteMessageDetailListTO message = new SiteMessageDetailListTO();
		// 0: 用户自己发送的消息
		message.setSendTag(0);
		message.setContent(content);
		// Index 0 is the newest entry, and the adapter shows the list reversed, so the echoed
		// message lands at the bottom; that is why the view scrolls there next.
		fragment.messages.add(0, message);
		fragment.adapter.notifyDataSetChanged();
		fragment.scrollToBottom();

		fragment.sendUri = UrlBuilder.buildSendMessageUrl(fragment.context, fragment.currentUser.getMid(), fragment.currentUser.getNickname(), fragment.chatInfo.getSenderMid(), fragment.chatInfo.getName(), content, fragment.currentUser.getAccessToken(), fragment.currentUser.getMid());

		// 1: POST
		StringRequest stringRequest = new StringRequest(1, fragment.sendUri.toString(),
				new SendResponseListener(this), new SendErrorListener(this));
		RequestDispatcher.addRequest(fragment.context, stringRequest);
	}
}
