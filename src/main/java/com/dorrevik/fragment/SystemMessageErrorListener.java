package com.dorrevik.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.List;

/**
 * A failed page of system messages ends the pull-to-refresh. When nothing is shown yet and page 1
 * was asked for, the messages saved for this category are shown instead.
 */
final class SystemMessageErrorListener implements Response.ErrorListener {
	final MessageCenterFragment fragment;

	SystemMessageErrorListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// A fragment detached before the reply arrives has no activity to post to, so the error is
		// dropped.
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The same rule as for announcements: saved messages are used only for page 1 on
				// an empty list. Setting currentPage lets the next end-of-list event ask for page
				// 2.
				if (fragment.pageToLoad == 1 && fragment.displayedSystemMessages.size() == 0) {
					fragment.currentPage = fragment.pageToLoad;
					// Shown in the order queryMessages returns them.
					List<MessageTO> saved = DatabaseUtil.getInstance(fragment.context).queryMessages(
							String.valueOf(fragment.messageType));
					// Each saved message is wrapped the way the server's reply wraps it.
					for (int i = 0; i < saved.size(); i++) {
						SystemMessageTO systemMessage = new SystemMessageTO();
						systemMessage.setMessage(saved.get(i));
						fragment.displayedSystemMessages.add(systemMessage);
					}
					fragment.systemMessageAdapter.notifyDataSetChanged();
				}
				// Runs on every path, including when nothing was saved.
				fragment.listView.onRefreshComplete();
			}
		});
	}
}
