/*
 * Replaces the shared remark cache LoginFragment.accountRemarks with the remarks from a reply
 * whose code is 2000, keyed by each remark's mid. It then broadcasts the refresh_user_mark action
 * through the fragment's activity. A reply with any other code, or a null reply, leaves the cache
 * untouched.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.RemarkListTO;

import java.util.Iterator;
import java.util.List;

final class RemarkListReplaceListener implements Response.Listener {
    final LoginFragment fragment;

    RemarkListReplaceListener(final LoginFragment outer) {
        fragment = outer;
    }

    private void updateRemarks(RemarkListTO remarklistto) {
        if (remarklistto != null && remarklistto.getCode() == 2000) {
            LoginFragment.accountRemarks.clear();
            List list = remarklistto.remarks;
            if (list != null && list.size() > 0) {
                Iterator iterator = remarklistto.remarks.iterator();
                AccountRemarkTO accountremarkto;
                for (Iterator iterator2 = iterator; iterator2.hasNext(); LoginFragment.accountRemarks.put(accountremarkto.getMid(), accountremarkto)) {
                    accountremarkto = (AccountRemarkTO) iterator2.next();
                }
                BaseFragment basefragment = fragment;
                Intent intent = new Intent("com.dorrevik.action.refresh_user_mark");
                Activity activity;
                if ((activity = basefragment.getActivity()) != null) {
                    activity.sendBroadcast(intent);
                    return;
                }
            }
        }
    }

    @Override
    public final void onResponse(Object response) {
        RemarkListTO remarkListTO = (RemarkListTO) response;
        if (remarkListTO != null && remarkListTO.getCode() == 2000)
        {
            // Cleared before the list is checked. A success reply with no remarks therefore
            // empties the cache but sends no broadcast.
            LoginFragment.accountRemarks.clear();
            List list = remarkListTO == null ? null : remarkListTO.remarks;
            if (list == null || list.size() <= 0)
                return;
            AccountRemarkTO accountremarkto;
            // The put sits in the loop's update clause and runs after each next(), so every remark
            // is stored; a later remark with the same mid replaces an earlier one.
            for (Iterator iterator = remarkListTO.remarks.iterator(); iterator.hasNext(); LoginFragment.accountRemarks.put(accountremarkto.getMid(), accountremarkto))
                accountremarkto = (AccountRemarkTO)iterator.next();

            Activity activity;
            // The cache is already updated at this point; only the broadcast depends on the
            // fragment still having an activity.
            if ((activity = fragment.getActivity()) != null)
                activity.sendBroadcast(new Intent("com.dorrevik.action.refresh_user_mark"));
        }
    }
}
