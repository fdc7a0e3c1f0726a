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
import com.dorrevik.util.R;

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
	private TabPagerAdapter mPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused; the pager and its tabs are set up only on the
		// first call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.dcn_ucenter_message, null);
			initViews();
		}
		// The reused view is detached from any earlier parent, because a view cannot be added to
		// two parents.
		ViewGroup vg = (ViewGroup) mView.getParent();
		if (vg != null) {
			vg.removeView(mView);
		}
		return mView;
	}
	
	private void initViews() {
		mBackButton = (Button) mView.findViewById(R.id.dcn_actionbar_btn_back_game);
		mBackButton.setOnClickListener(this);
		
		mMessageTab = (TextView) mView.findViewById(R.id.dcn_message_tab_message);
		mMessageTab.setOnClickListener(this);
		mAnnouncementTab = (TextView) mView.findViewById(R.id.dcn_message_tab_announcement);
		mAnnouncementTab.setOnClickListener(this);
		
		mPager = (ViewPager) mView.findViewById(R.id.dcn_message_content);
		// Child fragment manager is used because the list pages are nested inside this fragment.
		mPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
		
		Bundle b = new Bundle();
		// Tab order matters: index 0 must be messages and index 1 announcements, since onClick,
		// PageChangeListener and handleBackPressed all rely on those positions.
		b.putInt("_mode", MessageListFragment.MODE_MESSAGE);
		mPagerAdapter.addTab(appContext.getString(R.string.dcn_navi_menu_message), MessageListFragment.class.getName(),
				b);
		Bundle b2 = new Bundle();
		b2.putInt("_mode", MessageListFragment.MODE_ANNOUNCEMENT);
		mPagerAdapter.addTab(appContext.getString(R.string.dcn_announcement), MessageListFragment.class.getName(),
				b2);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new PageChangeListener(this));
		
		mMessageTab.setSelected(true);
		mAnnouncementTab.setSelected(false);
		mPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_actionbar_btn_back_game) {
			// Called directly so unread messages are reported before the activity closes.
			handleBackPressed();
			finishActivity();
		} else if (id == R.id.dcn_message_tab_message) {
			mPager.setCurrentItem(0);
		} else if (id == R.id.dcn_message_tab_announcement) {
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public final boolean handleBackPressed() {
		// Only the message tab, index 0, is asked to report; it may be null if that page was never
		// created.
		BaseFragment fragment = mPagerAdapter.getFragment(0);
		if (fragment != null && fragment instanceof MessageListFragment) {
			((MessageListFragment) fragment).reportRead();
		}
		// Returns false, so back handling is never consumed here.
		return false;
	}

}
