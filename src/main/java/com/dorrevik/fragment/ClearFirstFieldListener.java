/*
 * Clears LoginFragment's account field and resets the avatar image to an empty URL, so no saved
 * user's picture stays shown.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearFirstFieldListener implements View.OnClickListener {
    final LoginFragment fragment;

    ClearFirstFieldListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View v) {
		fragment.accountInput.setText("");
		fragment.avatarImage.setImageUrl("", null);
	}

}
