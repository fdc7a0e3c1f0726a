/*
 * Copies account remarks from a remark-list response into the static LoginFragment.accountRemarks
 * map, keyed by mid, and broadcasts a refresh action when the list is not empty. Any response
 * whose code is not 2000, or a null response, schedules a RemarkRetryRunnable on the fragment
 * handler.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.dorrevik.data.to.AccountRemarkTO;
import com.dorrevik.data.to.RemarkListTO;

import java.util.List;

final class RemarkListListener implements Response.Listener<RemarkListTO> {
	final LoginFragment fragment;

	RemarkListListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(RemarkListTO response) {
		handleRemarkList(response);
		
	}

	private void handleRemarkList(RemarkListTO result) {
		if (result != null
				&& result.getMsgCode() == 2000L) {
			List<AccountRemarkTO> list = result == null ? null
					: result.remarks;

			if (list != null && list.size() > 0) {
				for (AccountRemarkTO remark : list) {
					LoginFragment.accountRemarks.put(remark.getMid(),
							remark);
				}
				Intent intent = new Intent("com.dorrevik.action.refresh_user_mark");
				Activity activity = fragment.getActivity();
				// When the fragment is detached only the broadcast is skipped; the remarks have
				// already been stored.
				if (activity != null) {
					activity.sendBroadcast(intent);
				}
			}

		} else {
			new StringBuilder("getAllUserRemarks:").append(result == null ? null : result.getMsg());
			// 2 * 60 * 1000 gives 120000 ms, a two-minute delay before the retry.
			fragment.handler.postDelayed(
					new RemarkRetryRunnable(this), 2 * 60 * 1000);
		}
	}

}
