/*
 * Shows one conversation as a pull-to-refresh chat list, loading pages from the server and keeping
 * them in a single newest-first list that the adapter draws with the oldest message at the top.
 * Responses from loadMessages either replace the list and adapter outright (page 1) or pass the
 * fetched page through newMessages to the handler, which trims or filters it before merging.
 * markOwnMessages must tag each entry's role before any row is bound, because getView branches on
 * it. A Timer started in initViews runs MessageRefreshTask until the back button, onBackPressed or
 * onDestroy cancels it, and leaving through back sends a mark-as-read request. SendClickListener
 * reaches into the package-private fields to add sent messages locally.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.CheckReadMessageTO;
import com.dorrevik.data.to.SiteMessageDetailListTO;
import com.dorrevik.data.to.SiteMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 消息聊天界面
 */
public class MessageChatFragment extends BaseFragment {

	public static final int REFRESH_INTERVAL_MS = 30000; // 刷新时间间隔为30s
	/**
	 * Compared with a strict greater-than in computeTimestamps, so a gap of exactly 180000 ms does
	 * not get a new time label.
	 */
	public static final int TIME_GAP_MS = 180000; // 显示时间间隔为3min
	/**
	 * Followed by a user id to form the profile link opened from an avatar tap: the current user's
	 * id for the own avatar, the sender id for the other side's.
	 */
	public static final String SPACE_URL_PREFIX = "http://profile.example/space/";
	/**
	 * Intent extra key under which the launching activity passes the CenterMessageTO parcelable
	 * for this conversation; read in initData.
	 */
	public static final String EXTRA_CHAT_TO = "MESSAGE_CHAT_TO"; // 中心消息

	/**
	 * Handler message codes; loadMessages also receives them as loadType, so 0 appends an older
	 * page and 1 merges a newer one.
	 */
	private static final int MSG_LOAD_MORE = 0;
	private static final int MSG_REFRESH = 1;

	/**
	 * Role values written by markOwnMessages and read by getView to choose the self or other half
	 * of a row; SendClickListener writes 0 directly for a locally sent message.
	 */
	private static final int TYPE_SELF = 0;
	private static final int TYPE_OTHER = 1;

	/**
	 * Used only to work out how many leading entries of a fetched older page are dropped; see
	 * MSG_LOAD_MORE.
	 */
	private static final int PAGE_SIZE = 10;

