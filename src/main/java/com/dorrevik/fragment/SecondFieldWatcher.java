/*
 * Keeps the avatar in step with text edits: after each change it asks the fragment for a saved
 * user from its accounts list and shows that user's avatar, or else the default one.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;

/**
 * Same behaviour as FirstFieldWatcher: it looks up by accountField, whatever the edited field is.
 */
final class SecondFieldWatcher implements TextWatcher {
    final LoginFragment fragment;

    SecondFieldWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void afterTextChanged(Editable s) {
		UserTO u = fragment.findMatchingUser(fragment.accounts);
		
		// With no match, the URL is emptied and the default image set, so an earlier user's avatar
		// does not stay shown.
		if (u != null) {
			ImageUtil.displayImage(fragment.context, fragment.avatarImage, u.getAvatarUrl(),
					ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
		} else {
			fragment.avatarImage.setImageUrl("", null);
			fragment.avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
		}
	}

	/**
	 * Only the finished text is used, so both of these hooks do nothing.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int count, int after) {

	}

}
