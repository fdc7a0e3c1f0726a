/*
 * Chat screen for one conversation. The message list is kept newest-first and shown reversed, so
 * the newest message sits at the bottom. loadMessages fetches a page, and its listener hands the
 * page to messageHandler through the shared newMessages field: mode 1 merges newer messages at the
 * front, and mode 0 adds older ones at the end. Page 1 is loaded when the view is created and
 * every 30 seconds by a Timer; older pages come from pull-to-refresh. Back navigation cancels the
 * timer and sends a read receipt.
 */
package com.dorrevik.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 站内消息-消息详情。
 */
public class SiteMessageFragment extends BaseFragment {
	/** 聊天对象信息key */
	public static final String CHAT_TO_KEY = "MESSAGE_CHAT_TO";
	/** 查看个人主页网址前缀 */
	public static final String SPACE_URL_PREFIX = "http://i.example/space/";
	/** 轮询间隔时间:30秒 */
	public static final int POLL_INTERVAL_MS = 30000;
	/** 分割时间显示的时间间隔:3分钟 */
	public static final int TIME_GAP_MS = 3 * 60 * 1000;
	/**
	 * The signed-in user, read in initData; getView refills it from the first user stored in the
	 * database if it is null.
	 */
	UserTO currentUser;
	Intent intent;
	/** 聊天对象信息 */
	CenterMessageTO chatInfo;
	/** ListView的适配器 */
	MessageAdapter adapter;
	/** 请求网络数据分页：历史记录下拉刷新页数1 */
	int pageIndex = 1;
	/**
	 * URL of the most recent send, set by SendClickListener.
	 */
	Uri sendUri;
	/** 新数据 */
	List<SiteMessageDetailListTO> newMessages;
	/** 已有消息列表 */
	List<SiteMessageDetailListTO> messages;
	private LinearLayout refreshButton;
	/**
	 * Inflated once and reused across onCreateView calls, which detach it from any previous
	 * parent.
	 */
	private ViewGroup rootView;
	/** 消息记录列表 */
	PullToRefreshListView listView;
	private TextView titleView;
	/** 打开SdkActivity的按钮 */
	private ImageView actionButton;
	/** 发送按钮 */
	Button sendButton;
	/** 输入框 */
	EditText inputField;
	/** 轮询定时器 */
	Timer pollTimer;
	/** 消息来源:用户自己 */
	private static final int TYPE_SELF = 0;
	/** 消息来源:对方 */
	private static final int TYPE_OTHER = 1;
	/** 消息追加于ListView的顶端 */
	private static final int MODE_APPEND = 0;
	/** 消息添加于ListView的底端 */
	private static final int MODE_PREPEND = 1;

	/** 请求消息历史记录分页数：10条 */
	private static final int PAGE_SIZE = 10;

	/**
	 * 聊天记录项的ViewHolder
	 */
	final class ViewHolder {
		/** 对方的头像 */
		NetworkImageView rightAvatar;
		/** 用户自己的头像 */
		NetworkImageView leftAvatar;
		/** 用户自己的文字消息 */
		TextView leftText;
		/** 对方的文字消息 */
		TextView rightText;
		/** 每条消息头部显示的时间 */
		TextView timeView;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * built the fragment. msg.what carries the mode, and newMessages carries the page.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Responses can arrive after the fragment is detached; merging is skipped then.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MODE_APPEND:
				// Tags each fetched message so that getView can pick its side.
				markSenderSides(newMessages);
				// 消息列表个数不是10的整数倍时，丢弃新数据开头相应个数的消息
				if (messages.size() % PAGE_SIZE != 0) {
					int count = messages.size() % PAGE_SIZE;
					for (int i = 0; i < count; i++) {
						newMessages.remove(0);
					}
				}
				messages.addAll(newMessages);
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh animation started by HistoryRefreshListener.
				listView.onRefreshComplete();
				scrollToTop();
				break;

