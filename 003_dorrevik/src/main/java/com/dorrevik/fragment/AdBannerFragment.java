/*
 * Shows a swipeable pager of ad images passed in the fragment arguments, with a page index, a
 * detail button that opens the current ad's link, and a close button. setupViews wires the pager,
 * index and buttons once for the cached root view. Closing or pressing back saves a time two days
 * ahead for each ad in the list, under a key prefix chosen by the trigger point, and then notifies
 * the global callback. ExitDialogFragment reads the exit-prefixed keys to decide whether an ad is
 * due.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.Callbacks;
import com.dorrevik.util.DlappLauncher;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceIds.DimenIds;
import com.dorrevik.util.ResourceIds.DrawableIds;
import com.dorrevik.util.ResourceIds.LayoutIds;
import com.dorrevik.util.ResourceIds.ViewIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.IndexView;
import com.dorrevik.widget.PagerController;
import com.dorrevik.widget.RecycleViewPager;

import java.util.List;

/**
 * This Fragment shows a pager of advertisements with a detail button and a close button.
 */
public class AdBannerFragment extends BaseFragment implements OnClickListener{
	private View rootView;
	// This page shows the advList.
	private RecycleViewPager adPager;
	private Button detailButton;
	PagerController adPagerController;
	IndexView indexView;
	List<AdvTO> advList;
	LayoutInflater inflater;
	private boolean inited = false;
	/**
	 * Trigger point from the "_point" argument: 1 and 2 pick the init and login key prefixes, and
	 * any other value picks the exit prefix.
	 */
	private int adPoint;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The view is built once and reused when the fragment's view is recreated, so the
		// arguments are read and the listeners set only on the first call.
		if(rootView == null){
			advList = getArguments().getParcelableArrayList("_data");
			adPoint = getArguments().getInt("_point");
			rootView = inflater.inflate(LayoutIds.ad_banner_fragment, null);
			setupViews();
		}

		// A view can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * Set listeners to each control.
	 */
	private void setupViews(){
		float width = getResources().getDimension(DimenIds.dialog_width);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		// A view inflated with a null root has no layout params, so new ones are made here using
		// the dialog width.
		if (params == null) {
			params = new FrameLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER;
		rootView.setLayoutParams(params);
		
		rootView.findViewById(ViewIds.ad_close).setOnClickListener(this);
		
		adPager = (RecycleViewPager) rootView.findViewById(ViewIds.ad_pager);
		adPagerController = new PagerController();
		adPagerController.attach(context, adPager, new PagerController.ViewFactory() {
			
			@Override
			public View createView(int position) {
				NetworkImageView image = (NetworkImageView) inflater.inflate(LayoutIds.ad_banner_item, null, false);
				AdvTO bannerTO = advList.get(position);
				ImageLoaders.displayImage(context, image,
						bannerTO.getPic(), DrawableIds.ad_banner_placeholder, false);
				return image;
			}
		}, advList.size(), new PagerController.PageListener() {
			@Override
			public void onPageIdle(int position) {
				// Matches the index view, which is hidden when there are fewer than two ads.
				if (advList.size() >= 2) {
					indexView.setCurrentIndex(position);
				}
			}
			@Override
			public void onPageChanged(int position) {
			}
		});
		indexView = (IndexView)rootView.findViewById(ViewIds.ad_index_view);
		if(advList.size()<2){
			indexView.setVisibility(View.GONE);
		}else{
			indexView.setCount(advList.size());
		}
		detailButton = (Button)rootView.findViewById(ViewIds.ad_detail_button);
		detailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the ad under the current page, so the link follows whichever page the user
				// swiped to.
				int index = adPagerController.getCurrentPosition();
				AdvTO advTO = advList.get(index);
				DlappLauncher.openLink(context, advTO.getUrl(), advTO.getSchemeUrl());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ViewIds.ad_close){
			// Trigger times are written before the activity finishes.
			recordAdDismissal();
			finishActivity();
		}
	}
	
	/**
	 * Records when the ads may be shown again and notifies the callback.
	 */
	private void recordAdDismissal(){
		/* Record next trigger time of ADs. */
		if (adPoint == 1) {
			saveNextTriggerTime("dj_key_init_next_trigger_time_");
		} else if (adPoint == 2) {
			saveNextTriggerTime("dj_key_login_next_trigger_time_");
		} else {
			saveNextTriggerTime("dj_key_exit_next_trigger_time_");
		}
		
		notifyCallbackSuccess();
	}

	private void saveNextTriggerTime(String prefix) {
		long nextTriggerTime = getNextTriggerTime();
		// Example: with adPoint 2 and an ad whose id is 7, now plus two days is stored under
		// "dj_key_login_next_trigger_time_7". An empty list writes nothing.
		for (AdvTO adv : advList) {
			Util.sharedPreferencesSave(prefix + adv.getId(), nextTriggerTime, context);
		}
	}

	// Two days from now.
	private static long getNextTriggerTime() {
		return System.currentTimeMillis() + 172800000L;
	}
	
	@Override
	public final boolean onBackPressed() {
		// Back records the dismissal the same way the close button does, then returns the base
		// result so the host still applies its default back action.
		recordAdDismissal();
		return super.onBackPressed();
	}
	
	private static void notifyCallbackSuccess() {
		// Callbacks.callback is a static hook, and nothing is sent when none is set.
		if (Callbacks.callback != null) {
			Callbacks.callback.callback(2000, "");
		}
	}
}
