/*
 * Handles the send button for three chat screens: MessageChatFragment through its own constructor,
 * and ChatFragment or SiteMessageFragment through constructors that leave fragment null and set
 * the matching field instead. Each path reads the input, stops on empty text, clears the field,
 * inserts the text at index 0 of the page's messages as the user's own message, refreshes and
 * scrolls, then POSTs it (Volley method 1) to a URL from RequestUrls.sendMessageUrl. The
 * MessageChatFragment path parses the reply itself and toasts on known error codes; the other two
 * hand reply and error to SendResponseListener and SendErrorListener.
 */
package com.dorrevik.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.SiteMessageDetailListTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SendClickListener implements View.OnClickListener {


    /**
     * Target page when built with the first constructor; null for the other two, whose page sits
     * in chatFragment or siteFragment.
     */
    final MessageChatFragment fragment;

    SendClickListener(MessageChatFragment fragment)
    {
        this.fragment = fragment;
    }

    /** The older chat pages, which send through this listener too; null for MessageChatFragment. */
    private ChatFragment chatFragment;
    private SiteMessageFragment siteFragment;

    SendClickListener(ChatFragment fragment) {
        // Delegating with a typed null picks the MessageChatFragment constructor, so fragment is
        // null and only chatFragment identifies the page.
        this((MessageChatFragment) null);
        chatFragment = fragment;
    }

    SendClickListener(SiteMessageFragment fragment) {
        this((MessageChatFragment) null);
        siteFragment = fragment;
    }

    /** The context of the older page that sent, for SendErrorListener. */
    Context context() {
        // Returns chatFragment's appContext when set, else siteFragment's context.
        return chatFragment != null ? chatFragment.appContext : siteFragment.context;
    }

    @Override
    public final void onClick(View v) {
                // Each instance is built by one constructor, so at most one of the two older-page
                // fields is set and the order of these checks does not matter.
                if (chatFragment != null) {
                    sendFromChat(chatFragment);
                    return;
                }
                if (siteFragment != null) {
                    sendFromSite(siteFragment);
                    return;
                }
                String sendStr = fragment.inputEditText  // edittext输入框包括换行符
                        .getText().toString();
                // An empty field only greys the button; nothing is added or sent.
                if (TextUtils.isEmpty(fragment.inputEditText  //如果是空字符串
                        .getText())) {
                    fragment.sendButton   //那么发送按钮字体变灰
                            .setTextColor(Color.GRAY);
                    fragment.sendButton
                            .setBackgroundResource(ResourceLookup.DrawableRes.dcnSendButtonDisabled);
                } else {
                    fragment.sendButton
                            .setTextColor(Color.WHITE);
                    fragment.sendButton
                            .setBackgroundResource(ResourceLookup.DrawableRes.dcnSendButtonEnabled);
                    // Clearing the field fires the fragment's TextWatcher, whose updateSendButton
                    // call greys the button right after the white styling above.
                    fragment.inputEditText
                            .setText("");
                    // 本地显示发送的信息
                    SiteMessageDetailListTO lastMsg = new SiteMessageDetailListTO();
                    // Role 0 is TYPE_SELF, so the row draws on the user's side; it goes to index
                    // 0, the newest end, and stays even if the send later fails.
                    lastMsg.setRole(0);
                    lastMsg.setContent(sendStr);
                    fragment.messages.add(0, lastMsg);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.scrollToBottom();
                    // 发送消息
                    fragment.sendUri = RequestUrls.sendMessageUrl(
                            fragment.context, fragment.currentUser.getUserId(),
                            fragment.currentUser.getToken(), fragment.centerMessage.getTime(),
                            fragment.centerMessage.getTitle(),
                            sendStr, fragment.currentUser.getSessionId(),
                            fragment.currentUser.getUserId());

                    // 1 = POST
                    StringRequest request = new StringRequest(1,
                            fragment.sendUri.toString(), new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                response = response.trim();
                                // Keeps the last substring that starts with '{' and ends with a
                                // digit followed by '}', so a wrapped reply such as
                                // callback({"resultCode":0}) is reduced to {"resultCode":0}; with
                                // no match the trimmed text is parsed as is.
                                Matcher matcher = Pattern.compile("\\{{1}.*\\d\\}{1}").matcher(response);
                                while(matcher.find())
                                {
                                    response = matcher.group();
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    int resultCode = jsonObject
                                            .getInt("resultCode");
                                    // 0 is success and stays silent; 1, 200, 201 and 202 each show
                                    // a toast, and other codes are ignored. A missing resultCode
                                    // or unparsable text ends in the JSONException handler with
                                    // only a stack trace.
                                    switch (resultCode) {
                                        case 0:
                                            break;
                                        case 1:
                                            Util.showToast(fragment.context, "SessionId错误");
                                            break;
                                        case 200:
                                            Util.showToast(fragment.context, "标题超过最大长度");
                                            break;
                                        case 201:
                                            Util.showToast(fragment.context, "内容超过最大长度");
                                            break;
                                        case 202:
                                            Util.showToast(fragment.context, "非法词汇");
                                            break;

                                        default:
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure shows a toast; the locally added message is not
                            // removed.
                            Util.showToast(fragment.context, "发送失败");
                        }
                    });

                    RequestManager.addRequest(fragment.context, request);
                }
            }

    /** ChatFragment's send: shown at once as the user's own message, then posted; the reply is not read. */
    private void sendFromChat(ChatFragment parent) {
        String inputString = parent.inputEditText.getText().toString();
        // Runs before the empty check, so the button look is refreshed even when the click is
        // ignored.
        parent.updateSendButton();
        if (TextUtils.isEmpty(inputString)) {
            return;
        }
        // The text was already copied into inputString, which feeds both the local row and the
        // URL.
        parent.inputEditText.setText("");
        SiteMessageDetailListTO sendMsg = new SiteMessageDetailListTO();
        // 标记为本人消息
        sendMsg.setDirection(0);
        sendMsg.setContent(inputString);
        parent.messages.add(0, sendMsg);
        parent.adapter.notifyDataSetChanged();
        parent.scrollToBottom();
        parent.sendUri = RequestUrls.sendMessageUrl(parent.appContext, parent.currentUser.getUserId(),
                parent.currentUser.getUserName(), parent.chatTarget.getTargetId(), parent.chatTarget.getTitle(),
                inputString, parent.currentUser.getToken(), parent.currentUser.getUserId());
        // Method 1 is POST; the reply and error listeners receive this instance rather than the
        // page.
        StringRequest request = new StringRequest(1, parent.sendUri.toString(),
                new SendResponseListener(this), new SendErrorListener(this));
        RequestManager.addRequest(parent.appContext, request);
    }

    /** SiteMessageFragment's send, the same steps with that page's names. */
    private void sendFromSite(SiteMessageFragment parent) {
        String content = parent.inputField.getText().toString();
        // Same order as sendFromChat: refresh the button, skip empty text, clear, show locally,
        // then post.
        parent.updateSendButton();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        parent.inputField.setText("");
        SiteMessageDetailListTO message = new SiteMessageDetailListTO();
        // 0: 用户自己发送的消息
        message.setSendTag(0);
        message.setContent(content);
        parent.messages.add(0, message);
        parent.adapter.notifyDataSetChanged();
        parent.scrollToBottom();
        parent.sendUri = RequestUrls.sendMessageUrl(parent.context, parent.currentUser.getMid(),
                parent.currentUser.getNickname(), parent.chatInfo.getSenderMid(), parent.chatInfo.getName(),
                content, parent.currentUser.getAccessToken(), parent.currentUser.getMid());
        StringRequest request = new StringRequest(1, parent.sendUri.toString(),
                new SendResponseListener(this), new SendErrorListener(this));
        RequestManager.addRequest(parent.context, request);
    }
        }
