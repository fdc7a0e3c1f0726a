/*
 * On click it closes the LoginFragment, then opens the user's web URL in a web view, with its
 * title taken from a string resource.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.util.ResourceLookup;

final class UserWebPageClickListener2
  implements View.OnClickListener
{
  final LoginFragment fragment;
  private final UserTO user;

  UserWebPageClickListener2(LoginFragment paramAccountFragment, UserTO paramUserTO)
  {
    this.fragment = paramAccountFragment;
    this.user = paramUserTO;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.close();
    // The URL is fetched when clicked, not when the listener is created.
    String str = this.user.getWebUrl();
    Util.openWebView(this.fragment.getAppContext(), str, this.fragment.getString(ResourceLookup.StringRes.dcnWebPageTitle));
  }
}
