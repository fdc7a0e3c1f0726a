/*
 * Keeps the message-tab labels in step with the pager: on each page selection it marks the
 * matching label selected and clears the other, and any position other than 0 counts as the
 * announcement tab. Scroll events are ignored.
 */
package com.dorrevik.fragment;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MessageTabFragment fragment;
	PageChangeListener(MessageTabFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onPageScrollStateChanged(int state) {}
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public final void onPageSelected(int position) {
		if (position == 0) {
			fragment.mMessageTab.setSelected(true);
			fragment.mAnnouncementTab.setSelected(false);
		} else {
			fragment.mMessageTab.setSelected(false);
			fragment.mAnnouncementTab.setSelected(true);
		}
	}
}
