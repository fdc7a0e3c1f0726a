/*
 * Handles a click by finishing the login activity, then opening the URL from user.getAcIndex() in
 * a web view titled with the dcnAcIndexTitle string.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class AcIndexPageClickListener implements View.OnClickListener
{
  final LoginFragment loginFragment;
  private final UserTO user;

  AcIndexPageClickListener(LoginFragment loginFragment, UserTO user)
  {
	  this.loginFragment = loginFragment;
	  this.user = user;
  }

  public final void onClick(View paramView)
  {
	  // The activity is finished first, and the web view then opens on
	  // loginFragment.getAppContext() rather than on that activity.
	  loginFragment.finishActivity();
	  String acIndex = user.getAcIndex();
	  Util.openWebView(loginFragment.getAppContext(), acIndex, loginFragment.getString(ResourceLookup.StringRes.dcnAcIndexTitle));
  }
}
