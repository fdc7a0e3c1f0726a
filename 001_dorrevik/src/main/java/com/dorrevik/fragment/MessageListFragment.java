/*
 * Shows either locally stored system messages or cached announcements in one list, chosen by the
 * "_mode" argument. In message mode it loads messages from the local database, collects the ids of
 * unread ones, and keeps an unread/read count label updated as items are tapped. reportRead later
 * sends those collected ids to the server in one request, marks them read in the database and
 * clears the new-message count. The inflated view is cached, so a recreated view reuses the loaded
 * list instead of loading it again.
 */
package com.dorrevik.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.adapter.SystemMessageAdapter;
import com.dorrevik.data.MessageUrlBuilder;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestHelper;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息与公告列表
 */
public class MessageListFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Values of the "_mode" argument; any value other than MODE_ANNOUNCEMENT is handled as message
	 * mode.
	 */
	public static final int MODE_MESSAGE = 0, MODE_ANNOUNCEMENT = 1;
	
	private int mMode = MODE_MESSAGE;

	/**
	 * 父布局
	 */
	private View mView;

	/**
	 * 系统消息/公告列表
	 */
	private ListView mListView; 
	
	/**
	 * 消息适配器
	 */
	private SystemMessageAdapter mAdapter;
	
	/**
	 * 当前登陆用户
	 */
	private UserTO mUser;
	
	/**
	 * 当前消息中未读消息的个数和消息总数
	 */
	private int mUnread, mTotal;
	
	/**
	 * 当前消息中未读消息的id列表
	 */
	private List<String> mUnreadIds;
		
	/**
	 * 消息数量说明
	 */
	private TextView mCountView, mEmptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are required here: getInt is called on them with no null check.
		Bundle intent = getArguments();
		mMode = intent.getInt("_mode", MODE_MESSAGE);
		mUser = Util.getUserTO(appContext);

		// View and data are built only on the first call; later calls return the cached mView, so
		// the list is not reloaded.
		if (mView == null) {
			mView = inflater.inflate(R.layout.dcn_ucenter_message_list, null);
			initViews();
			
			if (mMode == MODE_ANNOUNCEMENT) {
				loadAnnouncements();
			} else {
				loadMessages();
			}
		}
		// The cached view may still be attached to the parent from an earlier call, and a view can
		// have only one parent, so it is detached first.
		ViewGroup vg = (ViewGroup) mView.getParent();
		if (vg != null) {
			vg.removeView(mView);
		}
		return mView;
	}
	
	private void initViews() {
		mListView = (ListView) mView.findViewById(android.R.id.list);
		// Only message mode handles taps and shows the count label; announcements get neither.
		if (mMode == MODE_MESSAGE) {
			mListView.setOnItemClickListener(this);
		}
		mEmptyView = (TextView) mView.findViewById(android.R.id.empty);
		mListView.setEmptyView(mEmptyView);

		mCountView = (TextView) mView.findViewById(R.id.dcn_msg_cnt_desc);
		mCountView.setVisibility(mMode == MODE_ANNOUNCEMENT ? View.GONE : View.VISIBLE);
	}

	/**
	 * 加载系统消息
	 */
	private void loadMessages() {
		List<MessageTO> list = DatabaseUtil.getInstance(appContext).getSystemMessages();
		mAdapter = new SystemMessageAdapter(appContext, list);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		
		// mUnreadIds keeps every message unflagged at load time, e.g. 5 messages with 2 unflagged
		// give mTotal 5 and mUnread 2; reportRead sends this list even after items are tapped.
		mTotal = list.size();
		mUnread = 0;
		mUnreadIds = new ArrayList<String>();
		for (int i = 0; i < mTotal; i++) {
			MessageTO msg = list.get(i);
			if (!msg.isFlagSet()) {
				mUnreadIds.add(msg.getObjId());
			}
		}
		mUnread = mUnreadIds.size();
		
		updateUnreadCount();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (position >= 0 && mAdapter != null) {
			MessageTO msg = (MessageTO) mAdapter.getItem(position);
			// A tap sets the flag only in memory and lowers the count; the id stays in mUnreadIds
			// and the database is untouched until reportRead.
			if (!msg.isFlagSet()) {
				msg.setFlag(1);
				mUnread--;
				updateUnreadCount();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新未读和已读信息条数
	 */
	private void updateUnreadCount() {
		if (mCountView != null) {
			// The second value is the read count, e.g. mTotal 5 and mUnread 2 give 2 unread and 3
			// read.
			Object[] args = new Object[] { mUnread, mTotal - mUnread };
			String text = appContext.getString(R.string.dcn_ucenter_unread_msg_cnt, args);
			mCountView.setText(text);
		}
	}

	/**
	 * 加载公告 
	 */
	private void loadAnnouncements() {
		AnnouncementListTO announcement = Util.getAnnouncement(appContext);
		// When no announcements are cached, null is passed as the adapter's list.
		mAdapter = new SystemMessageAdapter(appContext, 
				announcement == null ? null : announcement.getMessages());
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
	}
	
	/**
	 * 返回游戏时，上报系统消息浏览记录
	 */
	public final void reportRead() {
		// Announcement mode never fills mUnreadIds, so there this always returns here; it also
		// stops with no network, no user or nothing unread.
		if (!Util.hasConnectedNetwork(appContext) || mUser == null || mUnreadIds == null || mUnreadIds.isEmpty()) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		
		String token = mUser.getToken();
		long uid = mUser.getUid();
		Uri uri = MessageUrlBuilder.buildMessageReadUri(appContext, token, uid);
		if (uri == null)
			return;

		int count = mUnreadIds.size();
		// Ids are joined with commas and no trailing comma, e.g. ids a, b, c become "a,b,c", sent
		// as the "objIds" parameter.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			sb.append(mUnreadIds.get(i));
			if (i != count - 1) {
				sb.append(",");
			}
		}
		params.put("objIds", sb.toString());
		
		if (uri != null) {
			GsonRequest<BaseTO> req =
					new GsonRequest<BaseTO>(1, uri.toString(), null, null, params, BaseTO.class);
			RequestHelper.addRequest(appContext, req);
			
			// Local records are marked read as soon as the request is queued, without waiting for
			// its response.
			DatabaseUtil util = DatabaseUtil.getInstance(appContext);
			util.markMessagesRead(mUnreadIds);
			
			// 更新新消息的提示
			Dorrevik instance = Dorrevik.getInstance();
			if (instance != null) {
				// Resets the new-message count shown elsewhere to zero.
				instance.setNewMsgNum(0, null);
			}
		}
	}
}
