/*
 * Shows a list of announcement messages one at a time in a WebView, skipping any the database does
 * not report as unread. setMessages stores the list, resets index to 0, hides the container and
 * calls showNextUnread. That method advances index until showCurrent renders an unread message or
 * the list runs out, and in the second case notifies the OnEmptyListener. The next button marks
 * the shown message read if its box is ticked, steps index and searches again. The details link in
 * the rendered HTML is caught by the WebViewClient, which opens SdkActivity with the current
 * message's title and URL.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResourceLookup;

import java.util.List;

/**
 * 公告控件
 */
public class AnnView extends FrameLayout {
	/**
	 * Link target written into the generated HTML; the WebViewClient matches it exactly to open
	 * the detail activity instead of navigating.
	 */
	private static final String LOCAL_ACTIVITY_URL = "sdk://local/activity";

	private TitleLayout titleLayout;
	private WebView webView;
	private CheckBox checkBox;
	private View container;

	private DatabaseUtil database;
	private List<MessageTO> messages;
	/**
	 * Position in messages of the message on screen, shared by the link handler, the next button
	 * and the unread search.
	 */
	private int index = 0;

	private AnnView(Context context) {
		super(context);
		initView(context);
	}

	public AnnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AnnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		database = DatabaseUtil.getInstance(context);

		LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnWidgetAnnlayout, this);

		container = findViewById(ResourceLookup.IdRes.dcnContainer);

		titleLayout = (TitleLayout) findViewById(ResourceLookup.IdRes.dcnTitlelayout);

		webView = (WebView) findViewById(ResourceLookup.IdRes.dcnContent);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL ends in a return of true, so the WebView never loads a page itself;
				// only this marker triggers an action.
				if (url.equals(LOCAL_ACTIVITY_URL)) {
					if (messages == null || messages.get(index) == null) {
						return true;
					}
					MessageTO item = messages.get(index);
					Intent intent = new Intent(getContext(),
							SdkActivity.class);
					intent.putExtra("KEY_TITLE", item.getTitle());
					intent.putExtra("KEY_LINK", item.getUrl());
					intent.putExtra("KEY_POSITION", 9);
					intent.putExtra("KEY_THEME",
							ResourceLookup.StyleRes.dcnFullScreenActivity);
					// Needed because getContext() may not be an Activity, and starting an activity
					// from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
				return true;
			}
		});

		checkBox = (CheckBox) findViewById(ResourceLookup.IdRes.dcnShowNomore);

		findViewById(ResourceLookup.IdRes.dcnNext)
				.setOnClickListener(nextClickListener);
	}

	public final void setMessages(List<MessageTO> messages) {
		this.messages = messages;
		index = 0;
		// Hidden first so it stays hidden when nothing is unread; showCurrent makes it visible
		// again when it renders a message.
		container.setVisibility(View.GONE);
		showNextUnread();
	}

	private void showMessage(final MessageTO message) {
		container.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
		titleLayout.setContent(ResourceLookup.DrawableRes.dcnAnnPre,
				message.getTitle(), new TitleLayout.OnArrowClickListener() {
					@Override
					public void onArrowClick(View view) {
					}
				});
		StringBuffer buffer = new StringBuffer();
		buffer.append("<span style=\"line-height:150%;padding:0px;margin:0px;\">");
		buffer.append(message.getContent());
		buffer.append("</span>");
		buffer.append("<p/><a href='" + LOCAL_ACTIVITY_URL + "'>查看详情</a>");
		buffer.append("<style>\nbody {padding:0px;margin:0px;}"
				+ "a:link {text-decoration:none; color:#ff6b22;}    /* 未被访问的链接 */\n"
				+ "a:visited {text-decoration:none;color:#ff6b22;} /* 已被访问的链接 */\n"
				+ "a:hover {text-decoration:none;color:#ff6b22;}   /* 鼠标指针移动到链接上 */\n"
				+ "a:active {text-decoration:none;color:#ff6b22;}  /* 正在被点击的链接 */\n"
				+ "</style>");
		webView.loadDataWithBaseURL(null, buffer.toString(), "text/html",
				"utf-8", null);
		checkBox.setChecked(false);
	}

	/**
	 * Moves one index per call: with three messages where 0 and 1 are read and 2 is unread, index
	 * goes 0, 1, 2 and message 2 is shown. If all three are read, index reaches 3 and the
	 * innermost call sets isFinished and fires onFinished. The outer calls keep isFinished false,
	 * so the listener fires once.
	 */
	private void showNextUnread() {
		boolean isFinished = false;
		boolean isShown = false;
		if (messages == null || index >= messages.size()) {
			isFinished = true;
		} else {
			isShown = showCurrent();
			if (!isShown && index < messages.size()) {
				index += 1;
				showNextUnread();
			}
		}
		if (isFinished && listener != null) {
			listener.onFinished();
		}
	}

	/**
	 * Returns false without drawing when the list is null or empty, the index is past the end, or
	 * the message is already read, so the caller moves on.
	 */
	private boolean showCurrent() {
		if (messages == null || messages.size() == 0
				|| index >= messages.size()) {
			return false;
		}
		final MessageTO message = messages.get(index);
		if (!database.isUnread(message.getObjectId())) {
			return false;
		}
		container.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
		titleLayout.setContent(ResourceLookup.DrawableRes.dcnAnnPre,
				message.getTitle(), new TitleLayout.OnArrowClickListener() {
					@Override
					public void onArrowClick(View view) {
					}
				});
		StringBuffer buffer = new StringBuffer();
		buffer.append("<span style=\"line-height:150%;padding:0px;margin:0px;\">");
		buffer.append(message.getContent());
		buffer.append("</span>");
		buffer.append("<p/><a href='" + LOCAL_ACTIVITY_URL + "'>查看详情</a>");
		buffer.append("<style>\nbody {padding:0px;margin:0px;}"
				+ "a:link {text-decoration:none; color:#ff6b22;}    /* 未被访问的链接 */\n"
				+ "a:visited {text-decoration:none;color:#ff6b22;} /* 已被访问的链接 */\n"
				+ "a:hover {text-decoration:none;color:#ff6b22;}   /* 鼠标指针移动到链接上 */\n"
				+ "a:active {text-decoration:none;color:#ff6b22;}  /* 正在被点击的链接 */\n"
				+ "</style>");
		webView.loadDataWithBaseURL(null, buffer.toString(), "text/html",
				"utf-8", null);
		// Cleared for each rendered message so a tick on the previous one does not carry over.
		checkBox.setChecked(false);
		return true;
	}

	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int buttonId = v.getId();

			if (ResourceLookup.IdRes.dcnNext == buttonId) {
				// Runs before index is stepped so the tick applies to the message that was on
				// screen.
				deleteCheckedMessage();
				index += 1;
				showNextUnread();
			}
		}
	};

	/**
	 * Marks the current message read only when the box is ticked and it is still unread; otherwise
	 * it stays unread for a later setMessages.
	 */
	private void deleteCheckedMessage() {
		if (messages == null) {
			return;
		}
		MessageTO message = messages.get(index);
		if (message == null) {
			return;
		}
		if (checkBox.isChecked()) {
			if (database.isUnread(message.getObjectId())) {
				database.markRead(message.getObjectId());
			}
		}
	}

	public interface OnEmptyListener {
		public void onFinished();
	}

	OnEmptyListener listener;

	public final void setOnEmptyListener(OnEmptyListener l) {
		listener = l;
	}

}
