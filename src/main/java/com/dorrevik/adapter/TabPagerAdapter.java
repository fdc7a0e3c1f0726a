package com.dorrevik.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dorrevik.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tab screen (MessagesFragment, MessageTabFragment): each tab is a fragment class with
 * its arguments, made when the pager first shows it and then kept for getFragment.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {

	private final Context context;
	private final List<String> titles = new ArrayList<String>();
	private final List<String> classNames = new ArrayList<String>();
	private final List<Bundle> arguments = new ArrayList<Bundle>();
	private final SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();

	public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		this.context = context;
	}

	/**
	 * The three lists stay index-aligned: a tab's title, class and arguments share its position.
	 */
	public void addTab(String title, String className, Bundle args) {
		titles.add(title);
		classNames.add(className);
		arguments.add(args);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// This is called only when the FragmentManager holds no fragment for the position; it
		// makes a new instance from the class name.
		return Fragment.instantiate(context, classNames.get(position), arguments.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// An existing or restored fragment comes back here without getItem, so it is recorded
		// here. Every tab class must extend BaseFragment, or this cast fails.
		BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return classNames.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/** The tab's fragment once the pager has made it, else null. */
	public BaseFragment getFragment(int position) {
		// Null until the pager has instantiated that position.
		return fragments.get(position);
	}
}
