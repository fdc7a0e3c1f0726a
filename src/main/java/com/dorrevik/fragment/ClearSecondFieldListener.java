/*
 * Clears LoginFragment's password field and also resets the avatar image to an empty URL.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearSecondFieldListener implements View.OnClickListener {
    final LoginFragment fragment;

    ClearSecondFieldListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View v) {
		fragment.passwordInput.setText("");
		fragment.avatarImage.setImageUrl("", null);
	}

}
