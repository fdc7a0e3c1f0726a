/*
 * Text watcher that restyles the send button after every edit, including the clear after a send;
 * only afterTextChanged does anything.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本监听器
 *
 */
final class InputWatcher implements TextWatcher {

	final SiteMessageFragment fragment;

	InputWatcher(SiteMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		fragment.updateSendButton();
	}
}