			case MODE_PREPEND:
				markSenderSides(newMessages);
				if (messages.size() > 0) {// 如果缓存数据还不为空
					// 已有列表中最新一条消息的id
					String firstNewId = messages.get(0).getObjId();
					// 收集比已有最新消息更新的消息
					List<SiteMessageDetailListTO> allNewMessages = new ArrayList<SiteMessageDetailListTO>();
					// Keeps only the entries ahead of the first one whose id matches the newest
					// held message. Example: a held newest id B and a fetched page [C, B, A] give
					// [C]. If no id matches, the whole page is kept; a null held id keeps nothing.
					for (int i = 0; i < newMessages.size(); i++) {
						if (newMessages.get(i).getObjId().equals(firstNewId)) {
							// 遇到第一条重复的消息，停止添加到新预计添加的列表中
							break;
						}
						if (firstNewId != null)
							allNewMessages.add(newMessages.get(i));
					}
					newMessages = allNewMessages;
				}
				// Inserting at the front keeps the newest-first order, and scrolling to the bottom
				// then shows the newest message; an empty result leaves the view where it is.
				if (newMessages.size() != 0) {
					messages.addAll(0, newMessages);
					adapter.notifyDataSetChanged();
					scrollToBottom();
				}
				listView.onRefreshComplete();
				break;
			}
		}
	};

	/**
	 * 标记消息发送方的方向，用于聊天消息分两侧显示
	 * 
	 * @param messages
	 *            消息列表
	 */
	private void markSenderSides(List<SiteMessageDetailListTO> messages) {
		// Compares each sender mid with the current user's mid using ==; a match is tagged
		// TYPE_SELF (left side), and anything else TYPE_OTHER (right side).
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getSenderMid() == currentUser.getMid()) {
				messages.get(i).setSendTag(TYPE_SELF);
			} else {
				messages.get(i).setSendTag(TYPE_OTHER);
			}
		}
	}

	/**
	 * 使 ListView 底部对齐
	 */
	void scrollToBottom() {
		// The last adapter position is the newest message, because getView reads the list in
		// reverse.
		ListView list = listView.getRefreshableView();
		list.setSelection(adapter.getCount() - 1);
	}

	/**
	 * 使 ListView 滚动至顶部
	 */
	void scrollToTop() {
		ListView list = listView.getRefreshableView();
		list.setSelection(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化要用到的变量
		initData();
		// The view tree, listeners and timer are set up only the first time; later calls reuse
		// them.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(
					ResourceLookup.LayoutRes.dcnSiteMessageDetail, container, false);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so a rootView still attached to an old container must
		// be removed before it is returned again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Each call fetches page 1 in mode 1, so only messages newer than those already held get
		// merged.
		loadMessages(1, MODE_PREPEND);
		return rootView;
	}

	/**
	 * 初始化要用到的变量
	 */
	private void initData() {
		// The list is created once and kept, because an adapter built earlier keeps a reference to
		// the list it was given.
		if (messages == null) {
			messages = new ArrayList<SiteMessageDetailListTO>();
		}
		// Reads the conversation from the hosting activity's intent, so an attached activity is
		// required; the value is null if the extra is absent.
		chatInfo = (CenterMessageTO) getActivity().getIntent()
				.getParcelableExtra(CHAT_TO_KEY);
		currentUser = Util.getUserTO(context);
	}

	/**
	 * 日期显示格式化。
	 * 
	 * @param time
	 *            long类型的输入参数
	 * @return 日期显示的格式
	 */
	private static String formatTime(long time) {
		SimpleDateFormat sdf;
		// A new SimpleDateFormat is made on each call; on any exception the stack trace is printed
		// and null is returned.
		try {
			Date date = new Date(time);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 请求聊天记录接口
	 * 
	 * @param pageIndex
	 *            分页的页码索引数
	 * @param mode
	 *            消息添加到列表的方式
	 */
	void loadMessages(int pageIndex, final int mode) {
		// The pageIndex parameter shadows the field. The page and mode travel with the response
		// listener, so the handler knows where to merge.
		Uri uri = RequestUrls.messageListUrl(context, pageIndex,
				chatInfo.getSessionId(), currentUser.getAccessToken(),
				currentUser.getMid());
		// The first argument is passed as the request method, and in Volley 0 means GET; the
		// parsed SiteMessageTO goes to MessageResponseListener and any failure to
		// MessageErrorListener.
		GsonRequest<SiteMessageTO> request = new GsonRequest<SiteMessageTO>(
				0, uri.toString(), new MessageResponseListener(
						SiteMessageFragment.this, mode, pageIndex),
				new MessageErrorListener(SiteMessageFragment.this), null,
				SiteMessageTO.class);
		RequestManager.addRequest(context, request);
	}

	/**
	 * 初始化视图,为各个控件添加监听器
	 */
	private void initViews() {
		titleView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnTitleText);
		refreshButton = (LinearLayout) rootView.findViewById(ResourceLookup.IdRes.dcnBackButton);
		listView = (PullToRefreshListView) rootView.findViewById(ResourceLookup.IdRes.dcnMessageList);
		actionButton = (ImageView) rootView.findViewById(ResourceLookup.IdRes.dcnActionButton);
		sendButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnSendButton);
		inputField = (EditText) rootView.findViewById(ResourceLookup.IdRes.dcnInputEdit);
		// chatInfo is null when the intent had no extra, so a fixed title is used instead.
		if (chatInfo != null) {
			titleView.setText(chatInfo.getName());
		} else {
			titleView.setText("系统标题");
		}
		updateSendButton();

		// The adapter keeps the fragment's own list object, so changes to messages appear after
		// notifyDataSetChanged.
		adapter = new MessageAdapter(messages);
		listView.setAdapter(adapter);
		refreshButton.setOnClickListener(new RefreshClickListener(
				SiteMessageFragment.this));
		actionButton.setOnClickListener(new ActionClickListener(
				SiteMessageFragment.this));
		sendButton.setOnClickListener(new SendClickListener(
				SiteMessageFragment.this));
		inputField.addTextChangedListener(new InputWatcher(
				SiteMessageFragment.this));
		// 下拉获取最新历史数据
		listView.setOnRefreshListener(new HistoryRefreshListener(
				SiteMessageFragment.this));

		// Fires first after 30 seconds and then every 30 seconds, on the Timer's own thread; a
		// cancelled Timer cannot be rescheduled.
		pollTimer = new Timer();
		pollTimer.schedule(new PollTask(SiteMessageFragment.this),
				POLL_INTERVAL_MS, POLL_INTERVAL_MS);
	}

	/**
	 * 发送消息已读标识
	 */
	public final void sendReadReceipt() {
		// Nothing is sent without a user or when no messages are loaded.
		if (currentUser == null || messages == null || messages.size() == 0) {
			return;
		}
		Uri readUri = RequestUrls.markReadUrl(context,
				currentUser.getAccessToken(), currentUser.getMid(),
				chatInfo.getSessionId(), chatInfo.getSenderMid(),
				currentUser.getMid());
		// Sent as GET, with listeners that ignore both success and failure.
		GsonRequest<CheckReadMessageTO> request = new GsonRequest<CheckReadMessageTO>(
				0, readUri.toString(),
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
	public void onDestroy() {
		// Stops polling so that PollTask no longer calls into a destroyed fragment.
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public final boolean onBackPressed() {
		// Polling stops and the read receipt is sent before the base class handles back.
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		sendReadReceipt();

		return super.onBackPressed();
	}

	/**
	 * 修改发送按钮的状态
	 */
	final void updateSendButton() {
		// Grey with the disabled drawable when the field is empty, white with the enabled drawable
		// otherwise; called at setup and after each edit.
		if (TextUtils.isEmpty(inputField.getText())) {
			sendButton.setTextColor(Color.GRAY);
			sendButton.setBackgroundResource(ResourceLookup.DrawableRes.dcnSendButtonDisabled);
		} else {
			sendButton.setTextColor(Color.WHITE);
			sendButton.setBackgroundResource(ResourceLookup.DrawableRes.dcnSendButtonEnabled);
		}
	}

	/**
	 * 消息记录适配器类
	 */
	final class MessageAdapter extends BaseAdapter {
		/**
		 * The same list object as the fragment's messages, ordered newest-first.
		 */
		private List<SiteMessageDetailListTO> messages;
		/**
		 * One entry per display position: the time to print as a header above that row, or 0 for
		 * none. It is rebuilt on each notify call, so its length matches the list.
		 */
		private long[] timeFlags;
		LayoutInflater inflater;

		/**
		 * The flags must exist before the first getView call, which indexes them by position.
		 */
		public MessageAdapter(List<SiteMessageDetailListTO> messages) {
			this.messages = messages;
			updateTimeFlags();
		}

		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/** 当前聊天记录项 */
		private SiteMessageDetailListTO currentItem;

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Falls back to the first user stored in the database when currentUser was never set.
			if (currentUser == null) {
				currentUser = DatabaseUtil.getInstance(context).getUsers()
						.get(0);
			}
			ViewHolder holder;
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// holder kept in its tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				convertView = inflater.inflate(
						ResourceLookup.LayoutRes.dcnSiteMessageItem,
						null);
				holder.rightAvatar = (NetworkImageView) convertView
						.findViewById(ResourceLookup.IdRes.dcnRightAvatar);
				holder.leftAvatar = (NetworkImageView) convertView
						.findViewById(ResourceLookup.IdRes.dcnLeftAvatar);
				holder.leftText = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnLeftText);
				holder.rightText = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnRightText);
				holder.timeView = (TextView) convertView
						.findViewById(ResourceLookup.IdRes.dcnTimeText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reverse mapping: with 5 messages, position 0 shows messages[4], the oldest, and
			// position 4 shows messages[0], the newest.
			currentItem = messages.get(getCount() - 1 - position);
			long curTimeFlag = timeFlags[position];
			// 非0就显示时间
			if (curTimeFlag > 0) {
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText(formatTime(curTimeFlag));
			} else {
				holder.timeView.setVisibility(View.GONE);
			}

			// 自己的消息：用leftAvatar显示用户自己的头像，leftText显示消息内容
			if (currentItem.getSendTag() == TYPE_SELF) {
				// 如果这两个View都已隐藏，就重新显示出来
				if (holder.leftText.getVisibility() == View.GONE
						&& holder.leftAvatar.getVisibility() == View.GONE) {
					holder.leftAvatar.setVisibility(View.VISIBLE);
					holder.leftText.setVisibility(View.VISIBLE);
				}
				// 隐藏右边的头像和消息，显示左边的头像和消息
				holder.rightAvatar.setVisibility(View.GONE);
				holder.rightText.setVisibility(View.GONE);
				// Own messages use the current user's avatar, with the default avatar drawable
				// passed in.
				ImageLoaders.displayImage(context, holder.leftAvatar, currentUser.getAvatar(),
						ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
				holder.leftText.setText(currentItem.getContent());
			}
			// 对方的消息：用rightAvatar显示对方的头像，rightText显示消息内容
			else if (currentItem.getSendTag() == TYPE_OTHER) {
				if (holder.rightText.getVisibility() == View.GONE
						&& holder.rightAvatar.getVisibility() == View.GONE) {
					holder.rightAvatar.setVisibility(View.VISIBLE);
					holder.rightText.setVisibility(View.VISIBLE);
				}
				holder.leftAvatar.setVisibility(View.GONE);
				holder.leftText.setVisibility(View.GONE);
				ImageLoaders.displayImage(context, holder.rightAvatar, chatInfo.getIcon(),
						ResourceLookup.DrawableRes.dcnDefaultAvatar, false);
				holder.rightText.setText(currentItem.getContent());
			}

			// 点击头像打开对应用户的个人主页，长按消息复制内容
			if (holder.leftAvatar.getVisibility() == View.VISIBLE) {
				holder.leftAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.openWebView(context, SPACE_URL_PREFIX
								+ currentUser.getMid(), "");

					}
				});
				// A long press copies the shown text to the clipboard; returning false leaves the
				// event unconsumed.
				holder.leftText.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						if (!TextUtils.isEmpty(holder.leftText.getText())) {
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(holder.leftText.getText());
							Util.showToast(context, "亲，内容复制到粘贴板上了!");
						}
						return false;
					}
				});
			}

			if (holder.rightAvatar.getVisibility() == View.VISIBLE) {
				// 设置对好友头像属性的监听
				final SiteMessageDetailListTO clickedItem = currentItem;
				holder.rightAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.openWebView(context, SPACE_URL_PREFIX
								+ clickedItem.getSenderMid(), "");
					}
				});
				holder.rightText.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View view) {
						if (!TextUtils.isEmpty(holder.rightText.getText())) {
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(holder.rightText.getText());
							Util.showToast(context, "亲，内容复制到粘贴板上了!");
						}
						return false;
					}
				});
			}
			return convertView;
		}

		/**
		 * The flags are recomputed before observers redraw, so getView never reads flags sized for
		 * an older list.
		 */
		public void notifyDataSetChanged() {
			updateTimeFlags();
			super.notifyDataSetChanged();
		}

		public void notifyDataSetInvalidated() {
			updateTimeFlags();
			super.notifyDataSetInvalidated();
		}

		/**
		 * 更新时间标志
		 */
		private void updateTimeFlags() {
			// Walks the list in display order, oldest first, and sets a header only when a message
			// is more than 3 minutes after the last header set, not after the previous message.
			// Example: times T, T+2 min and T+4 min give headers at T and T+4 min. prevFlag starts
			// at 0, so the first message gets a header whenever its time exceeds 3 minutes.
			timeFlags = new long[messages.size()];
			long prevFlag = 0;
			for (int i = 0; i < messages.size(); i++) {
				SiteMessageDetailListTO message = messages.get(getCount() - 1 - i);
				long cur = message.getCreateTime();
				if ((cur - prevFlag) > TIME_GAP_MS) {
					prevFlag = cur;
					timeFlags[i] = cur;
				} else {
					timeFlags[i] = 0;
				}
				new StringBuilder(String.valueOf(timeFlags[i]));
			}
		}
	}

}
