/*
 * Click handler that only finishes the login activity through loginFragment.finishActivity(), with
 * no other state change.
 */
package com.dorrevik.fragment;

import android.view.View;

final class FinishActivityClickListener implements View.OnClickListener {
  final LoginFragment loginFragment;

  FinishActivityClickListener(LoginFragment loginFragment) {
	  this.loginFragment = loginFragment;
  }

  @Override
  public final void onClick(View paramView) {
	  loginFragment.finishActivity();
  }
}
