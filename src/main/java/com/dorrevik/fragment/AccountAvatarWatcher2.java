/*
 * Syncs the avatar with typed input. Each finished edit looks up a matching user in the fragment's
 * account list; a match loads that avatar with the default drawable as fallback, and no match
 * shows the default image.
 */
package com.dorrevik.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;

final class AccountAvatarWatcher2
  implements TextWatcher
{
  final LoginFragment fragment;

  AccountAvatarWatcher2(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    UserTO localUserTO = this.fragment.findMatchingUser(this.fragment.accounts);
    if (localUserTO != null)
    {
      ImageUtil.displayImage(this.fragment.appContext, this.fragment.avatarImage, localUserTO.getAvatarUrl(), ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
      return;
    }
    // The URL is cleared before the default is set, so an older avatar cannot stay visible.
    this.fragment.avatarImage.setImageUrl("", null);
    this.fragment.avatarImage.setDefaultImageResId(ResourceLookup.DrawableRes.dcnDefaultAvatar);
  }

  /**
   * Only afterTextChanged reacts; TextWatcher requires this callback and the next, so they stay
   * empty.
   */
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
