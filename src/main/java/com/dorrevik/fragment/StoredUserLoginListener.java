/*
 * Success path of a login with a stored user. The response code chooses between completing login,
 * switching the open dialog to verify mode, or showing an error toast. While the fragment is
 * attached, progress is dismissed after any of these branches.
 */
package com.dorrevik.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResourceLookup;

final class StoredUserLoginListener
  implements Response.Listener<BaseTO>
{
  final LoginFragment fragment;
  private final UserTO user;
  private final boolean showAdvert;

  StoredUserLoginListener(LoginFragment paramAccountFragment, UserTO paramUserTO, boolean paramBoolean)
  {
    this.fragment = paramAccountFragment;
    this.user = paramUserTO;
    this.showAdvert = paramBoolean;
  }

  @Override
  public final void onResponse(BaseTO paramBaseTO)
  {
    if (this.fragment.getActivity() == null)
      return;
    // Code 2000 closes the dialog if showing, records the user as current, then completes login
    // with the advert flag.
    if ((paramBaseTO != null) && (paramBaseTO.getCode() == 2000L))
    {
      if ((this.fragment.closeTestDialog != null) && (this.fragment.closeTestDialog.isShowing()))
        this.fragment.closeTestDialog.dismiss();
      this.fragment.currentUser = this.user;
      this.fragment.completeLogin(this.user, this.showAdvert);
    }
    else if ((paramBaseTO != null) && (paramBaseTO.getCode() == 3052L))
    {
      // Code 3052 acts only while the dialog is showing; otherwise nothing visible happens besides
      // dismissing progress.
      if ((this.fragment.closeTestDialog != null) && (this.fragment.closeTestDialog.isShowing()))
        this.fragment.closeTestDialog.showVerifyMode();
    }
    else
    {
      // A null body or an empty message falls back to the generic request-failed string.
      String str = paramBaseTO == null ? null : paramBaseTO.getMsg();
      if (TextUtils.isEmpty(str))
        str = this.fragment.appContext.getString(ResourceLookup.StringRes.dcnRequestFailed);
      Toast localToast = Toast.makeText(this.fragment.appContext, str, Toast.LENGTH_SHORT);
      localToast.setGravity(Gravity.CENTER, 0, 0);
      localToast.show();
    }
    this.fragment.dismissProgress();
  }
}
