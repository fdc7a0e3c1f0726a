/*
 * Processes the announcement list returned to LoginFragment. The reply is first persisted through
 * Util.saveAnnouncement. It is then compared against the local database to find any message not
 * yet read. If one exists, the announcement view is shown and the clip background hidden. The full
 * list is then posted to the fragment's handler as message 100023 after a short delay. In every
 * other case the clip background is shown and the announcement view is cleared. A detached
 * fragment or a canceled request ends processing early.
 */
package com.dorrevik.fragment;

import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Util;

import java.util.List;

final class AnnouncementResponseListener2 implements Response.Listener {
    final LoginFragment fragment;
    /**
     * Used only to ask whether a message id is still unread.
     */
    private final DatabaseUtil util;

    AnnouncementResponseListener2(final LoginFragment outer, final DatabaseUtil databaseutil) {
        fragment = outer;
        util = databaseutil;
    }

    private void handleResponse(AnnouncementListTO announcementlistobj) {
        Util.saveAnnouncement(fragment.appContext, announcementlistobj);
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.dismissProgress();

        if (fragment.announcementRequest.isCanceled()) {
            return;
        }
        fragment.handler.removeMessages(100029);
        if (announcementlistobj != null && announcementlistobj.isSuccess() ) {
            boolean isNewMsg = false;
            List list = announcementlistobj.getMessages() ;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    MessageTO messageto = (MessageTO) list.get(i);
                    String msgId = messageto.getId();
                    if (util.isAnnouncementUnread(msgId)) {
                        isNewMsg = true;
                        break;
                    }
                }

                if (isNewMsg) {
                    fragment.announcementView.setVisibility(View.VISIBLE);
                    fragment.clipBgLayout.setVisibility(View.GONE);

                    Message message = fragment.handler.obtainMessage(100023, list);
                    fragment.handler.sendMessageDelayed(message, 100);
                } else {
                    fragment.clipBgLayout.setVisibility(View.VISIBLE);
                    fragment.announcementView.setMessages(null);
                }
            } else {
                fragment.clipBgLayout.setVisibility(View.VISIBLE);
                fragment.announcementView.setMessages(null);
            }
        } else {
            fragment.clipBgLayout.setVisibility(View.VISIBLE);
            fragment.announcementView.setMessages(null);
        }
    }

    @Override
    public final void onResponse(Object response) {
        AnnouncementListTO announcementlistobj = (AnnouncementListTO) response;
        // Saved before the activity check, so the reply is persisted even when the fragment is
        // detached; a null reply is passed in as is.
        Util.saveAnnouncement(fragment.appContext, announcementlistobj);
        if (fragment.getActivity() == null) {
            return;
        }
        // Dismissed before the cancel check, so a canceled request still hides the progress
        // indicator.
        fragment.dismissProgress();

        // A canceled request changes no view; only the save and the progress dismissal above have
        // happened.
        if (fragment.announcementRequest.isCanceled()) {
            return;
        }
        // Drops any pending handler message with what-code 100029 now that a reply has arrived.
        fragment.handler.removeMessages(100029);
        if (announcementlistobj != null && announcementlistobj.isSuccess() ) {
            boolean isNewMsg = false;
            List list = announcementlistobj.getMessages() ;
            if (list != null && !list.isEmpty()) {
                // Stops at the first unread id. Example: ids A (read), B (unread), C gives a loop
                // that ends at B with isNewMsg true, and C is never checked.
                for (int i = 0; i < list.size(); i++) {
                    MessageTO messageto = (MessageTO) list.get(i);
                    String msgId = messageto.getId();
                    if (util.isAnnouncementUnread(msgId)) {
                        isNewMsg = true;
                        break;
                    }
                }

                if (isNewMsg) {
                    fragment.announcementView.setVisibility(View.VISIBLE);
                    fragment.clipBgLayout.setVisibility(View.GONE);

                    // The whole list, read items included, goes to the handler and is delivered
                    // after 100 ms.
                    Message message = fragment.handler.obtainMessage(100023, list);
                    fragment.handler.sendMessageDelayed(message, 100);
                } else {
                    // Nothing unread: background shown and the view's messages cleared with null.
                    fragment.clipBgLayout.setVisibility(View.VISIBLE);
                    fragment.announcementView.setMessages(null);
                }
            } else {
                // Same outcome for a null or empty message list.
                fragment.clipBgLayout.setVisibility(View.VISIBLE);
                fragment.announcementView.setMessages(null);
            }
        } else {
            // Same outcome for a null reply or one whose isSuccess is false.
            fragment.clipBgLayout.setVisibility(View.VISIBLE);
            fragment.announcementView.setMessages(null);
        }
    }
}
