/*
 * Clear button for the account field: it empties the account text and blanks the avatar by setting
 * an empty image URL.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearAccountClickListener
  implements View.OnClickListener
{
  final LoginFragment fragment;

  ClearAccountClickListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.accountInput.setText("");
    this.fragment.avatarImage.setImageUrl("", null);
  }
}
