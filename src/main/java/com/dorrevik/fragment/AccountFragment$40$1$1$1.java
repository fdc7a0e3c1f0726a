package com.dorrevik.fragment;

import android.app.Activity;

import com.dorrevik.CallbackListener;
import com.dorrevik.data.to.UserTO;

/**
 * Runs after the advert with type 2 finishes and binds the user using the application context.
 */
final class AccountFragment$40$1$1$1
  implements CallbackListener
{
  final AccountFragment$40$1$1 advTask;
  private final Activity activity;
  private final UserTO user;

  AccountFragment$40$1$1$1(AccountFragment$40$1$1 paramTask, Activity paramActivity, UserTO paramUserTO)
  {
    this.advTask = paramTask;
    this.activity = paramActivity;
    this.user = paramUserTO;
  }

  @Override
  public final void callback(int paramInt, Object paramObject)
  {
    // Application context is used so the binding does not hold the activity.
    this.advTask.uiTask.task.fragment.finishLogin(this.user, false);
  }
}
