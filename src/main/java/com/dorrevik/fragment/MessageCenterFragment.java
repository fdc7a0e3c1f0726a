/*
 * Shows one category of message-center entries in a pull-to-refresh list. It picks between system
 * messages and announcements by the category type that the hosting activity's intent carries.
 * onCreate must run before onCreateView, because initViews chooses the title and the adapter from
 * the centerMessage and messageType it sets. loadPage sends a paged POST request; a success
 * listener stores the page in a field and posts a message to messageHandler, which replaces or
 * extends the displayed list, refreshes the adapter and stops the refresh indicator. Both adapters
 * render bodies through setHtmlText, which shows the HTML at once and later swaps in a version
 * with images and rerouted links.
 */
package com.dorrevik.fragment;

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
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.LinkTouchMethod;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;
import com.dorrevik.widget.vollyextend.RoundNetworkImageView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class MessageCenterFragment extends BaseFragment {

	/**
	 * Intent extra key under which onCreate expects a CenterMessageTO parcelable.
	 */
	public static final String messageTypeKey = "KEY_MESSAGE_TYPE";
	/**
	 * Prefix joined with messageType to build a shared-preferences key; for type 5 the key is
	 * "HAVE_READ_TIME_TAG5".
	 */
	public static final String haveReadTimeTagKey = "HAVE_READ_TIME_TAG";
	private final String contentStyle = "<style>body{font-size:14px;color:#666;line-height:1.5em;padding:0px;margin:0px;background-color:#f4f4f4;}</style>";
	private final String hintStyle = "<style>body{font-size:14px;color:#999;line-height:1.5em;padding:0px;margin:0px;background-color:#f4f4f4;}</style>";

	private ViewGroup rootView;

	private Intent intent;
	private LinearLayout headerLayout;
	private ImageView actionImage;
	private TextView titleView;
	PullToRefreshListView listView;
	public SystemMessageAdapter2 systemMessageAdapter;
	AnnouncementAdapter announcementAdapter;

	public CenterMessageTO centerMessage;
	/**
	 * Reused request argument that loadPage refills with exactly one id, the current messageType,
	 * before each system-message request.
	 */
	private List<Integer> messageIds;
	/**
	 * Stays 0 when onCreate finds no user or no centerMessage, and 0 counts as a system-message
	 * category because only 113 means announcements.
	 */
	long messageType;

	/**
	 * Latest page delivered by a success listener, read once by messageHandler and then appended
	 * to displayedSystemMessages.
	 */
	List<SystemMessageTO> systemMessages;
	List<SystemMessageTO> displayedSystemMessages = new ArrayList<SystemMessageTO>();
	List<MessageTO> announcements;
	List<MessageTO> displayedAnnouncements = new ArrayList<MessageTO>();

	private Uri requestUri;
	private UserTO user;

	private static final int MSG_LOAD_SYSTEM = 0;
	private static final int MSG_LOAD_ANNOUNCEMENT = 1;

	/**
	 * currentPage is committed from pageToLoad only when a page arrives, so a failed request
	 * leaves currentPage at the last page that actually loaded.
	 */
	int currentPage = 1;
	int pageToLoad = 1;
	private final int PAGE_SIZE = 20;

	long lastLoadTime = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so list
	 * and adapter changes run on that thread even though the responses are handed to it.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case MSG_LOAD_SYSTEM:
				// Page 1 means a refresh and replaces the list; any later page is appended. For
				// example, loadPage(3) after two loaded pages appends and sets currentPage to 3.
				currentPage = pageToLoad;
				if (pageToLoad == 1) {
					displayedSystemMessages.clear();
				}
				displayedSystemMessages.addAll(systemMessages);
				systemMessageAdapter.notifyDataSetChanged();
				// Persists the whole displayed list, not just the new page, under the category
				// type as a string key.
				DatabaseUtil.getInstance(context).saveMessages(displayedSystemMessages,
						String.valueOf(messageType));
				listView.onRefreshComplete();
				return;
			case MSG_LOAD_ANNOUNCEMENT:
				currentPage = pageToLoad;
				if (pageToLoad == 1) {
					displayedAnnouncements.clear();
				}
				displayedAnnouncements.addAll(announcements);
				announcementAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		user = Util.getUserTO(context);

		// rootView is cached across view recreation, so inflation, view setup and the first page
		// load happen only once per fragment instance.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(ResourceLookup.LayoutRes.dcnMessageList,
					container, false);
			// Setting a click listener makes the root clickable, so taps on empty areas are
			// consumed here instead of reaching views beneath.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
				}
			});
			initViews();
			loadPage(1);
		}

		// A view can have only one parent, so a cached root still attached to a previous container
		// must be detached before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews() {
		ViewGroup titleBar = (ViewGroup) rootView.findViewById(ResourceLookup.IdRes.dcnTitleBar);
		// The title-bar image comes from a URL stored in shared preferences; the default
		// background stays when the loader gives no drawable.
		Drawable titleBackground = new AsyncImageLoader(context)
				.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url",
						context, null));
		if (titleBackground != null) {
			titleBar.setBackgroundDrawable(titleBackground);
		}
		headerLayout = (LinearLayout) rootView
				.findViewById(ResourceLookup.IdRes.dcnHeaderLayout);
		actionImage = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnActionImage);
		listView = (PullToRefreshListView) rootView
				.findViewById(ResourceLookup.IdRes.dcnMessageListView);
		titleView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnTitleText);
		// Type 113 marks the announcement category; every other type is a system message category,
		// titled by its centerMessage when the intent carries one.
		if ((messageType == 113)) {
			titleView.setText("示例公告");
			announcementAdapter = new AnnouncementAdapter();
			listView.setAdapter(announcementAdapter);
		} else {
			if (centerMessage != null) {
				titleView.setText(centerMessage.getTitle());
			}
			systemMessageAdapter = new SystemMessageAdapter2();
			listView.setAdapter(systemMessageAdapter);
		}

		headerLayout.setOnClickListener(new HeaderClickListener(this));
		actionImage.setOnClickListener(new ActionImageClickListener(this));
		listView.setOnRefreshListener(new ListRefreshListener(this));
		listView.setOnLastItemVisibleListener(new ListLoadMoreListener(this));
	}

	/**
	 * Returns false only for type 113, so the default type 0 is treated as a system message.
	 */
	final boolean isSystemMessage() {
		if (messageType == 113) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The local variable shadows the messageType field; it holds the CenterMessageTO extra and
		// is copied to centerMessage only when present.
		CenterMessageTO messageType = getActivity().getIntent().getParcelableExtra(
				messageTypeKey);
		if (messageType != null) {
			centerMessage = messageType;
		}
		messageIds = new ArrayList<Integer>();
		// Without a logged-in user or a centerMessage the field messageType is left unchanged,
		// which defaults to 0.
		if (Util.getUserTO(context) == null) {
			return;
		}
		if (centerMessage == null) {
			return;
		}
		this.messageType = centerMessage.getType();
	}

	/**
	 * Records the requested page first so that messageHandler can commit it and decide between
	 * clearing and appending when the response arrives.
	 */
	void loadPage(int page) {
		pageToLoad = page;
		if (!isSystemMessage()) {
			// Announcements are requested PAGE_SIZE (20) at a time, while the system-message URL
			// takes the page but no size.
			requestUri = RequestUrls.getAnnouncementsUrl(context, PAGE_SIZE, page);
			// A null URL means no request is sent at all, so no listener runs for this page.
			if(requestUri == null){
				return;
			}
			// Method 1 in Volley is POST; the response is parsed into an AnnouncementListTO by the
			// generic request class.
			GsonRequest<AnnouncementListTO> sJsonArrayRequest = new GsonRequest<AnnouncementListTO>(1, requestUri.toString(), new AnnouncementListener(this), new AnnouncementErrorListener(this), null, AnnouncementListTO.class);
			RequestManager.addRequest(context, sJsonArrayRequest);
		} else {
			// Cleared first so the request always carries a single id, the current category type.
			messageIds.clear();
			messageIds.add((int) messageType);
			requestUri = RequestUrls.getSystemMessagesUrl(context, user.getUserId(), user.getToken(), page, messageIds);
			if (requestUri == null) {
				return;
			}

			GsonRequest<SystemMessageListTO> sJsonArrayRequest = new GsonRequest<SystemMessageListTO>(
					1,requestUri.toString(), new SystemMessageListener(this),
					new SystemMessageErrorListener(this), null,
					SystemMessageListTO.class);
			RequestManager.addRequest(context, sJsonArrayRequest);
		}

	}

	/**
	 * Sends a fire-and-forget POST for the current category and ignores both the reply and any
	 * error; announcement category 113 is skipped.
	 */
	public final void markAsRead() {
		if(messageType != 113){
			Uri uri = RequestUrls.getMarkReadUrl(context, user.getToken(), messageType, user.getUserId());
			
			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// response is ignored
				}

			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// errors are ignored
				}

			};
			
			StringRequest request = new StringRequest(1, uri.toString(), listener, errorListener);
			// Creates a new Volley queue for this single request rather than using RequestManager.
			Volley.newRequestQueue(context).add(request);
		}
	}


	@Override
	public final boolean canHandleBack() {
		return super.canHandleBack();
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone, e.g. 0 becomes "1970-01-01
	 * 00:00" on a UTC device; returns null if formatting throws. A new formatter is built on each
	 * call, so no SimpleDateFormat instance is shared.
	 */
	private static String formatTime(long ms) {
		try {
			Date date = new Date(ms);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			return dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps each announcement as a type-113 MessageTO inside a SystemMessageTO so announcements
	 * can be stored through the same saveMessages call under the key "113".
	 */
	private void saveAnnouncements(List<AnnouncementDetailTO> announcements) {
		List<SystemMessageTO> systemMessages = new ArrayList<SystemMessageTO>();
		for (int i = 0; i < announcements.size(); i++) {
			SystemMessageTO systemMessageTO = new SystemMessageTO();
			MessageTO messageTO = new MessageTO();
			messageTO.setType(113);
			messageTO.setTitle(announcements.get(i).getTitle());
			messageTO.setContent(announcements.get(i).getContent());
			messageTO.setHtmlContent(announcements.get(i).getHtmlContent());
			messageTO.setLinkUrl(announcements.get(i).getLinkUrl());
			messageTO.setTime(announcements.get(i).getPublishTime());
			systemMessageTO.setMessage(messageTO);
			systemMessages.add(systemMessageTO);
		}
		DatabaseUtil.getInstance(context).saveMessages(systemMessages, "113");
	}

	/**
	 * The view's tag is set to the exact html String, and a plain Html.fromHtml result is shown at
	 * once. The image-fetching parse below runs on a new thread because URL.getContent performs
	 * blocking network reads.
	 */
	public final void setHtmlText(final TextView textView, final String html) {
		textView.setTag(html);
		textView.setText(Html.fromHtml(html));
		LinkTouchMethod linkMovementMethod = new LinkTouchMethod();
		textView.setMovementMethod(linkMovementMethod);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final SpannableStringBuilder strBuilder = (SpannableStringBuilder) Html
						.fromHtml(html, new Html.ImageGetter() {

							@SuppressWarnings("deprecation")
							@Override
							public Drawable getDrawable(String source) {
								try {
									URL url = new URL(source);
									InputStream is = (InputStream) url
											.getContent();
									Drawable d = Drawable
											.createFromStream(is, "src");
									// The image is scaled to the text view's width less 15dp,
									// keeping its aspect ratio. For a 1080 px view at density 3, w
									// is 1080 − 45 = 1035, and a 500×250 image gets h =
									// 250·1035/500 = 517.
									int w = textView.getWidth()
											- Util.dip2px(context, 15.0F);
									int h = d.getIntrinsicHeight() * w
											/ d.getIntrinsicWidth();
									// The negative top raises the drawing by a fifth of its
									// height, −103 in the example above. Any failure, including a
									// zero intrinsic width or a null drawable, returns null
									// instead of an image.
									d.setBounds(0, -(int) (h * 0.2), w, h);
									is.close();
									return d;
								} catch (Exception e) {
									return null;
								}
							}
						}, null);

				Object[] obj = strBuilder.getSpans(0, strBuilder.length(),
						Object.class);
				for (int j = 0; j < obj.length; j++) {
					// Each URL span gets a ClickableSpan over the same range so taps go through
					// host instead of the default browser intent.
					if (obj[j] instanceof URLSpan) {
						URLSpan urlSpan = (URLSpan) obj[j];
						final URLSpan span = urlSpan;
						int start = strBuilder.getSpanStart(urlSpan);
						int end = strBuilder.getSpanEnd(urlSpan);
						ClickableSpan span1 = new ClickableSpan() {

							@Override
							public void onClick(View widget) {
								// Opens the span's URL only when host is set; otherwise the tap
								// does nothing.
								if (host != null) {
									host.openLink("", span
											.getURL(), "");
								}
							}
						};
						strBuilder.setSpan(span1, start, end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// The text view may have been recycled for another row by the time the thread
				// finishes; the result is then dropped.
				textView.post(new Runnable() {

					@Override
					public void run() {
						// The check compares references, so it passes only while the tag is still
						// the same String object passed in, not merely an equal one.
						if (textView.getTag() != html) {
							return;
						}
						textView.setText(strBuilder);
						// The movement method is set again after the text is replaced so the new
						// clickable spans still receive taps.
						LinkTouchMethod linkMovementMethod = new LinkTouchMethod();
						textView.setMovementMethod(linkMovementMethod);
					}
				});
			}
		}).start();
	}

	/**
	 * Selects row 0 of the ListView wrapped by the pull-to-refresh widget.
	 */
	private void scrollToTop() {
		((ListView) this.listView.getRefreshableView()).setSelection(0);
	}

	/**
	 * Binds displayedSystemMessages to rows. Every row is disabled as a list item, so clicks and
	 * long clicks are wired onto the row's own views in getView.
	 */
	final class SystemMessageAdapter2 extends BaseAdapter {

		LayoutInflater inflater;

		@Override
		public final int getCount() {
			return displayedSystemMessages.size();
		}

		@Override
		public final Object getItem(int i) {
			return displayedSystemMessages.get(i);
		}

		@Override
		public final long getItemId(int i) {
			// Row ids are positions, so they change when the list is refreshed.
			return i;
		}

		@Override
		public final boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public final boolean isEnabled(int position) {
			return false;
		}

		@Override
		public final View getView(final int i, View convertView, ViewGroup viewGroup) {
			final ViewHolder holder;
			final MessageTO message = displayedSystemMessages.get(i).getMessage();
			if (!message.isRead()) {
				message.getMessageId();
				String tag = haveReadTimeTagKey + messageType;
				Util.getFromSharedPreferences(tag, context, 0L);
			}
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(ResourceLookup.LayoutRes.dcnMessageItem, null);
				holder.bodyView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemContent);
				holder.titleView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemTitle);
				holder.timeView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemTime);
				holder.avatarView = (RoundNetworkImageView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemAvatar);
				holder.linkView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemLink);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row shows the category icon from centerMessage, or a default avatar when that
			// icon URL is null.
			if (centerMessage.getIconUrl() == null) {
				holder.avatarView
						.setImageResource(ResourceLookup.DrawableRes.dcnDefaultMessageAvatar);
			} else {
				ImageUtil.displayImage(
						context,
						holder.avatarView,
						centerMessage
								.getIconUrl(),
						ResourceLookup.DrawableRes.dcnAvatarPlaceholder,
						false);
			}
			holder.titleView.setText(message.getTitle());
			if (message.getHtmlContent() != null) {
				setHtmlText(holder.bodyView, message.getHtmlContent());
			} else {
				// Clearing the tag makes any pending setHtmlText result from the row's previous
				// binding fail its tag check and be dropped.
				holder.bodyView.setTag(null);
				holder.bodyView.setText(message.getContent());
			}
			holder.titleView.setTextColor(Color.parseColor("#666666"));
			holder.bodyView.setTextColor(Color.parseColor("#666666"));
			holder.timeView.setText(formatTime(message.getTime()));
			// linkView is shown only for messages with a link and hidden otherwise.
			if (!TextUtils.isEmpty(message.getLinkUrl())) {
				holder.linkView.setVisibility(View.VISIBLE);
				holder.linkView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (host != null) {
							host
									.openLink("", message
											.getLinkUrl(), "");
						}
					}
				});
			} else {
				holder.linkView.setVisibility(View.GONE);
			}
			// Copies non-empty body text to the clipboard; returning false leaves the long click
			// unconsumed for further handling.
			holder.bodyView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if(!TextUtils.isEmpty(holder.bodyView.getText())){
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(holder.bodyView.getText());
						Util.showToast(context, "消息内容已复制到粘贴板!");
					}
					return false;
				}
			});
			holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
	
				@Override
				public boolean onLongClick(View v) {
					if(!TextUtils.isEmpty(holder.titleView.getText())){
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(holder.titleView.getText());
						Util.showToast(context, "消息内容已复制到粘贴板!");
					}
					return false;
				}
			});
			// Looks the message up again by position when the click happens, rather than using the
			// message captured above.
			View.OnClickListener clickListener = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					MessageTO message = displayedSystemMessages.get(i).getMessage();
					if(messageType != 113){
						message.isRead();
					}
				}};
			convertView.setOnClickListener(clickListener);
			holder.titleView.setOnClickListener(clickListener);
			holder.bodyView.setOnClickListener(clickListener);
			return convertView;
		}
	}

	/**
	 * Binds displayedAnnouncements to rows with a fixed announcement avatar, and with the link
	 * view shown for every row, even when the link URL is empty.
	 */
	final class AnnouncementAdapter extends BaseAdapter {

		LayoutInflater inflater;

		@Override
		public final int getCount() {
			return displayedAnnouncements.size();
		}

		@Override
		public final Object getItem(int i) {
			return displayedAnnouncements.get(i);
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}

		@Override
		public final boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public final boolean isEnabled(int position) {
			return false;
		}

		@Override
		public final View getView(int i, View convertView, ViewGroup viewGroup) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(ResourceLookup.LayoutRes.dcnMessageItem, null);
				holder.bodyView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemContent);
				holder.titleView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemTitle);
				holder.timeView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemTime);
				holder.avatarView = (RoundNetworkImageView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemAvatar);
				holder.linkView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnItemLink);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MessageTO message = displayedAnnouncements.get(i);
			holder.avatarView.setImageResource(ResourceLookup.DrawableRes.dcnAnnouncementAvatar);
			holder.titleView.setText(message.getTitle());
			if (message.getHtmlContent() != null) {
				setHtmlText(holder.bodyView, message.getHtmlContent());
			} else {
				holder.bodyView.setTag(null);
				holder.bodyView.setText(message.getContent());
			}
			holder.titleView.setTextColor(Color.parseColor("#666666"));
			holder.bodyView.setTextColor(Color.parseColor("#666666"));
			holder.timeView.setText(formatTime(message.getTime()));
			holder.linkView.setVisibility(View.VISIBLE);
			holder.linkView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (host != null) {
						host.openLink("", message
								.getLinkUrl(), "");
					}
				}
			});
			// Unlike the system-message adapter, this copies the title without an emptiness check
			// and returns true, consuming the long click.
			holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
	
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(holder.titleView.getText());
					Util.showToast(context, "消息内容已复制到粘贴板!");
					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated and reused through the
	 * row's tag on later bindings.
	 */
	final class ViewHolder {
		TextView bodyView;
		TextView titleView;
		TextView timeView;
		RoundNetworkImageView avatarView;
		TextView linkView;
		View container;
	}

}
