/*
 * Loads account remarks from the server into the fragment's static remark map and retries on
 * failure. With message code 2000 and a non-empty list, each remark is stored under its mid, so a
 * later remark replaces an earlier one with the same mid. A refresh broadcast is then sent if an
 * activity is available. A null reply or any other code schedules a new load through the retry
 * runnable after 120000 ms, which is two minutes.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.RemarkListTO;

import java.util.Iterator;
import java.util.List;

final class UserRemarksResponseListener implements Response.Listener {
        UserRemarksResponseListener(LoginFragment fragment) {
            outer = fragment;
        }

        private void handleRemarkList(RemarkListTO remarklistto) {
            // A successful reply with a null or empty list does nothing: no broadcast is sent and
            // no retry is scheduled.
            if (remarklistto != null && remarklistto.getMsgCode() == 2000L) {
               List list;
                Iterator iterator;
                if(remarklistto == null)
                    list = null;
                else
                    list = remarklistto.remarks;
                if(list != null && list.size() > 0){
                    for(iterator = list.iterator(); iterator.hasNext();) {
                        AccountRemarkTO remark = (AccountRemarkTO) iterator.next();
                        LoginFragment.accountRemarks.put(remark.getMid(), remark);
                    }
                    Intent intent = new Intent("com.dorrevik.action.refresh_user_mark");
                    Activity activity = outer.getActivity();
                    // Without an activity the map is still updated; only the broadcast is skipped.
                    if (activity != null)
                        activity.sendBroadcast(intent);
                    return;
                }
            } else {
                new StringBuilder("getAllUserRemarks:").append(remarklistto == null ? null : remarklistto.getMsg());
                outer.handler.postDelayed(new UserRemarksRetryRunnable(this), 120000L);
        }
    }

        @Override
        public final void onResponse(Object response) {
            handleRemarkList((RemarkListTO) response);
        }

        final LoginFragment outer;

    }
