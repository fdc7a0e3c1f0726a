/*
 * Runnable posted by LoginFinishHintRunnable that calls Util.showAdv with the activity, the value
 * 2 and a LoginFinishAdvCallback, whose callback then finishes the login for the same user.
 */
package com.dorrevik.fragment;

import android.app.Activity;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Util;

final class LoginFinishAdvRunnable
  implements Runnable
{
  final LoginFinishHintRunnable outer;
  private final Activity activity;
  private final UserTO user;

  LoginFinishAdvRunnable(LoginFinishHintRunnable outer, Activity activity, UserTO user)
  {
	  this.outer = outer;
	  this.activity = activity;
	  this.user = user;
  }

  public final void run()
  {
	  Util.showAdv(activity, 2, new LoginFinishAdvCallback(this, activity, user));
  }
}
