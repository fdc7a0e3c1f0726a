/*
 * Text-change listener for the chat input. Only afterTextChanged acts: it calls
 * ChatFragment.updateSendButton, so the send button's colour and background follow whether the box
 * is empty after each edit.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 聊天输入框监听器。
 */
final class ChatInputWatcher implements TextWatcher {
  
  /**
   * 父类。
   */
  final ChatFragment parent;

  /**
   * @param parent
   */
  ChatInputWatcher(final ChatFragment parent) {
    this.parent = parent;
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start,
      final int count,
      final int after) {

  }

  @Override
  public void onTextChanged(final CharSequence s, final int start,
      final int before,
      final int count) {

  }

  @Override
  public void afterTextChanged(final Editable s) {

    parent.updateSendButton();
  }

};
