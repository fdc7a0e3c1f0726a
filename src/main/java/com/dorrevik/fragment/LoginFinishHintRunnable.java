/*
 * Middle step of the post-login chain: it may show a security or password hint, then schedules
 * LoginFinishAdvRunnable on the fragment handler.
 */
package com.dorrevik.fragment;

import android.support.v4.app.FragmentActivity;

import com.dorrevik.data.to.UserTO;

final class LoginFinishHintRunnable
  implements Runnable
{
  final LoginFinishHideRunnable outer;
  private final boolean flag;
  private final UserTO user;

  LoginFinishHintRunnable(LoginFinishHideRunnable outer, boolean flag, UserTO user)
  {
	  this.outer = outer;
	  this.flag = flag;
	  this.user = user;
  }

  public final void run()
  {
	  // This is checked again because the step runs later on the UI thread, and the fragment may
	  // have detached in the meantime.
	  if (outer.loginFragment.getActivity() == null) {
		  return;
	  }
	  
	  int delayMillis = 0;
      FragmentActivity activity = outer.loginFragment.getActivity();
      boolean fastLoginDone = false;
      if (flag)
      {
        fastLoginDone = outer.loginFragment.checkSecurityHint(user);
      }
      boolean phoneLoginDone = false;
      // The security hint is tried only when flag is true, and the password hint only when no
      // security hint was shown.
      if (!fastLoginDone) {
        phoneLoginDone = outer.loginFragment.checkPasswordHint(user);
      }
      // If a hint was shown, the ad step waits 30000 ms; if not, the activity is finished and the
      // ad step is posted with no delay.
      if ((fastLoginDone) || (phoneLoginDone))
      {
        delayMillis = 30000;
      }
      else
      {
        outer.loginFragment.finishActivity();
      }
      
      // 等待加载广告
      outer.loginFragment.handler.postDelayed(new LoginFinishAdvRunnable(this, activity, user), delayMillis);
  }
}
