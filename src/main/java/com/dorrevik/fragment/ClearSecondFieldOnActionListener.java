/*
 * When the keyboard's Next action fires in the attached field, it empties LoginFragment's password
 * field. It returns false, which leaves the event unconsumed so the normal Next handling still
 * happens.
 */
package com.dorrevik.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ClearSecondFieldOnActionListener implements TextView.OnEditorActionListener {
    final LoginFragment fragment;

    ClearSecondFieldOnActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			fragment.passwordInput.setText("");
		}
		return false;
	}

}
