package com.dorrevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.data.to.MessageTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ResourceLookup;

import java.util.List;

/**
 * 用来显示公告信息的控件
 */
public class AnnView extends FrameLayout {
	/** 公告是否已读的存储key的前缀 */
	public static final String ANN_READ_PREFIX = "dj_KEY_ANN_READ_PREFIX";
	// remote data
	/** 需要显示的新消息列表 */
	private List<MessageTO> messages;
	// common
	private DatabaseUtil mDb;
	/** 显示到第几条(从0开始算) */
	private int currentIndex = 0;

	// components
	/** 公告html文件的style */
	private final String styleHeader = "<style>body{font-size:14px;color:#666;line-height:1.5em;padding:0px;margin:0px;}</style>";
	/** 外层容器 */
	private View container;
	/** 标题 */
	private TextView titleView;
	/** 确定按钮 */
	private Button confirmButton;
	/** 公告html显示区域 */
	private WebView contentView;
	/** 查看详情链接，点击后打开当前消息并标记为已读 */
	private TextView nextView;

	public interface OnAllReadListener {
		public void onAllRead();
	}

	OnAllReadListener onAllReadListener;

	public AnnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AnnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private AnnView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mDb = DatabaseUtil.getInstance(context);
		/** 整个公告框的背景图片 */
		setBackgroundResource(ResourceLookup.DrawableRes.dcnAnnBackground);
		LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnAnnView, this);
		container = findViewById(ResourceLookup.IdRes.dcnAnnContainer);
		titleView = (TextView) findViewById(ResourceLookup.IdRes.dcnTitle);
		confirmButton = (Button) findViewById(ResourceLookup.IdRes.dcnConfirm);
		contentView = (WebView) findViewById(ResourceLookup.IdRes.dcnAnnContent);

		// 拦截webview里的链接
		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 采用应用内容器打开
				GameCenterLauncher
						.openPageOrFallback(getContext(), url, url);

				// Returning true stops the WebView from navigating itself, so every link in the
				// announcement leaves this view.
				return true;
			}
		});

		nextView = (TextView) findViewById(ResourceLookup.IdRes.dcnViewDetail);
		nextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards only a null list or null entry; an index past the end (after the last
				// message was skipped) still throws from get.
				if (messages == null || messages.get(currentIndex) == null) {
					return;
				}
				// The detail link both opens the message URL in the in-app container and marks it
				// read, but does not advance to the next message.
				MessageTO messageTO = messages.get(currentIndex);
				GameCenterLauncher.openUrlOrFallback(getContext(),
						messageTO.getUrl(), messageTO.getTitle(), messageTO.getUrl());
				markCurrentRead();
			}
		});

		findViewById(ResourceLookup.IdRes.dcnNext).setOnClickListener(nextClickListener);

	}

	/**
	 * 设置公告信息
	 * @param messages 公告信息
	 */
	public final void setMessages(List<MessageTO> messages) {
		this.messages = messages;
		currentIndex = 0;

		// Hidden first so that, when no message is unread, the container stays hidden and only the
		// all-read listener fires.
		container.setVisibility(View.GONE);
		showNextUnread();
	}

	private void showMessage(MessageTO messageTO) {
		container.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
		titleView.setText(messageTO.getTitle());
		// The listener is replaced on each shown message; it reads currentIndex at click time, not
		// the index captured here.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messages != null && currentIndex < messages.size()) {
					markCurrentRead();
				}
				// 当前消息已读，尝试继续显示下一条未读的。
				showNextUnread();
			}
		});
		// A null base URL and the style prepended as raw HTML; the content is rendered as given,
		// with no escaping.
		contentView.loadDataWithBaseURL(
				null,
				styleHeader + messageTO.getContent(),
				"text/html", "utf-8", null);
	}

	/**
	 * 从当前位置起找到下一条未读的消息显示，没有未读消息时通知监听器
	 */
	private void showNextUnread() {
		boolean hasAllRead = false;
		if (messages == null || currentIndex >= messages.size()) {
			hasAllRead = true;
			// 已经是最后一条了。
		} else if (!showCurrentIfUnread() && currentIndex < messages.size()) {
			currentIndex++;
			showNextUnread();
		}

		// Fires only when the end of the list is reached, including a null list; stopping on an
		// unread message never fires it.
		if (hasAllRead && onAllReadListener != null) {
			onAllReadListener.onAllRead();
		}
	}

	/**
	 * 如果当前的消息未读，则显示出来
	 * @return 是否有显示
	 */
	private boolean showCurrentIfUnread() {
		if (messages == null || messages.size() == 0
				|| currentIndex >= messages.size()) {
			return false;
		}

		MessageTO messageTO = messages.get(currentIndex);
		if (!mDb.isUnread(messageTO.getId())) {
			return false;
		}

		showMessage(messageTO);
		return true;
	}

	private void markCurrentRead() {
		if (messages == null) {
			return;
		}

		// Callers must keep currentIndex below messages.size(); this method does not check the
		// range.
		MessageTO messageTO = messages.get(currentIndex);
		if (messageTO == null) {
			return;
		}

		if (mDb.isUnread(messageTO.getId())) {
			mDb.markRead(messageTO.getId());
		}
	}

	public final void setOnAllReadListener(OnAllReadListener onAllReadListener) {
		this.onAllReadListener = onAllReadListener;
	}

	/**
	 * 下一条按钮的点击监听器
	 */
	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (ResourceLookup.IdRes.dcnNext == id) {
				// Advances without marking the current message read, so it can show again after
				// setMessages resets the index.
				currentIndex++;
				showNextUnread();
			}
		}
	};
}
