/*
 * Hint step after login, posted to the UI thread. It may report a security hint, then a password
 * hint, and always ends by scheduling the advert step on the fragment's handler while the fragment
 * is attached.
 */
package com.dorrevik.fragment;

import android.support.v4.app.FragmentActivity;

import com.dorrevik.data.to.UserTO;

final class PostLoginHintRunnable
  implements Runnable
{
  final PostLoginRunnable task;
  private final boolean showAdvert;
  private final UserTO user;

  PostLoginHintRunnable(PostLoginRunnable paramTask, boolean paramBoolean, UserTO paramUserTO)
  {
    this.task = paramTask;
    this.showAdvert = paramBoolean;
    this.user = paramUserTO;
  }

  @Override
  public final void run()
  {
    if (this.task.fragment.getActivity() != null)
    {
      FragmentActivity localFragmentActivity = this.task.fragment.getActivity();
      boolean bool1 = false;
      // The security check runs only when the advert flag is set; a true result skips the password
      // check.
      if (this.showAdvert)
        bool1 = this.task.fragment.checkSecurityHint(this.user);
      boolean bool2 = false;
      if (!bool1)
        bool2 = this.task.fragment.checkPasswordHint(this.user);
      // delay the next step when an advert or a notice was shown
      int i = 0;
      // When neither check reports true, the fragment closes and the advert step is posted with
      // zero delay; otherwise it waits 30000 ms.
      if ((!bool1) && (!bool2))
        this.task.fragment.close();
      else
        i = 30000;
      // The activity captured above is passed on, so the advert step does not query the fragment
      // again.
      this.task.fragment.handler.postDelayed(new PostLoginAdvRunnable(this, localFragmentActivity, this.user), i);
    }
  }
}
