/*
 * Text watcher that refreshes the avatar after each edit by looking up a saved account with
 * loginFragment.findMatchingUser(accounts).
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceLookup;

final class LoginAvatarWatcher implements TextWatcher {
  final LoginFragment loginFragment;

  LoginAvatarWatcher(LoginFragment loginFragment) {
    this.loginFragment = loginFragment;
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence,
      int paramInt1, int paramInt2, int paramInt3) {}

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1,
      int paramInt2, int paramInt3) {}

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    // The lookup reads fragment state rather than the Editable. A match loads that user's avatar
    // through ImageLoaders with dcnDefaultAvatar as the fallback. No match replaces the image URL
    // with an empty one and a null loader, then sets dcnDefaultAvatar as the default resource.
    UserTO userTO = loginFragment.findMatchingUser(loginFragment.accounts);
    if (userTO != null) {
    	ImageLoaders.displayImage(loginFragment.context, loginFragment.avatarImage, userTO.getAvatar(), ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
    } else {
    	loginFragment.avatarImage.setImageUrl("", null);
    	loginFragment.avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
    }
  }
}
