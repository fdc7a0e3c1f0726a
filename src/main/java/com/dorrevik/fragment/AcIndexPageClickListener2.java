/*
 * Has the same click behaviour as AcIndexPageClickListener: it finishes the login activity, then
 * shows the page at user.getAcIndex() in a web view titled with dcnAcIndexTitle.
 */
package com.dorrevik.fragment;

import android.view.View;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

final class AcIndexPageClickListener2 implements View.OnClickListener {
  final LoginFragment loginFragment;
  private final UserTO user;

  AcIndexPageClickListener2(LoginFragment loginFragment, UserTO user) {
	  this.loginFragment = loginFragment;
	  this.user = user;
  }
	
  public final void onClick(View v) {
	  loginFragment.finishActivity();
	  String acIndex = user.getAcIndex();
	  
	  // The title is resolved from the fragment after finishActivity has been called, and the web
	  // view opens on the context from getAppContext.
	  String title = loginFragment.getString(ResourceLookup.StringRes.dcnAcIndexTitle);
	  Util.openWebView(loginFragment.getAppContext(), acIndex, title);
  }
}
