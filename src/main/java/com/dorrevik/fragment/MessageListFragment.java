package com.dorrevik.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.adapter.SystemMessageAdapter;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表Fragment
 *
 */
public class MessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/** 模式，消息 */
	public static final int MODE_MESSAGES = 0;
	
	/** 模式，公告 */
	public static final int MODE_ANNOUNCEMENTS = 1;
	
	/** 界面主体 */
	private View rootView;
	
	/** 列表控件 */
	private ListView listView;
	
	/** 适配器 */
	private SystemMessageAdapter adapter;
	
	/** 没有数据时的视图 */
	private TextView emptyView;
	
	/** 显示统计数量的视图 */
	private TextView countView;
	
	/** 模式 */
	private int mode = MODE_MESSAGES;
	
	/** 总数量 */
	private int totalCount;
	
	/** 未读消息ID列表 */
	private List<String> unreadIds;
	
	/** 未读数量 */
	private int unreadCount;
	
	/** 用户对象 */
	private UserTO user;

	/**
	 * Mode comes from the "_mode" argument set by the parent tab adapter, defaulting to messages
	 * when absent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		mode = bundle.getInt("_mode", MODE_MESSAGES);
		
		// User is reloaded on every call, while the view and unread list are built only once.
		user = Util.getUserTO(context);
		
		if (rootView == null) {
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnMessageListLayout, null);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * 初始化页面
	 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(android.R.id.list);
		// Only message items respond to clicks; announcement rows have no click handling, because
		// clicks cast items to MessageTO.
		if (mode == MODE_MESSAGES) {
			listView.setOnItemClickListener(this);
		}
		
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		
		countView = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnCountText);
		countView.setVisibility(mode == MODE_ANNOUNCEMENTS ? View.GONE : View.VISIBLE);

		loadList();
		
	}
	
	/**
	 * 加载消息
	 */
	private void loadList() {
		// Announcements come from the stored announcement list; when none is stored the adapter
		// gets a null list and the empty view shows.
		if (mode == MODE_ANNOUNCEMENTS) {
			AnnouncementListTO announcementList = Util.getAnnouncement(context);
			List announcements = null;
			if (announcementList != null) {
				announcements = announcementList.getAnnouncements();
			}

			adapter = new SystemMessageAdapter(context, announcements);
			listView.setAdapter(adapter);
			listView.setEmptyView(emptyView);
			
		} else {
			List<MessageTO> messages = DatabaseUtil.getInstance(context).getMessages();
			
			adapter = new SystemMessageAdapter(context, messages);
			listView.setAdapter(adapter);
			listView.setEmptyView(emptyView);
			
			// Unread ids are collected once here; markMessagesRead sends exactly this snapshot, so
			// items read by clicking later stay in it.
			totalCount = messages.size();
			unreadCount = 0;
			unreadIds = new ArrayList<String>();
			MessageTO message = null;
			for (int currentIndex = 0; currentIndex < totalCount; currentIndex++) {
				message = messages.get(currentIndex);
				if (!message.isRead()) {
					unreadIds.add(message.getId());
				}
			}
			unreadCount = unreadIds.size();
			
			updateCountText();
		}
	}
	
	/**
	 * Format receives unread count and read count; e.g. 10 messages with 3 unread gives 3 and 7.
	 */
	private void updateCountText() {
		if (countView != null) {
			countView.setText(context.getString(ResourceLookup.StringRes.dcnMessageCountFormat, unreadCount, totalCount - unreadCount));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read status is changed only in memory here; it is not written to the database or server.
		if ((position >= 0) && (adapter != null)) {
			MessageTO msg = (MessageTO) adapter.getItem(position);
			if (!msg.isRead()) {
				msg.setReadStatus(1);
				unreadCount--;
				updateCountText();
			}
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * 加载公告
	 */
	private void loadAnnouncements() {
		AnnouncementListTO announcementList = Util.getAnnouncement(context);
		List announcements = null;
		if (announcementList != null) {
			announcements = announcementList.getAnnouncements();
		}
		
		adapter = new SystemMessageAdapter(context, announcements);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
	}
	
	/**
	 * 标记消息已读
	 */
	public final void markMessagesRead() {
		// Without a network nothing is sent and local read state stays unchanged, so a later call
		// can retry.
		if (!Util.hasConnectedNetwork(context)) {
			return;
			
		}
		// Announcement mode never fills unreadIds, so this returns early there.
		if ((user == null) || (unreadIds == null) || unreadIds.isEmpty()) {
			return;
			
		}
		HashMap<String, String> params = new HashMap<String, String>();
		Uri uri = RequestUrls.getMessageReadUri(context, user.getUserId(), user.getToken());
		if (uri == null) {
			return;
		}
		int size = unreadIds.size();
		// Ids are joined with commas and no trailing comma; e.g. ids a, b, c become "a,b,c".
		StringBuffer objId = new StringBuffer();
		for (int i = 0; i < size; i++) {
			objId.append(unreadIds.get(i));
			if (i != size - 1) {
				objId.append(",");
			}
		}
		params.put("objIds", objId.toString());
		if (uri != null) {
			// Method code 1 is passed as the request method; the database and the new-message
			// badge are updated right after queuing, before any response arrives.
			GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1, uri.toString(), null, null, params,
					BaseTO.class);
			RequestManager.addRequest(context, request);
			
			DatabaseUtil.getInstance(context).setMessagesRead(unreadIds);
			
			Dorrevik dorrevik = Dorrevik.getInstance();
			if (dorrevik != null) {
				dorrevik.setNewMsgNum(0, null);
			}
		}
	}
}
