/*
 * Hosts two pages in a ViewPager, messages and announcements, each a MessageListFragment given a
 * different "_mode" argument. Tab labels and pager stay in sync both ways: clicking a label moves
 * the pager, and PageChangeListener updates the labels' selected state when the page changes. The
 * back-to-game button first asks the page-0 fragment to report its read messages, then closes the
 * activity.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.adapter.TabPagerAdapter;
import com.dorrevik.util.ResourceLookup;

/**
 * 消息与公告
 */
public class MessageTabFragment extends BaseFragment implements OnClickListener {

	/**
	 * 父布局
	 */
	private View mView;
	/**
	 * 返回游戏
	 */
	private Button mBackButton;	
	/**
	 * 消息和公告入口
	 */
	TextView mMessageTab, mAnnouncementTab;	
	/**
	 * 消息&公告切换
	 */
	private ViewPager mPager;
	/**
	 * Holds the two pages in order, messages at index 0 and announcements at 1; onClick and
	 * handleBackPressed rely on that order.
	 */
	private TabPagerAdapter mPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once; later calls detach the cached view from its old parent before returning it.
		if (mView == null) {
			mView = inflater.inflate(ResourceLookup.LayoutRes.dcnUcenterMessage, null);
			initViews();
		}
		ViewGroup vg = (ViewGroup) mView.getParent();
		if (vg != null) {
			vg.removeView(mView);
		}
		return mView;
	}
	
	private void initViews() {
		mBackButton = (Button) mView.findViewById(ResourceLookup.IdRes.dcnActionbarBtnBackGame);
		mBackButton.setOnClickListener(this);
		
		mMessageTab = (TextView) mView.findViewById(ResourceLookup.IdRes.dcnMessageTabMessage);
		mMessageTab.setOnClickListener(this);
		mAnnouncementTab = (TextView) mView.findViewById(ResourceLookup.IdRes.dcnMessageTabAnnouncement);
		mAnnouncementTab.setOnClickListener(this);
		
		mPager = (ViewPager) mView.findViewById(ResourceLookup.IdRes.dcnMessageContent);
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		mPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
		
		Bundle b = new Bundle();
		b.putInt("_mode", MessageListFragment.MODE_MESSAGES);
		mPagerAdapter.addTab(appContext.getString(ResourceLookup.StringRes.dcnNaviMenuMessage), MessageListFragment.class.getName(),
				b);
		Bundle b2 = new Bundle();
		b2.putInt("_mode", MessageListFragment.MODE_ANNOUNCEMENTS);
		mPagerAdapter.addTab(appContext.getString(ResourceLookup.StringRes.dcnAnnouncementString), MessageListFragment.class.getName(),
				b2);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new PageChangeListener(this));
		
		// Labels are set directly so the message tab starts selected along with page 0.
		mMessageTab.setSelected(true);
		mAnnouncementTab.setSelected(false);
		mPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceLookup.IdRes.dcnActionbarBtnBackGame) {
			// Read state is reported before the activity closes; the boolean result is not used
			// here.
			handleBackPressed();
			finishActivity();
		} else if (id == ResourceLookup.IdRes.dcnMessageTabMessage) {
			mPager.setCurrentItem(0);
		} else if (id == ResourceLookup.IdRes.dcnMessageTabAnnouncement) {
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public final boolean handleBackPressed() {
		// Only page 0, the message list, has read state to report; the null check covers the case
		// where the adapter holds no fragment at that index.
		BaseFragment fragment = mPagerAdapter.getFragment(0);
		if (fragment != null && fragment instanceof MessageListFragment) {
			((MessageListFragment) fragment).markMessagesRead();
		}
		return false;
	}

}
