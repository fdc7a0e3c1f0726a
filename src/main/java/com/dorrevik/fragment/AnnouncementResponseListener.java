/*
 * Receives the announcement list and picks what the login screen shows. Announcements appear only
 * when the response succeeded, has messages and at least one message is unread in the local
 * database. Every other case shows the clip background with an empty announcement view. Display
 * goes through the fragment's handler rather than directly.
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

final class AnnouncementResponseListener
  implements Response.Listener<AnnouncementListTO>
{
  final LoginFragment fragment;
  private final DatabaseUtil databaseUtil;

  AnnouncementResponseListener(LoginFragment paramAccountFragment, DatabaseUtil paramDatabaseUtil)
  {
    this.fragment = paramAccountFragment;
    this.databaseUtil = paramDatabaseUtil;
  }

  @Override
  public final void onResponse(AnnouncementListTO paramAnnouncementListTO)
  {
    // The response is saved before the attachment check, so it is stored even after the fragment
    // leaves its activity, and a null response is passed through too.
    Util.saveAnnouncement(this.fragment.appContext, paramAnnouncementListTO);
    if (this.fragment.getActivity() == null)
      return;
    this.fragment.dismissProgress();
    // A cancelled request still has its progress dismissed, but its result changes nothing else.
    if (this.fragment.announcementRequest.isCanceled())
      return;
    // Drops queued handler messages with code 100029 before this response sets the view state.
    this.fragment.handler.removeMessages(100029);
    if ((paramAnnouncementListTO == null) || (!paramAnnouncementListTO.isSuccess()))
    {
      this.fragment.clipBgLayout.setVisibility(View.VISIBLE);
      this.fragment.announcementView.setMessages(null);
      return;
    }
    List localList = paramAnnouncementListTO.getMessages();
    if ((localList == null) || (localList.isEmpty()))
    {
      this.fragment.clipBgLayout.setVisibility(View.VISIBLE);
      this.fragment.announcementView.setMessages(null);
      return;
    }
    // show the announcements only when at least one of them is unread
    int j = 0;
    // The loop stops at the first unread id: for ids a and b where only b is unread, two lookups
    // run and j ends as 1.
    for (int i = 0; i < localList.size(); i++)
    {
      String str = ((MessageTO)localList.get(i)).getId();
      if (this.databaseUtil.isAnnouncementUnread(str))
      {
        j = 1;
        break;
      }
    }
    if (j != 0)
    {
      this.fragment.announcementView.setVisibility(View.VISIBLE);
      this.fragment.clipBgLayout.setVisibility(View.GONE);
      // The message list travels as the message object with code 100023, delivered after 100 ms.
      Message localMessage = this.fragment.handler.obtainMessage(100023, localList);
      this.fragment.handler.sendMessageDelayed(localMessage, 100L);
      return;
    }
    this.fragment.clipBgLayout.setVisibility(View.VISIBLE);
    this.fragment.announcementView.setMessages(null);
  }
}
