package com.dorrevik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心 (page 13, and the floating menu's service entry): the message-centre categories that
 * polling saved (CenterMessageTO), each with its newest message and its count of new ones. Tapping
 * one opens its messages, or its chat for type 8888 (MessageItemClickListener). The list is read
 * again whenever the SDK broadcasts a changed new-message count.
 */
public class MessageFragment extends BaseFragment {

	/** The categories shown, in the order they were saved. */
	List<CenterMessageTO> messages = new ArrayList<CenterMessageTO>();

	/** The category tapped last. */
	CenterMessageTO currentMessage;

	private ViewGroup rootView;
	private CategoryAdapter adapter;
	private final BroadcastHelper messageReceiver = new BroadcastHelper();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and kept, so its listeners and adapter survive the fragment being
		// shown again.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(LayoutRes.dcnMessageList, container, false);
			((TextView) rootView.findViewById(IdRes.dcnTitleText)).setText("消息中心");
			rootView.findViewById(IdRes.dcnHeaderLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (host != null) {
						host.onBackPressed();
					} else {
						finishActivity();
					}
				}
			});
			rootView.findViewById(IdRes.dcnActionImage).setOnClickListener(new ActionImageClickListener(this));
			PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(IdRes.dcnMessageListView);
			adapter = new CategoryAdapter();
			listView.setAdapter(adapter);
			listView.getRefreshableView().setOnItemClickListener(new MessageItemClickListener(this));
		}
		// A kept view may still sit in its old container. A view can have only one parent, so
		// returning it attached would make adding it again throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Read again on every onCreateView, so counts that changed while the fragment was hidden
		// appear.
		loadMessages();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so a stopped fragment does not reread the
		// database on each broadcast.
		messageReceiver.registerReceiver(context, new OnBroadcastListener() {
			@Override
			public void onBroadcast() {
				loadMessages();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		messageReceiver.unregisterReceiver(context);
	}

	private void loadMessages() {
		// Refilled in place because the adapter reads this same list object.
		messages.clear();
		messages.addAll(DatabaseUtil.getInstance(context).getCenterMessages());
		adapter.notifyDataSetChanged();
	}

	final class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every view below is set on every path, so nothing from an earlier
			// row shows through.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(LayoutRes.dcnMessageItem, parent, false);
			}
			CenterMessageTO message = messages.get(position);
			NetworkImageView avatar = (NetworkImageView) convertView.findViewById(IdRes.dcnItemAvatar);
			// Types 112 and 113 have fixed icons, as in the new-message hint.
			if (message.getType() == 112) {
				avatar.setImageResource(DrawableRes.dcnMessageType112Icon);
			} else if (message.getType() == 113) {
				avatar.setImageResource(DrawableRes.dcnMessageType113Icon);
			} else if (message.getIconUrl() == null) {
				avatar.setImageResource(DrawableRes.dcnDefaultMessageAvatar);
			} else {
				ImageUtil.displayImage(context, avatar, message.getIconUrl(), DrawableRes.dcnAvatarPlaceholder, false);
			}
			((TextView) convertView.findViewById(IdRes.dcnItemTitle)).setText(message.getTitle());
			((TextView) convertView.findViewById(IdRes.dcnItemContent)).setText(message.getContent());
			((TextView) convertView.findViewById(IdRes.dcnItemTime)).setText(message.getTime() > 0
					? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getTime())) : "");
			TextView countView = (TextView) convertView.findViewById(IdRes.dcnItemLink);
			String count = message.getCount();
			// An empty or "0" count hides the badge. Any other text is shown as is, even if it is
			// not a number.
			boolean hasNew = !TextUtils.isEmpty(count) && !"0".equals(count);
			countView.setVisibility(hasNew ? View.VISIBLE : View.GONE);
			countView.setText(count);
			return convertView;
		}
	}

	/** Told when the SDK broadcasts a changed new-message count. */
	public interface OnBroadcastListener {
		void onBroadcast();
	}

	/**
	 * Receives the SDK's new-message broadcast (Dorrevik.setNewMsgNumForFloating) for one listener
	 * at a time; registering again replaces the earlier registration.
	 */
	public static final class BroadcastHelper {

		/**
		 * Only intents sent with exactly this action reach the receiver.
		 */
		public static final String ACTION_MESSAGE = "com.dorrevik.sdk.BROADCAST_MESSAGE";

		private BroadcastReceiver receiver;

		public void registerReceiver(Context context, final OnBroadcastListener listener) {
			// Dropping the earlier receiver first keeps at most one registered. Otherwise a second
			// call would leave the first one still receiving.
			unregisterReceiver(context);
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// Registered without a handler, onReceive runs on the main thread, so the
					// listener may touch views.
					listener.onBroadcast();
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
			// From Android 13, runtime receivers carry an export flag. RECEIVER_NOT_EXPORTED keeps
			// other apps from delivering this action.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				// Earlier versions have no such flag, and any sender can deliver the action.
				context.registerReceiver(receiver, filter);
			}
		}

		public void unregisterReceiver(Context context) {
			// With nothing registered this does nothing. Without the check, unregisterReceiver
			// would throw IllegalArgumentException.
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		}
	}
}
