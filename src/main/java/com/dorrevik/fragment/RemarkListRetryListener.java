/*
 * Handles the response to a request for all user remarks. On failure it schedules a fresh remark
 * request through the fragment's handler. On success it stores each remark in the fragment's
 * static map and broadcasts a refresh action.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.RemarkListTO;

import java.util.List;

final class RemarkListRetryListener
  implements Response.Listener
{
  final LoginFragment fragment;

  RemarkListRetryListener(LoginFragment paramAccountFragment)
  {
    this.fragment = paramAccountFragment;
  }

  @Override
  public final void onResponse(Object paramObject)
  {
    RemarkListTO localRemarkListTO = (RemarkListTO)paramObject;
    // A null body or any code other than 2000 counts as failure.
    if ((localRemarkListTO == null) || (localRemarkListTO.getCode() != 2000L))
    {
      new StringBuilder("getAllUserRemarks:").append(localRemarkListTO == null ? null : localRemarkListTO.getMsg());
      // retry loading the remarks two minutes later
      this.fragment.handler.postDelayed(new RemarkRetryRunnable(new RemarkListListener(this.fragment)), 120000L);
      return;
    }
    List localList = null;
    if (localRemarkListTO != null)
      localList = localRemarkListTO.remarks;
    if ((localList != null) && (localList.size() > 0))
    {
      // Entries are keyed by getMid, so a remark with a repeated key replaces the earlier one.
      for (AccountRemarkTO localAccountRemarkTO : (List<AccountRemarkTO>)localList)
        LoginFragment.accountRemarks.put(localAccountRemarkTO.getMid(), localAccountRemarkTO);
      // The broadcast goes out only when at least one remark was stored and the fragment still has
      // an activity.
      Intent localIntent = new Intent("com.dorrevik.action.refresh_user_mark");
      Activity localActivity = this.fragment.getActivity();
      if (localActivity != null)
        localActivity.sendBroadcast(localIntent);
    }
  }
}
