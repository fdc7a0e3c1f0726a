/*
 * Click handler that empties loginFragment.extraInput and changes no other field or avatar state.
 */
package com.dorrevik.fragment;

import android.view.View;

final class ClearExtraFieldClickListener implements View.OnClickListener
{
  final LoginFragment loginFragment;

  ClearExtraFieldClickListener(LoginFragment loginFragment)
  {
	  this.loginFragment = loginFragment;
  }

  public final void onClick(View v)
  {
	  loginFragment.extraInput.setText("");
  }
}
