/*
 * Click handler with the same behaviour: it calls loginFragment.finishActivity() and does nothing
 * else with the view or the fragment.
 */
package com.dorrevik.fragment;

import android.view.View;

final class FinishActivityClickListener2 implements View.OnClickListener {
  final LoginFragment loginFragment;

  FinishActivityClickListener2(LoginFragment loginFragment) {
	  this.loginFragment = loginFragment;
  }

  @Override
  public final void onClick(View v) {
	  loginFragment.finishActivity();
  }
}
