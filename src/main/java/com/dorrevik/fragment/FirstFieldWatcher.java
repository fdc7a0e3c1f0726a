/*
 * After each edit, asks LoginFragment.findMatchingUser for a user among the fragment's stored
 * accounts. On a match, ImageUtil loads that user's avatar URL into the avatar view, with the
 * default avatar resource passed along. With no match, the URL is cleared and the default avatar
 * resource is set. The before-change and on-change callbacks do nothing.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;

final class FirstFieldWatcher implements TextWatcher {
    final LoginFragment fragment;

    FirstFieldWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void afterTextChanged(Editable s) {
		UserTO u = fragment.findMatchingUser(fragment.accounts);
		
		if (u != null) {
			ImageUtil.displayImage(fragment.context, fragment.avatarImage, u.getAvatarUrl(),
					ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
		} else {
			fragment.avatarImage.setImageUrl("", null);
			fragment.avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int count, int after) {

	}

}
