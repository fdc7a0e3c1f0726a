/*
 * First step after login: it queues two tasks through runOnUiThread, first hiding the clip
 * background, then running the hint step with the same advert flag and user.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;

final class PostLoginRunnable
  implements Runnable
{
  final LoginFragment fragment;
  private final boolean showAdvert;
  private final UserTO user;

  PostLoginRunnable(LoginFragment paramAccountFragment, boolean paramBoolean, UserTO paramUserTO)
  {
    this.fragment = paramAccountFragment;
    this.showAdvert = paramBoolean;
    this.user = paramUserTO;
  }

  @Override
  public final void run()
  {
    // A null activity means the fragment is detached, so both UI tasks are skipped.
    if (this.fragment.getActivity() != null)
    {
      this.fragment.getActivity().runOnUiThread(new Runnable() {
        public void run() {
          fragment.clipBgLayout.setVisibility(View.INVISIBLE);
        }
      });
      this.fragment.getActivity().runOnUiThread(new PostLoginHintRunnable(this, this.showAdvert, this.user));
    }
  }
}
