/*
 * Runs after the hint step's delay and calls Util.showAdv with argument 2 for the activity. It
 * hands over a callback carrying the same activity and user, so login can finish afterwards.
 */
package com.dorrevik.fragment;

import android.app.Activity;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Util;

final class PostLoginAdvRunnable
  implements Runnable
{
  final PostLoginHintRunnable uiTask;
  private final Activity activity;
  private final UserTO user;

  PostLoginAdvRunnable(PostLoginHintRunnable paramTask, Activity paramActivity, UserTO paramUserTO)
  {
    this.uiTask = paramTask;
    this.activity = paramActivity;
    this.user = paramUserTO;
  }

  @Override
  public final void run()
  {
    Util.showAdv(this.activity, 2, new PostLoginAdvCallback(this, this.activity, this.user));
  }
}
