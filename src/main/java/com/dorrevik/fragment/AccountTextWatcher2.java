/*
 * Keeps the avatar in step with the typed account: once an edit finishes, the parent LoginFragment
 * is asked for a user matching its stored accounts, and that user's avatar is loaded with the
 * default drawable as fallback, or the image is reset to the default when nothing matches.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;

final class AccountTextWatcher2 implements TextWatcher {
    final LoginFragment fragment;           // 父fragment的引用

    AccountTextWatcher2(LoginFragment fragment) {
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
            // The empty URL replaces an avatar shown earlier before the default resource is
            // applied, so a non-matching entry does not keep the last user's picture.
            fragment.avatarImage.setImageUrl("", null);
            fragment.avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
        }
    }
}
