/*
 * Shows a paged, pull-to-refreshable list of messages for one message type, taken from the hosting
 * activity's intent, with type 113 using the announcement adapter and every other type using the
 * system-message adapter. loadPage builds a Volley request; a successful response stores the page
 * in a fetched-list field and posts a Handler message, and handleMessage merges that page into the
 * adapter's backing list, clearing it first for page 1. On a failed first load the list is filled
 * from a fallback source instead. The page and loadedPage fields together keep at most one paging
 * request going. onCreate must run before onCreateView, because initViews reads messageTypeId and
 * centerMessage.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.AnnouncementDetailTO;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageListTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.Util;
import com.dorrevik.widget.LinkTouchMethod;
import com.dorrevik.widget.pulltorefresh.PullToRefreshBase;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;
import com.dorrevik.widget.vollyextend.RoundNetworkImageView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageContentFragment extends BaseFragment {

    /**
     * Binds the announcements list to rows. Rows are disabled as list items, so all interaction
     * goes through the link view and a long-press on the title.
     */
    final class AnnouncementAdapter extends BaseAdapter {

        LayoutInflater inflater;

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled returning false, the ListView treats no row as a clickable
            // item, so taps only reach listeners set on child views.
            return false;
        }

        @Override
        public int getCount() {
            return announcements.size();
        }

        @Override
        public Object getItem(int position) {
            return announcements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across a page-1 refresh, which
            // clears and refills the list.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when the ListView supplies none to recycle. The holder is
            // kept in the view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                inflater = LayoutInflater.from(context);

                convertView = inflater.inflate(
                        LayoutRes.dcnItemMessage, null);

                holder.bodyText = (TextView) convertView
                        .findViewById(IdRes.dcnMessageContent);
                holder.titleText = (TextView) convertView
                        .findViewById(IdRes.dcnMessageTitle);
                holder.timeText = (TextView) convertView
                        .findViewById(IdRes.dcnMessageTime);
                holder.avatarView = (RoundNetworkImageView) convertView
                        .findViewById(IdRes.dcnMessageIcon);
                holder.linkView = (TextView) convertView
                        .findViewById(IdRes.dcnMessageLink);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is rebound on each call because a recycled row still shows the previous
            // message's values.
            final MessageTO message = announcements.get(position);
            holder.avatarView.setImageResource(DrawableRes.dcnAnnouncementIcon);
            holder.titleText.setText(message.getTitle());

            // Non-null content is rendered as HTML by setHtmlText, which tags the TextView with a
            // fresh token. The plain-text branch clears the tag so that any async HTML result
            // still pending for this recycled row fails its token check and is dropped.
            if (message.getContent() != null) {
                setHtmlText(holder.bodyText,
                        message.getContent());
            }
            else {
                holder.bodyText.setTag(null);
                holder.bodyText.setText(message.getContentText());
            }

            holder.titleText.setTextColor(Color.parseColor("#666666"));
            holder.bodyText.setTextColor(Color.parseColor("#666666"));

            // The start time is treated as milliseconds since the epoch; for example 0 formats as
            // "1970-01-01 00:00" in a UTC default time zone.
            holder.timeText.setText(formatTime(message.getStartTime()));

            // The link view is shown on every announcement row, and its tap opens the message URL
            // through Util.openWebView with an empty third argument.
            holder.linkView.setVisibility(View.VISIBLE);
            holder.linkView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Util.openWebView(context, message.getUrl(), "");
                }
            });
            // Long-pressing the title copies it to the clipboard and shows a toast. Returning true
            // consumes the event, so no further long-click handling runs.
            holder.titleText
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardManager cbm = (ClipboardManager) context
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cbm.setText(holder.titleText.getText());
                            Util.showToast(context, "消息内容已复制到粘贴板!");
                            return true;
                        }
                    });
            return convertView;
        }

    }

    /**
     * Shared by both adapters. Only the announcement adapter looks up linkView, so for
     * system-message rows it stays null.
     */
    final class ViewHolder {
        RoundNetworkImageView avatarView;
        TextView titleText, bodyText, timeText, linkView;

        View rowView;

    }

    /**
     * Binds systemMessages to rows, unwrapping each SystemMessageTO into its MessageTO. Like the
     * announcement adapter, rows are disabled as list items.
     */
    final class SystemMessageAdapter extends BaseAdapter {

        LayoutInflater inflater;

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            return systemMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return systemMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            ViewHolder holder;
            final MessageTO message = systemMessages.get(position).getMessage();
            if (!message.isRead()) {
                message.getCreateTime();
                Util.getFromSharedPreferences(HAVE_READ_TIME_KEY + messageTypeId,
                        context, 0l);
            }
            if (convertView == null) {
                holder = new ViewHolder();

                inflater = LayoutInflater.from(context);

                convertView = inflater.inflate(
                        LayoutRes.dcnItemMessage, null);

                holder.bodyText = (TextView) convertView
                        .findViewById(IdRes.dcnMessageContent);
                holder.titleText = (TextView) convertView
                        .findViewById(IdRes.dcnMessageTitle);
                holder.timeText = (TextView) convertView
                        .findViewById(IdRes.dcnMessageTime);
                holder.avatarView = (RoundNetworkImageView) convertView
                        .findViewById(IdRes.dcnMessageIcon);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon comes from centerMessage, so every row shows the same one. With no icon URL
            // the bundled system icon is used; otherwise ImageLoaders fetches it with a default
            // drawable as placeholder.
            if (centerMessage.getIcon() == null) {
                holder.avatarView.setImageResource(DrawableRes.dcnSystemMessageIcon);
            }
            else {
                ImageLoaders.displayImage(
                        context,
                        holder.avatarView,
                        centerMessage.getIcon(), DrawableRes.dcnMessageIconDefault,
                        false);
            }

            holder.titleText.setText(message.getTitle());

            if (message.getContent() != null) {
                setHtmlText(holder.bodyText,
                        message.getContent());
            }
            else {
                holder.bodyText.setTag(null);
                holder.bodyText.setText(message.getContentText());
            }

            holder.titleText.setTextColor(Color.parseColor("#666666"));
            holder.bodyText.setTextColor(Color.parseColor("#666666"));

            holder.timeText.setText(formatTime(message.getStartTime()));

            // Copies the body only when it is non-empty. Returning false leaves the long-press
            // unconsumed, so the view's own long-click handling still runs afterwards.
            holder.bodyText
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (!TextUtils.isEmpty(holder.bodyText.getText())) {
                                ClipboardManager cbm = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cbm.setText(holder.bodyText.getText());
                                Util.showToast(context, "消息内容已复制到粘贴板!");
                            }
                            return false;
                        }
                    });
            holder.titleText
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (!TextUtils.isEmpty(holder.titleText.getText())) {
                                ClipboardManager cbm = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cbm.setText(holder.titleText.getText());
                                Util.showToast(context, "消息内容已复制到粘贴板!");
                            }
                            return false;
                        }
                    });

            // The row, title and body share one listener, so a tap anywhere in the row reaches the
            // same handler. It reads the message again by position at click time instead of using
            // the one captured at bind time.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final MessageTO clickedMessage = systemMessages
                            .get(position).getMessage();
                    if (messageTypeId != 113L) {
                        clickedMessage.isRead();
                    }
                }
            };
            convertView.setOnClickListener(onClickListener);
            holder.titleText.setOnClickListener(onClickListener);
            holder.bodyText.setOnClickListener(onClickListener);
            return convertView;
        }

    }

    /**
     * Handles system-message page responses by handing the data to the handler, so list changes
     * and adapter notification happen in handleMessage.
     */
    final class SystemMessageListTOHttpListener implements
            Response.Listener<SystemMessageListTO> {
        @Override
        public void onResponse(SystemMessageListTO systemMessageListTO) {
            // A null or unsuccessful response returns page to the last loaded page and stops the
            // refresh indicator.
            if (systemMessageListTO != null && systemMessageListTO.isSuccess()) {
                // The page waits in this field until handleMessage reads it. A later response that
                // arrives before then overwrites it.
                fetchedSystemMessages = systemMessageListTO.getMessages();

                Message message = Message.obtain();
                message.what = MSG_SYSTEM;
                handler.sendMessage(message);
            }
            else {
                page = loadedPage;
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * Values for Message.what that choose which backing list handleMessage updates.
     */
    private static final int MSG_ANNOUNCEMENT = 1;
    private static final int MSG_SYSTEM = 0;
    /**
     * Intent extra key under which the hosting activity passes the CenterMessageTO parcel.
     */
    public static final String MESSAGE_TYPE_KEY = "KEY_MESSAGE_TYPE";
    /**
     * Prefix for the preferences key holding the last-read time, with the type id appended; for
     * example type 5 gives "HAVE_READ_TIME_TAG5".
     */
    public static final String HAVE_READ_TIME_KEY = "HAVE_READ_TIME_TAG";

    private final String TEXT_STYLE_DARK = "<style>body{font-size:14px;color:#666;line-height:1.5em;padding:0px;margin:0px;background-color:#f4f4f4;}</style>";

    private final String TEXT_STYLE_LIGHT = "<style>body{font-size:14px;color:#999;line-height:1.5em;padding:0px;margin:0px;background-color:#f4f4f4;}</style>";

    /**
     * Read from the activity intent in onCreate. Its id becomes messageTypeId, and its name and
     * icon are used for the title and the row icons.
     */
    public CenterMessageTO centerMessage;

    AnnouncementAdapter announcementAdapter;

    Intent intent;

    public SystemMessageAdapter systemMessageAdapter;

    /**
     * Set from the create time of the first cached message when the user leaves the screen, then
     * saved to preferences. It stays 0 if the cache was empty every time.
     */
    long lastReadTime = 0;

    private LinearLayout backLayout;

    private ImageView serviceButton;

    private TextView titleView;

    private PullToRefreshListView listView;

    /**
     * The last page whose data was merged into the list. It differs from page only while a request
     * is in flight.
     */
    int loadedPage = 1;

    /**
     * The page last requested. Failures reset it to loadedPage; for example, with loadedPage 2,
     * scrolling to the end requests page 3, and an error sets page back to 2 so the next scroll
     * retries page 3.
     */
    int page = 1;

    /**
     * This is the number of items per announcement page sent to RequestUrls.getAnnouncementsUrl.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Rebuilt before each system-message request so that it holds only the current type id.
     */
    private List<Integer> systemMessageIds;

    private ViewGroup rootView;

    /**
     * Stays 0 unless onCreate finds both a user and a centerMessage.
     */
    long messageTypeId;

    /**
     * Hand-off from the system-message response listener to handleMessage.
     */
    List<SystemMessageTO> fetchedSystemMessages;

    /**
     * Backing list of SystemMessageAdapter; it is only changed by handleMessage or by the cache
     * fallback on the UI thread.
     */
    List<SystemMessageTO> systemMessages = new ArrayList<SystemMessageTO>();

    /**
     * Hand-off from the announcement response listener to handleMessage.
     */
    List<MessageTO> fetchedAnnouncements;

    List<MessageTO> announcements = new ArrayList<MessageTO>();

    private Uri requestUri;

    /**
     * Read once when the fragment is constructed. Its mid and access token go into the
     * system-message and mark-read URLs.
     */
    private UserTO currentUser = Util.getUserTO(context);

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage changes the lists and adapters on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SYSTEM:
                    // Recording the page as loaded re-enables the last-item listener. Page 1
                    // replaces the list for a refresh; later pages are appended.
                    loadedPage = page;
                    if (page == 1) {
                        systemMessages.clear();
                    }
                    systemMessages.addAll(fetchedSystemMessages);
                    systemMessageAdapter.notifyDataSetChanged();
                    // The whole accumulated list, not just the new page, is saved under the type
                    // id string. The error fallback and the back handler later read this cache.
                    DatabaseUtil
                            .getInstance(context)
                            .saveMessages(systemMessages,
                                    String.valueOf(messageTypeId));
                    // Stops the pull-to-refresh indicator whether the load came from a pull or
                    // from scrolling to the end.
                    listView.onRefreshComplete();

                    break;
                case MSG_ANNOUNCEMENT:
                    loadedPage = page;
                    if (page == 1) {
                        announcements.clear();
                    }
                    announcements.addAll(fetchedAnnouncements);
                    announcementAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();

                    break;
            }
        }
    };

    /**
     * Jumps the inner ListView of the pull-to-refresh wrapper to its first row.
     */
    private void scrollToTop() {
        ListView tempListView = listView.getRefreshableView();
        tempListView.setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so the views, adapters and loaded data
        // survive view recreation, and the first load runs only once.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(LayoutRes.dcnFragmentMessageContent,
                    container, false);
            initViews();
            loadPage(1);
        }
        // A view can have only one parent, so the kept rootView is detached from its previous
        // container before it is returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Looks up the views, chooses the adapter by messageTypeId, and wires back, service, refresh
     * and paging listeners.
     */
    private void initViews() {
        backLayout = (LinearLayout) rootView
                .findViewById(IdRes.dcnBackLayout);
        serviceButton = (ImageView) rootView
                .findViewById(IdRes.dcnServiceButton);
        listView = (PullToRefreshListView) rootView
                .findViewById(IdRes.dcnMessageList);
        titleView = (TextView) rootView.findViewById(IdRes.dcnTitleText);

        // Type 113 uses a fixed title and the announcement adapter; every other type takes its
        // title from centerMessage.
        if (messageTypeId == 113L) {

            titleView.setText("星海公告");
            announcementAdapter = new AnnouncementAdapter();
            listView.setAdapter(announcementAdapter);
        }
        else {
            titleView.setText(centerMessage.getName());
            systemMessageAdapter = new SystemMessageAdapter();
            listView.setAdapter(systemMessageAdapter);
        }

        // On leaving the screen, sends the mark-read request, records the create time of the first
        // cached message as the last-read time for this type, and then finishes the activity.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                markAsRead();
                if (messageTypeId != 113L) {
                    List<MessageTO> cachedSystemMessageToList = DatabaseUtil
                            .getInstance(context).queryMessages(
                                    String.valueOf(messageTypeId));

                    // An empty cache leaves lastReadTime at its previous value, which is 0 unless
                    // an earlier back press set it.
                    if (cachedSystemMessageToList.size() > 0) {
                        lastReadTime = cachedSystemMessageToList.get(0)
                                .getCreateTime();
                    }
                    Util.sharedPreferencesSave(
                            HAVE_READ_TIME_KEY + messageTypeId,
                            lastReadTime,
                            context);
                }
                finishActivity();
            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Opens SdkActivity with a position extra of 14 and the SDK theme.
                intent = new Intent();
                intent.putExtra("KEY_POSITION", 14);
                intent.putExtra("KEY_THEME",
                        StyleRes.dcnSdkTheme);
                intent.setClass(context,
                        SdkActivity.class);

                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK on Android.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads from page 1, which handleMessage treats as a replacement of the list.
                loadPage(1);
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // While a request is in flight, page is ahead of loadedPage, so repeated last-item
                // callbacks do not send overlapping requests for the same next page.
                if (loadedPage != page) {
                    return;
                }
                loadPage(page + 1);
            }
        });
    }

    // Message type 113 is the announcement channel; all others are system messages
    final boolean isSystemMessage() {
        if (messageTypeId == 113L) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The hosting activity's intent has to carry the CenterMessageTO under MESSAGE_TYPE_KEY.
        centerMessage = getActivity().getIntent().getParcelableExtra(
                MESSAGE_TYPE_KEY);

        systemMessageIds = new ArrayList<Integer>();
        // Without a user or a centerMessage, messageTypeId keeps its default of 0.
        if (Util.getUserTO(context) == null || centerMessage == null) {
            return;
        }
        messageTypeId = centerMessage.getId();

    }

    /**
     * Stores the requested page before sending, so the last-item guard holds until handleMessage
     * or a failure path sets page and loadedPage equal again.
     */
    void loadPage(int page) {
        this.page = page;
        if (!isSystemMessage()) {
            requestUri = RequestUrls.getAnnouncementsUrl(context,
                    PAGE_SIZE, page);
            // If no URL can be built, no request is sent and page keeps the value just set.
            if (requestUri == null) {
                return;
            }
            // Method 1 is Volley's POST constant. This path checks only that the response is
            // non-null, with no success flag.
            GsonRequest<AnnouncementListTO> httpGetRequest = new GsonRequest<AnnouncementListTO>(
                    1, requestUri.toString(),
                    new Response.Listener<AnnouncementListTO>() {

                        @Override
                        public void onResponse(
                                AnnouncementListTO announcementListTO) {
                            if (announcementListTO != null) {
                                fetchedAnnouncements = announcementListTO.getMessages();
                                Message message = Message.obtain();
                                message.what = MSG_ANNOUNCEMENT;
                                handler.sendMessage(message);
                            }
                            else {
                                MessageContentFragment.this.page = loadedPage;
                                listView.onRefreshComplete();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // With nothing on screen, the fallback runs on the UI thread. The page
                            // and emptiness are checked again inside the runnable because state
                            // may change before it runs. With rows already shown, page goes back
                            // to the last loaded page.
                            if (getActivity() != null) {
                                if (announcements.size() == 0) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if ((MessageContentFragment.this.page == 1)
                                                    && (announcements.size() == 0)) {
                                                loadedPage = MessageContentFragment.this.page;
                                                // On the first page, the list is filled from
                                                // Util.getAnnouncement, and loadedPage is set so
                                                // that paging can continue.
                                                AnnouncementListTO temp = Util
                                                        .getAnnouncement(context);
                                                announcements.addAll(temp.getMessages());
                                                announcementAdapter
                                                        .notifyDataSetChanged();
                                            }
                                            listView.onRefreshComplete();

                                        }
                                    });
                                }
                                else {
                                    MessageContentFragment.this.page = loadedPage;
                                    listView.onRefreshComplete();

                                }
                            }
                        }
                    }, null, AnnouncementListTO.class);
            RequestManager.addRequest(context, httpGetRequest);
        }
        else {
            // The system-message URL takes a list of type ids; here it always holds the single
            // current type, narrowed to int.
            systemMessageIds.clear();

            systemMessageIds.add((int) messageTypeId);

            requestUri = RequestUrls.getSystemMessagesUrl
            (context,
                    currentUser.getMid(),
                    currentUser.getAccessToken(),
                    page, systemMessageIds);
            if (requestUri == null) {
                return;
            }
            GsonRequest<SystemMessageListTO> httpGetRequest = new GsonRequest<SystemMessageListTO>(
                    1, requestUri.toString(), new SystemMessageListTOHttpListener(),
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // If rows are already shown, a failed load keeps them, returns page to
                            // the last loaded page and ends the refresh. An empty list on page 1
                            // is filled from the database
                            // cache instead.
                            if (systemMessages.size() == 0) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if ((MessageContentFragment.this.page == 1)
                                                    && (systemMessages.size() == 0)) {
                                                loadedPage = MessageContentFragment.this.page;
                                                List<MessageTO> cachedSystemMessageToList = DatabaseUtil
                                                        .getInstance(context)
                                                        .queryMessages(
                                                                String.valueOf(messageTypeId));
                                                // Each cached MessageTO is wrapped in a new
                                                // SystemMessageTO, keeping the cache's order,
                                                // because the adapter expects wrappers.
                                                for (int i = 0; i < cachedSystemMessageToList
                                                        .size(); i++) {
                                                    SystemMessageTO systemMessageTO = new SystemMessageTO();
                                                    systemMessages
                                                            .add(systemMessageTO);
                                                    systemMessageTO
                                                            .setMessage(cachedSystemMessageToList
                                                                    .get(i));
                                                }
                                                systemMessageAdapter
                                                        .notifyDataSetChanged();
                                            }
                                            listView.onRefreshComplete();

                                        }
                                    });
                                }
                            }
                            else {
                                MessageContentFragment.this.page = loadedPage;
                                listView.onRefreshComplete();

                            }
                        }
                    }, null, SystemMessageListTO.class);
            RequestManager.addRequest(context, httpGetRequest);
        }
    }

    /**
     * Sends a POST marking this type as read, fire-and-forget; the response and any error are
     * ignored. Announcements, type 113, are skipped.
     */
    public final void markAsRead() {

        if (messageTypeId != 113L) {
            Uri uri = RequestUrls.getMarkReadUrl(context,
                    currentUser.getAccessToken(),
                    messageTypeId, currentUser.getMid());
            StringRequest mStringRequest = new StringRequest(1,
                    uri.toString(),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
            // Volley.newRequestQueue creates and starts a new request queue on each call, separate
            // from the one used by RequestManager.
            Volley.newRequestQueue(context)
                    .add(mStringRequest);
        }
    }

    @Override
    public final boolean onBackPressed() {
        // A back press runs the same steps as the back button (mark read, save the last-read time,
        // finish) before deferring to the base class.
        backLayout.callOnClick();
        return super.onBackPressed();
    }

    /**
     * Formats with the device's default locale and time zone, creating a new formatter on each
     * call. Returns null if formatting throws.
     */
    private static String formatTime(long time) {
        String result = null;
        try {
            Date date = new Date(time);
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts each AnnouncementDetailTO into a MessageTO with business category 113 and wraps it,
     * then saves the batch to the database under the key "113".
     */
    private void cacheAnnouncements(List<AnnouncementDetailTO> announcement) {
        List<SystemMessageTO> temp = new ArrayList<SystemMessageTO>();
        for (int i = 0; i < announcement.size(); i++) {
            SystemMessageTO messageNewTO = new SystemMessageTO();
            MessageTO messageTO = new MessageTO();
            messageTO.setBusinessCategory(113);
            messageTO.setUrl(announcement.get(i).getUrl());
            messageTO.setTitle(announcement.get(i).getTitle());
            messageTO.setContentText(announcement.get(i).getContentText());
            messageTO.setContentHtml(announcement.get(i).getContentHtml());
            messageTO.setCreateTime(announcement.get(i).getCreateTime());
            messageNewTO.setMessage(messageTO);
            temp.add(messageNewTO);
        }
        DatabaseUtil.getInstance(context)
                .saveMessages(temp, "113");
    }

    /**
     * Renders HTML in two passes. The first, immediate pass has no image getter. A background
     * thread then parses the HTML again, downloads each image, makes links clickable, and posts
     * the result back. The token placed in the tag ensures that only the latest binding of this
     * TextView accepts that result.
     */
    public final void setHtmlText(TextView textView, final String html) {
        textView.setText(Html.fromHtml(html));
        LinkTouchMethod linkTouchMethod = new LinkTouchMethod();
        textView.setMovementMethod(linkTouchMethod);
        final TextView finalTextView = textView;
        final Object bindToken = new Object();
        textView.setTag(bindToken);
        // Images are downloaded off the UI thread, then the text is replaced
        new Thread(new Runnable() {

            public void run() {
                SpannableStringBuilder sb = (SpannableStringBuilder) Html
                        .fromHtml(html,
                                new Html.ImageGetter() {
                                    public final Drawable getDrawable(
                                            final String source) {
                                        try {
                                            // Images are fetched synchronously on the worker
                                            // thread, one per img source, in document order.
                                            URL url = new URL(source);
                                            InputStream is = (InputStream) url
                                                    .getContent();
                                            Drawable drawable = Drawable
                                                    .createFromStream(
                                                            is, "src");
                                            // The image is scaled to the view width minus 15dp,
                                            // keeping its aspect ratio. For example, a 700px view
                                            // at 3x density (45px) gives width 655, and a 200x100
                                            // image gets height 655*100/200 = 327. The top is
                                            // shifted up by 20% of that height, about -65.
                                            int screenWidth = textView
                                                    .getWidth()
                                                    - Util.dip2px(context, 15);
                                            int screenHeight = drawable
                                                    .getIntrinsicHeight()
                                                    * screenWidth
                                                    / drawable
                                                            .getIntrinsicWidth();
                                            drawable.setBounds(
                                                    0,
                                                    (int) -(screenHeight * 0.2),
                                                    0
                                                            + screenWidth,
                                                    screenHeight);
                                            is.close();
                                            return drawable;
                                        }
                                        catch (Exception e) {
                                            return null;
                                        }
                                    }
                                }, null);
                // For each URLSpan, a ClickableSpan over the same range is added that opens the
                // link in the in-app web view; the original URLSpan is left in place.
                Object[] span = sb.getSpans(0, sb.length(), Object.class);
                for (int i = 0; i < span.length; i++) {
                    if (span[i] instanceof URLSpan) {
                        final URLSpan s = (URLSpan) span[i];
                        int st = sb.getSpanStart(s);
                        int ed = sb.getSpanEnd(s);
                        sb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Util.openWebView(context,
                                        s.getURL(), "");
                            }
                        }, st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                finalTextView.post(new Runnable() {
                    public void run() {
                        // A later bind of this recycled view, or the plain-text branch that clears
                        // the tag, replaces the token, so a stale result is dropped here.
                        if (finalTextView.getTag() != bindToken) {
                            return;
                        }
                        finalTextView.setText(sb);
                        LinkTouchMethod linkTouchMethod = new LinkTouchMethod();
                        finalTextView.setMovementMethod(linkTouchMethod);
                    }
                });
            }
        }).start();

    }

    /**
     * A URLSpan that opens its URL through Util.openWebView and draws the text in the paint's link
     * color with an underline.
     */
    private class MyURLSpan extends URLSpan {
        private String url;

        private MyURLSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Util.openWebView(context, url, "");
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(tp.linkColor);
            tp.setUnderlineText(true);
        }
    }

}
