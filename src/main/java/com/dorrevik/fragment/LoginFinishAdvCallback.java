/*
 * Callback handed to Util.showAdv that completes the login once the ad step reports back.
 */
package com.dorrevik.fragment;

import android.app.Activity;

import com.dorrevik.CallbackListener;
import com.dorrevik.data.to.UserTO;

final class LoginFinishAdvCallback
  implements CallbackListener
{
  final LoginFinishAdvRunnable outer;
  private final Activity activity;
  private final UserTO user;

  LoginFinishAdvCallback(LoginFinishAdvRunnable outer, Activity activity, UserTO user)
  {
	  this.outer = outer;
	  this.activity = activity;
	  this.user = user;
  }

  /**
   * resultCode and resultData are ignored; the call walks outer through the hint and hide
   * runnables to the fragment and calls finishLogin with false.
   */
  public final void callback(int resultCode, Object resultData)
  {
	  outer.outer.outer.loginFragment.finishLogin(user, false);
  }
}
