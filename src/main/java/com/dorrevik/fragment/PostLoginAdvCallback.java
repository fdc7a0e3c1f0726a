/*
 * Last link of the post-login chain: when the callback handed to the advert display fires, it
 * walks up through the advert and hint tasks to the LoginFragment. It then finishes login for the
 * stored user with false, ignoring the callback's code and payload.
 */
package com.dorrevik.fragment;

import android.app.Activity;

import com.dorrevik.CallbackListener;
import com.dorrevik.data.to.UserTO;

final class PostLoginAdvCallback
  implements CallbackListener
{
  final PostLoginAdvRunnable advTask;
  private final Activity activity;
  private final UserTO user;

  PostLoginAdvCallback(PostLoginAdvRunnable paramTask, Activity paramActivity, UserTO paramUserTO)
  {
    this.advTask = paramTask;
    this.activity = paramActivity;
    this.user = paramUserTO;
  }

  @Override
  public final void callback(int paramInt, Object paramObject)
  {
    this.advTask.uiTask.task.fragment.finishLogin(this.user, false);
  }
}
