/*
 * Error path of a login with a stored user: while the fragment is attached, it hides progress and
 * shows a short toast with the generic request-failed string.
 */
package com.dorrevik.fragment;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.util.ResourceLookup;

final class StoredUserLoginErrorListener
  implements Response.ErrorListener
{
  final LoginFragment fragment;

  StoredUserLoginErrorListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onErrorResponse(VolleyError paramVolleyError)
  {
    if (this.fragment.getActivity() == null)
      return;
    this.fragment.dismissProgress();
    Toast localToast = Toast.makeText(this.fragment.appContext, this.fragment.appContext.getString(ResourceLookup.StringRes.dcnRequestFailed), Toast.LENGTH_SHORT);
    // Gravity CENTER with zero offsets puts the toast mid-screen instead of at the default
    // position.
    localToast.setGravity(Gravity.CENTER, 0, 0);
    localToast.show();
  }
}
