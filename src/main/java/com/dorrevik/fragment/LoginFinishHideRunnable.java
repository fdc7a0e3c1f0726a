/*
 * First step of the post-login chain: if the fragment is attached, it queues on the UI thread a
 * task that hides the clip background layout, then a LoginFinishHintRunnable carrying the flag and
 * the user.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;

final class LoginFinishHideRunnable
  implements Runnable
{
  final LoginFragment loginFragment;
  private final boolean flag;
  private final UserTO user;

  LoginFinishHideRunnable(LoginFragment loginFragment, boolean flag, UserTO user)
  {
    this.loginFragment = loginFragment;
    this.flag = flag;
    this.user = user;
  }

  public final void run()
  {
    if (loginFragment.getActivity() == null) {
      return;
    }
    
    loginFragment.getActivity().runOnUiThread(new Runnable() {
      public void run() {
        loginFragment.clipBgLayout.setVisibility(View.INVISIBLE);
      }
    });
    // runOnUiThread runs at once when already on the UI thread and otherwise queues in call order,
    // so the layout is hidden before the hint step runs.
    loginFragment.getActivity().runOnUiThread(new LoginFinishHintRunnable(this, flag, user));
  }
}