	private LinearLayout inputBar;
	private ViewGroup rootView;
	PullToRefreshListView listView;
	private Intent intent;
	private ImageView backButton;
	private TextView titleText;
	CenterMessageTO centerMessage;
	MessageAdapter adapter;
	UserTO currentUser;
	int pageIndex = 1;
	/**
	 * Newest message at index 0: sends and refreshes insert at the front, older pages are appended
	 * at the end, and the adapter reverses this for display. The adapter keeps its own reference,
	 * so reassigning this field needs a new adapter, as the page-1 load does.
	 */
	List<SiteMessageDetailListTO> messages;
	Button sendButton;
	EditText inputEditText;
	Uri sendUri;
	/**
	 * Latest fetched page, set by the response callback and consumed by the handler; after a
	 * page-1 load it is the same list object as messages.
	 */
	List<SiteMessageDetailListTO> newMessages;
	Timer refreshTimer;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, so messages starts empty again even when rootView is
		// reused; the page-1 load below refills it and builds a matching adapter.
		initData();
		// The inflated view is cached across view recreations, so initViews, and the timer it
		// starts, run only once per fragment instance.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(
					ResourceLookup.LayoutRes.dcnMessageChat,
					container, false);
			// An empty listener still makes the root clickable, so taps on blank areas are
			// consumed here instead of falling through to views underneath.
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			initViews();
		}

		// A cached root may still be attached to the container from an earlier creation; detaching
		// it avoids the exception Android throws when adding a view that already has a parent.
		ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(rootView);
		}
		// Page 1 always takes the replace path in loadMessages, so the loadType argument has no
		// effect here.
		loadMessages(1, 1);

		return rootView;
	}

	/**
	 * Applies fetched pages other than page 1; the getActivity check drops results that arrive
	 * after the fragment has been detached.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Older page: with 23 messages held, over is 3, so the first 3 fetched entries are
			// removed and the rest appended at the end, which the reversed adapter shows at the
			// top; the list then jumps to its first row.
			case MSG_LOAD_MORE:
				markOwnMessages(newMessages);
				int over = messages.size() % PAGE_SIZE;
				if (over != 0) {
					for (int i = 0; i < over; i++) {
						newMessages.remove(0);
					}
				}
				messages.addAll(newMessages);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				scrollToTop();
				break;
			// Newer page: keeps fetched entries only up to, not including, the one whose id equals
			// the newest held message; e.g. fetched ids [9, 8, 7] with top id 8 adds only 9. If no
			// id matches, the whole page is added.
			case MSG_REFRESH:
				markOwnMessages(newMessages);
				List<SiteMessageDetailListTO> newlyAdded = new ArrayList<SiteMessageDetailListTO>();
				if (messages.size() > 0) {
					String currentTopMessage = messages.get(0).getMsgId();
					for (int i = 0; i < newMessages.size(); i++) {
						if (newMessages.get(i).getMsgId()
								.equals(currentTopMessage)) {
							break;
						}
						// When the newest held message has a null id, nothing is collected, so
						// such a refresh adds no rows.
						if (currentTopMessage != null) {
							newlyAdded.add(newMessages.get(i));
						}
					}
					newMessages = newlyAdded;
				}

				// Prepending keeps newest-first order; scrolling to the last row puts the newest
				// message at the bottom of the screen.
				if (newMessages.size() != 0) {
					messages.addAll(0, newMessages);
					adapter.notifyDataSetChanged();
					scrollToBottom();
				}
				// Called even when nothing new arrived, so the pull-to-refresh header closes in
				// this branch either way.
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The adapter draws messages in reverse, so the last position holds messages.get(0), the
	 * newest message.
	 */
	void scrollToBottom() {
		((ListView) listView.getRefreshableView()).setSelection(adapter
				.getCount() - 1);
	}

	void scrollToTop() {
		((ListView) listView.getRefreshableView()).setSelection(0);
	}

	private void initData() {
		messages = new ArrayList<SiteMessageDetailListTO>();
		// centerMessage is read from the intent only while unset; later calls keep the first
		// value.
		if (centerMessage == null) {
			centerMessage = getActivity().getIntent().getParcelableExtra(
					EXTRA_CHAT_TO);
		}
		currentUser = Util.getUserTO(context);
	}

	/**
	 * 格式化时间
	 * 
	 * @param timestamp
	 * @return
	 */
	private static String formatTime(long timestamp) {
		try {
			// Converts epoch milliseconds to a local date and 24-hour HH:mm time in the default
			// time zone; if formatting fails it returns null, which TextView shows as empty text.
			Date date = new Date(timestamp);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fetches one page of this conversation with a GET (Volley method 0) and routes it by page:
	 * page 1 replaces the list and adapter directly in the callback, any other page goes to the
	 * handler with loadType as the message code.
	 */
	void loadMessages(final int page, final int loadType) {
		Uri uri = RequestUrls.messageListUrl(context, page,
				centerMessage.getId(), currentUser.getSessionId(),
				currentUser.getUserId());
		GsonRequest<SiteMessageTO> request = new GsonRequest<SiteMessageTO>(
				0, uri.toString(),
				new Response.Listener<SiteMessageTO>() {

					@Override
					public void onResponse(SiteMessageTO response) {
						int resultCode = response.getResultCode();
						newMessages = response.getSiteMsgDetailList();
						switch (resultCode) {
						case 0:
							if (page == 1) {
								// The new list replaces the old one outright, so a fresh adapter
								// is required; roles are set first because getView reads them.
								messages = newMessages;
								markOwnMessages(messages);
								adapter = new MessageAdapter(messages);
								listView.setAdapter(adapter);
								scrollToBottom();
							} else {
								// A zero delay still defers the merge to the handler's message
								// queue rather than doing it inside the callback.
								Message msg = Message.obtain();
								msg.what = loadType;
								handler.sendMessageDelayed(msg, 0);
							}
							break;
						case 1:
							Util.showToast(context, "SessionId失效");
							break;

						default:
							listView.onRefreshComplete();
							break;
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures only close the refresh indicator; the list is
						// left as it was.
						listView.onRefreshComplete();
					}
				}, null, SiteMessageTO.class);
		RequestManager.addRequest(context, request);
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// The title bar background comes from an image URL stored in shared preferences; when no
		// drawable is returned, the layout's own background stays.
		ViewGroup titleLayout = (ViewGroup) rootView.findViewById(ResourceLookup.IdRes.dcnTitlelayout);
		new AsyncImageLoader(context);
		Drawable titleDrawable = AsyncImageLoader.getDrawable(Util
				.getFromSharedPreferences("dj_title_pic_url",
						context, null));
		if (titleDrawable != null) {
			titleLayout.setBackgroundDrawable(titleDrawable);
		}

		backButton = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnBackButton);
		inputBar = (LinearLayout) rootView.findViewById(ResourceLookup.IdRes.dcnInputBar);
		listView = (PullToRefreshListView) rootView
				.findViewById(ResourceLookup.IdRes.dcnMessageList);
		titleText = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnTitleText);
		sendButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnSendButton);
		inputEditText = (EditText) rootView.findViewById(ResourceLookup.IdRes.dcnInputEditText);

		/** 设置title */
		if (centerMessage != null) {
			titleText.setText(centerMessage.getTitle());
		} else {
			titleText.setText("系统标题");
		}

		// Sets the button's initial look from the input's current text.
		updateSendButton();

		// Binds the still-empty messages list so the view has an adapter before the first page
		// arrives.
		adapter = new MessageAdapter(messages);
		listView.setAdapter(adapter);
		// Like the root's listener, this consumes taps on the input bar.
		inputBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		/** 返回按钮 */
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the refresh task first; markAsRead then reports the conversation as read
				// before the activity closes.
				if (refreshTimer != null) {
					refreshTimer.cancel();
				}
				markAsRead();
				getActivity().finish();
			}
		});

		sendButton.setOnClickListener(new SendClickListener(this));

		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-styles the send button on every edit, including the programmatic clear after
				// a send.
				updateSendButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnRefreshListener(new MessageRefreshListener(this));

		// Polls every 30 s after an initial 30 s wait. The back button, onBackPressed and
		// onDestroy cancel the timer.
		refreshTimer = new Timer();
		refreshTimer.schedule(new MessageRefreshTask(this)
				, REFRESH_INTERVAL_MS, REFRESH_INTERVAL_MS);
	}

	/**
	 * Draws messages in reverse order, so position 0 is the oldest entry (the list's last element)
	 * and the highest position is the newest; time labels per position are recomputed whenever the
	 * data changes.
	 */
	final class MessageAdapter extends BaseAdapter {

		private List<SiteMessageDetailListTO> messages;
		LayoutInflater inflater;
		private SiteMessageDetailListTO currentMessage;
		/**
		 * Time label per display position, 0 meaning no label; its length must match the list
		 * size, which the notify overrides keep true.
		 */
		private long[] timestamps;

		public MessageAdapter(List<SiteMessageDetailListTO> messages) {
			this.messages = messages;
			computeTimestamps();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Falls back to the first user stored in the local database when no user was loaded in
			// initData.
			if (currentUser == null) {
				DatabaseUtil.open(context);
				currentUser = (UserTO) DatabaseUtil.queryUsers().get(0);
			}
			final ViewHolder holder;
			// Rows are recycled: a new one is inflated only when convertView is null, and its
			// child views are cached in a ViewHolder tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				convertView = inflater.inflate(ResourceLookup.LayoutRes.dcnMessageChatItem, null);
				holder.otherAvatar = (NetworkImageView) convertView
						.findViewById(ResourceLookup.IdRes.dcnOtherAvatar);
				holder.selfAvatar = (NetworkImageView) convertView
						.findViewById(ResourceLookup.IdRes.dcnSelfAvatar);
				holder.selfText = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnSelfText);
				holder.otherText = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnOtherText);
				holder.timeText = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnTimeText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Also kept in a field; the avatar click handler captures this row's message locally.
			currentMessage = messages.get(getCount() - 1 - position);
			// Indexed by position, not list index, because computeTimestamps walks the list in the
			// same reversed order.
			long timestamp = timestamps[position];
			if (timestamp > 0) {
				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(formatTime(timestamp));
			} else {
				holder.timeText.setVisibility(View.GONE);
			}
			// A recycled row may still show the other role's pair; this hides that pair and
			// reveals this role's avatar and text when both were hidden.
			if (currentMessage.getRole() == TYPE_SELF) {
				if (holder.selfText.getVisibility() == View.GONE
						&& holder.selfAvatar.getVisibility() == View.GONE) {
					holder.selfAvatar.setVisibility(View.VISIBLE);
					holder.selfText.setVisibility(View.VISIBLE);
				}
				holder.otherAvatar.setVisibility(View.GONE);
				holder.otherText.setVisibility(View.GONE);

				// Own rows use the current user's avatar; other rows use the conversation's avatar
				// from centerMessage, not a per-message one.
				ImageUtil.displayImage(context,
						holder.selfAvatar, currentUser.getAvatarUrl(),
						ResourceLookup.DrawableRes.dcnDefaultAvatar
						, false);
				holder.selfText.setText(currentMessage.getContent());
			} else if (currentMessage.getRole() == TYPE_OTHER) {
				if (holder.otherText.getVisibility() == View.GONE
						&& holder.otherAvatar.getVisibility() == View.GONE) {
					holder.otherAvatar.setVisibility(View.VISIBLE);
					holder.otherText.setVisibility(View.VISIBLE);
				}
				holder.selfAvatar.setVisibility(View.GONE);
				holder.selfText.setVisibility(View.GONE);
				ImageUtil.displayImage(context,
						holder.otherAvatar, centerMessage
								.getAvatarUrl(),
								ResourceLookup.DrawableRes.dcnDefaultAvatar
						, false);
				holder.otherText.setText(currentMessage.getContent());
			}
			// 自己的头像
			if (holder.selfAvatar.getVisibility() == View.VISIBLE) {
				// Listeners are reattached on every bind, replacing those from the row's earlier
				// binding; this one reads the currentUser field when tapped.
				holder.selfAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (host != null) {
							host.openLink("", SPACE_URL_PREFIX
									+ currentUser.getUserId(), "");
						}
					}
				});
				holder.selfText.setOnLongClickListener(new View.OnLongClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public boolean onLongClick(View v) {
						// Copies through the deprecated text ClipboardManager API; returning false
						// leaves the long press unconsumed, so other long-click handling can still
						// run.
						if (!TextUtils.isEmpty(holder.selfText.getText())) {
							ClipboardManager cm = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(holder.selfText.getText());
							Util.showToast(context, "亲，内容复制到粘贴板上了!");
						}
						return false;
					}
				});
			}

			// 信息发送者头像
			if (holder.otherAvatar.getVisibility() == View.VISIBLE) {
				final SiteMessageDetailListTO rowMessage = currentMessage;
				holder.otherAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (host != null) {
							host.openLink("", SPACE_URL_PREFIX
									+ rowMessage.getSenderId(), "");
						}
					}
				});
				holder.otherText.setOnLongClickListener(new View.OnLongClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public boolean onLongClick(View v) {
						if (!TextUtils.isEmpty(holder.otherText.getText())) {
							ClipboardManager cm = (ClipboardManager) context
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(holder.otherText.getText());
							Util.showToast(context, "亲，内容复制到粘贴板上了!");
						}
						return false;
					}
				});
			}

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Recomputed before the base call so that timestamps has one entry per message when
			// the ListView asks for rows again.
			computeTimestamps();
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated() {
			computeTimestamps();
			super.notifyDataSetInvalidated();
		}

		/**
		 * 计算每条消息的发送时间，每隔3分钟的只显示1次
		 */
		private void computeTimestamps() {
			// Walks from the oldest message (position 0) to the newest, labelling a message only
			// when it is more than 3 minutes after the last labelled one, not the previous
			// message; e.g. times 0, 2, 4 and 6 minutes get labels at 0 and 4. lastTime starts at
			// 0, so the first message is labelled whenever its time exceeds 180000 ms.
			timestamps = new long[messages.size()];
			long lastTime = 0;
			for (int i = 0; i < messages.size(); i++) {
				long currentTime = messages.get(getCount() - 1 - i).getTime();
				if (currentTime - lastTime > TIME_GAP_MS) {
					timestamps[i] = currentTime;
					lastTime = currentTime;
				} else {
					timestamps[i] = 0;
				}
				new StringBuilder(String.valueOf(timestamps[i]));
			}
		}

	}

	/**
	 * Tags each entry TYPE_SELF when its sender id equals the current user's id and TYPE_OTHER
	 * otherwise; the parameter shadows the field, so a fetched page can be tagged before merging.
	 */
	private void markOwnMessages(List<SiteMessageDetailListTO> messages) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getSenderId() == currentUser.getUserId()) {
				messages.get(i).setRole(TYPE_SELF);
			} else {
				messages.get(i).setRole(TYPE_OTHER);
			}
		}
	}

	final class ViewHolder {
		NetworkImageView otherAvatar;
		TextView timeText;
		TextView otherText;
		TextView selfText;
		NetworkImageView selfAvatar;
	}

	/**
	 * Sends a GET reporting this conversation as read, using centerMessage's id and time; does
	 * nothing when no user is known or no messages are loaded, and the reply is ignored.
	 */
	public final void markAsRead() {
		if (currentUser == null || messages == null || messages.size() == 0) {
			return;
		}
		Uri uri = RequestUrls.markReadUrl(context,
				currentUser.getSessionId(), currentUser.getUserId(),
				centerMessage.getId(), centerMessage.getTime(),
				currentUser.getUserId());
		GsonRequest<CheckReadMessageTO> request = new GsonRequest<CheckReadMessageTO>(
				0, uri.toString(),
				new Response.Listener<CheckReadMessageTO>() {

					@Override
					public void onResponse(CheckReadMessageTO response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, null, CheckReadMessageTO.class);
		RequestManager.addRequest(context, request);
	}

	@Override
	public boolean onBackPressed() {
		// Cancelling a Timer again has no further effect, so this and onDestroy can both run.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		markAsRead();
		return super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	final void updateSendButton() {
		// Only changes colours; the button stays clickable, and SendClickListener checks for empty
		// input itself.
		if (TextUtils.isEmpty(inputEditText.getText())) {
			sendButton.setTextColor(Color.GRAY);
			sendButton.setBackgroundResource(ResourceLookup.DrawableRes.dcnSendButtonDisabled);
		} else {
			sendButton.setTextColor(Color.WHITE);
			sendButton.setBackgroundResource(ResourceLookup.DrawableRes.dcnSendButtonEnabled);
		}
	}
}
