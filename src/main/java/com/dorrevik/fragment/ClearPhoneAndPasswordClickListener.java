/*
 * On click, clears both the phone field and the registration password field, resetting that pair
 * in one step.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearPhoneAndPasswordClickListener
  implements View.OnClickListener
{
  final LoginFragment fragment;

  ClearPhoneAndPasswordClickListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.phoneInput.setText("");
    this.fragment.registerPasswordInput.setText("");
  }
}
