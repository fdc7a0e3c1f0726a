/*
 * Handles a failed announcement request for LoginFragment: it hides progress, logs the error,
 * shows the clip background and empties the announcement view.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AnnouncementLoadErrorListener
  implements Response.ErrorListener
{
  final LoginFragment fragment;

  AnnouncementLoadErrorListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onErrorResponse(VolleyError paramVolleyError)
  {
    // A detached fragment has no activity, so the UI is left untouched.
    if (this.fragment.getActivity() == null)
      return;
    this.fragment.dismissProgress();
    paramVolleyError.printStackTrace();
    this.fragment.clipBgLayout.setVisibility(View.VISIBLE);
    this.fragment.announcementView.setMessages(null);
  }
}
