/*
 * Text watcher with the same effect as LoginAvatarWatcher: after every edit it re-runs
 * findMatchingUser over loginFragment.accounts and updates avatarImage.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceLookup;

final class LoginAvatarWatcher2 implements TextWatcher {
  final LoginFragment loginFragment;

  LoginAvatarWatcher2(LoginFragment loginFragment) {
    this.loginFragment = loginFragment;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public final void afterTextChanged(Editable s) {
    // With a match, the user's avatar URL is displayed with dcnDefaultAvatar as the placeholder.
    // Without one, the URL is emptied with a null loader and dcnDefaultAvatar becomes the default
    // resource.
    UserTO userTO = loginFragment.findMatchingUser(loginFragment.accounts);
    if (userTO != null) {
    	ImageLoaders.displayImage(loginFragment.context, loginFragment.avatarImage, userTO.getAvatar(), ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
    } else {
    	loginFragment.avatarImage.setImageUrl("", null);
    	loginFragment.avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
    }
  }
}
