package com.dorrevik.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.adapter.TabPagerAdapter;
import com.dorrevik.util.ResourceLookup;

/**
 * 我的消息列表页面
 *
 */
public class MessagesFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * 界面主体
	 */
	private View rootView;
	
	/** 顶部按钮 */
	private Button refreshButton;
	
	/** 第一个Tab */
	TextView firstTab;
	/** 第二个Tab */
	TextView secondTab;
	
	/** ViewPager */
	private ViewPager viewPager;
	
	/** 适配器 */
	private TabPagerAdapter pagerAdapter;

	/**
	 * Reuses one inflated view across repeated onCreateView calls, so tab setup and adapter wiring
	 * run only on the first call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnMessagesLayout, null);
			initViews();
		}
		// A retained view may still be attached to the previous container; it must be detached
		// before being returned, or adding it again throws.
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
		refreshButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnRefreshButton);
		refreshButton.setOnClickListener(this);
		
		firstTab = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnFirstTab);
		firstTab.setOnClickListener(this);
		secondTab = (TextView) rootView.findViewById(ResourceLookup.IdRes.dcnSecondTab);
		secondTab.setOnClickListener(this);
		
		viewPager = (ViewPager) rootView.findViewById(ResourceLookup.IdRes.dcnViewPager);
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
		
		Bundle args = new Bundle();
		args.putInt("_mode", MessageListFragment.MODE_MESSAGES);
		pagerAdapter.addTab(context.getString(ResourceLookup.StringRes.dcnMessagesTabTitle), MessageListFragment.class.getName(), args);
		
		Bundle argsAnnouncement = new Bundle();
		argsAnnouncement.putInt("_mode", MessageListFragment.MODE_ANNOUNCEMENTS);
		pagerAdapter.addTab(context.getString(ResourceLookup.StringRes.dcnAnnouncementsTabTitle), MessageListFragment.class.getName(),
				argsAnnouncement);
		
		viewPager.setAdapter(pagerAdapter);
		// Tab highlighting is driven by the pager, so swipes and tab clicks end in the same
		// selected state.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				firstTab.setSelected(position == 0);
				secondTab.setSelected(position == 1);
				
				// Opening the second tab asks that page's fragment to mark its unread entries
				// read.
				if (position == 1) {
					MessageListFragment announcementFragment = (MessageListFragment) pagerAdapter.getFragment(position);
					announcementFragment.markMessagesRead();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Offset zero means the pager has settled on a page, so the highlight is synced
				// only then and not mid-drag.
				if (positionOffsetPixels == 0) {
					firstTab.setSelected(position == 0);
					secondTab.setSelected(position == 1);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// First tab starts highlighted to match page 0, since the listener does not fire for the
		// initial page.
		firstTab.setSelected(true);
		secondTab.setSelected(false);
		viewPager.setCurrentItem(0);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The refresh button marks messages read and then leaves this screen.
		if (id == ResourceLookup.IdRes.dcnRefreshButton) {
			handleBackPressed();
			finishActivity();
			
		} else if (id == ResourceLookup.IdRes.dcnFirstTab) {
			viewPager.setCurrentItem(0);
			
		} else if (id == ResourceLookup.IdRes.dcnSecondTab) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * Always returns false; it only acts on the fragment at position 0, the messages tab, whatever
	 * page is showing.
	 */
	@Override
	public final boolean handleBackPressed() {
		BaseFragment currentFragment = (BaseFragment) pagerAdapter.getFragment(0);

		if (currentFragment == null) {
			return false;

		}
		if (currentFragment instanceof MessageListFragment) {
			((MessageListFragment) currentFragment).markMessagesRead();
		}
		return false;
	}
}
