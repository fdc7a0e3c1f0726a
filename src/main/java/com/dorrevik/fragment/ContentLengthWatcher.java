/*
 * Text watcher for contentInput that, after each edit, toggles the clear button and refreshes the
 * character counter.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dorrevik.util.ResourceLookup;

final class ContentLengthWatcher implements TextWatcher {
	final LoginFragment loginFragment;

	ContentLengthWatcher(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Visibility follows the same focused-and-non-empty rule as the focus listener. The count is
	 * formatted through dcnInputLengthFormat, so typing "abc" passes 3 into the format string. The
	 * length is read from contentInput, not from the Editable argument.
	 */
	public void afterTextChanged(Editable s) {
		int textLength = loginFragment.contentInput.getText().length();
		if ((loginFragment.contentInput.isFocused()) && (textLength > 0)) {
			loginFragment.clearButton.setVisibility(View.VISIBLE);
		} else {
			loginFragment.clearButton.setVisibility(View.GONE);
		}
		String str1 = loginFragment.context
				.getString(ResourceLookup.StringRes.dcnInputLengthFormat,
						new Object[] { Integer.valueOf(textLength) });
		loginFragment.countText.setText(str1);
	}
}
