/*
 * Clears the password field on click and also blanks the avatar image by giving it an empty URL.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearPasswordClickListener
  implements View.OnClickListener
{
  final LoginFragment fragment;

  ClearPasswordClickListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.passwordInput.setText("");
    this.fragment.avatarImage.setImageUrl("", null);
  }
}
