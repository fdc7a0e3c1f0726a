/*
 * Focus listener that shows the content clear button only while contentInput has focus and holds
 * text, and sets it to GONE otherwise, matching the rule ContentLengthWatcher applies on edits.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ContentClearButtonFocusListener
  implements View.OnFocusChangeListener
{
	final LoginFragment loginFragment;

	ContentClearButtonFocusListener(LoginFragment loginFragment) {
		this.loginFragment = loginFragment;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if ((loginFragment.contentInput.getText().length() > 0) && (hasFocus)) {
			loginFragment.clearButton.setVisibility(View.VISIBLE);
		} else {
			loginFragment.clearButton.setVisibility(View.GONE);
		}
	}
}
