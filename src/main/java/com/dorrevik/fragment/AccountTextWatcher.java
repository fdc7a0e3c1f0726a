/*
 * Refreshes the login avatar after each edit: it asks the parent LoginFragment for a user matching
 * its stored accounts and shows that user's avatar URL with the default drawable as fallback, or
 * resets the image to that default when nothing matches.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;

/** 昵称输入监听 */
final class AccountTextWatcher implements TextWatcher {
    final LoginFragment fragment;           // 父fragment的引用

    AccountTextWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        UserTO result = fragment.findMatchingUser(fragment.accounts);
        if (result != null) {
            ImageUtil.displayImage(fragment.context, fragment.avatarImage, result.getAvatarUrl(), ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
        } else {
            // Clearing the URL before setting the default resource keeps an avatar from an earlier
            // match from staying on screen.
            fragment.avatarImage.setImageUrl("", null);
            fragment.avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
        }
    }
}
