/*
 * Builds the exit dialog. It picks the first stored ad that has the exit bit in its trigger point
 * and whose saved exit trigger time has passed, then shows that ad or a default image. It also
 * fills up to three menu rows from the stored floating menu items. onCreateView chooses the ad
 * before setupViews runs, because setupViews reads exitAd. Clicks route through onClick: a menu
 * row opens an SDK page or a web view and closes the dialog, cancel closes and reports to the
 * string callback, and confirm logs the user out and calls ActivityStack.finishAll.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.UrlBuilder;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ActivityStack;
import com.dorrevik.util.Callbacks;
import com.dorrevik.util.DlappLauncher;
import com.dorrevik.util.ExitHandler;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceIds.DimenIds;
import com.dorrevik.util.ResourceIds.DrawableIds;
import com.dorrevik.util.ResourceIds.LayoutIds;
import com.dorrevik.util.ResourceIds.StringIds;
import com.dorrevik.util.ResourceIds.StyleIds;
import com.dorrevik.util.ResourceIds.ViewIds;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * This fragment is used to display game exit dialog or exit remind dialog.
 * 
 */
public class ExitDialogFragment extends BaseFragment implements OnClickListener {
	private View rootView;
	/**
	 * The three row views in display order; setupViews and onClick both rely on these ids.
	 */
	private int[] menuItemIds = new int[] {ViewIds.exit_menu_item_1,
			ViewIds.exit_menu_item_2, ViewIds.exit_menu_item_3};
	private View[] menuItemViews;
	/**
	 * The ad chosen in onCreateView, or null when none is due; it decides between the ad image and
	 * the default store image.
	 */
	private AdvTO exitAd;
	private NetworkImageView adImage;
	private View remindPanel;
	private View exitPanel;
	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null){
			List<AdvTO> advList = DatabaseUtil.getInstance(context).getAdvList();
			long currentTime = System.currentTimeMillis();
			for (AdvTO advTO : advList) {
				// Bit 4 marks ads shown on exit.
				if ((advTO.getTriggerPoint() & 4) != 0) {
					// The default is the current time, so an ad with no saved time counts as due
					// at once. AdBannerFragment writes these keys as now plus two days.
					long nextTriggerTime = Util.getFromSharedPreferences("dj_key_exit_next_trigger_time_" + advTO.getId(), 
							context, currentTime);
					// Example: a saved time one hour ahead fails currentTime >= nextTriggerTime,
					// so the loop tries the next ad. An ad with a negative saved value is never
					// picked.
					if (nextTriggerTime >= 0 && currentTime >= nextTriggerTime) {
						exitAd = advTO;
						// Only the first due ad in list order is used.
						break;
					}
				}
			}
			if (exitAd != null) {
				exitAd.toString();
			}
			rootView = inflater.inflate(LayoutIds.exit_dialog_fragment, null);
			setupViews();
		}

		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private boolean adEnabled = true;
	
	/**
	 * Set listeners to views and get views that are used to display menu items.
	 */
	private void setupViews() {
		float width = context.getResources().getDimension(DimenIds.dialog_width);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Unlike the null branch, this also forces the dialog width onto params the view already
		// had.
		params.width = (int) width;
		params.gravity = Gravity.CENTER;
		rootView.setLayoutParams(params);
		
		rootView.findViewById(ViewIds.exit_cancel).setOnClickListener(this);
		rootView.findViewById(ViewIds.exit_confirm).setOnClickListener(this);
		
		adImage = (NetworkImageView) rootView.findViewById(ViewIds.exit_ad_image);
		if (exitAd != null) {
			ImageLoaders.displayImage(context, adImage,
					exitAd.getPic(), DrawableIds.exit_ad_placeholder, false);
			adImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DlappLauncher.openLink(context, exitAd.getUrl(), exitAd.getSchemeUrl());
				}
			});
		}else{
			adImage.setImageResource(DrawableIds.exit_default_ad);
			adImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DlappLauncher.openDlappUrl(context, "dlapp://store.example/");
				}
			});
		}
		remindPanel = rootView.findViewById(ViewIds.exit_remind_panel);
		
		menuItemViews = new View[menuItemIds.length];
		for (int i=0;i<menuItemIds.length;i++) {
			menuItemViews[i] = rootView.findViewById(menuItemIds[i]);
		}

		// Rows beyond the item count are hidden, and with more than three items only the first
		// three are shown.
		List<FloatMenuItemTO> menuItems = DatabaseUtil.getInstance(context).getFloatMenuItems(2);
		int menuSize = menuItems.size();
		// Example: two menu items give visibility 2, so row 3 is hidden and row 2 takes its data
		// from menuItems.get(1).
		int visibility = Math.min(menuItemIds.length, menuSize);
		for (int i=0;i<3;i++) {
			if (i >= visibility) {
				menuItemViews[i].setVisibility(View.GONE);
			} else {
				FloatMenuItemTO menuItem = menuItems.get(i);
				// A null item leaves its row as the layout made it, with no tag and no listener.
				if (menuItem != null) {
					View menuItemView = menuItemViews[i];
					menuItemView.setVisibility(View.VISIBLE);
					menuItemView.setEnabled(true);
					// onClick reads the row's item back from this tag.
					menuItemView.setTag(menuItem);
					menuItemView.setOnClickListener(this);

					NetworkImageView icon = (NetworkImageView) menuItemView
							.findViewById(android.R.id.icon);
					ImageLoaders.displayImage(context, icon,
							menuItem.getPic(), DrawableIds.menu_icon_placeholder, false);
					((TextView) menuItemView.findViewById(android.R.id.title))
							.setText(menuItem.getLongTitle());
				}
			}
		}
		
		// With one row both dividers are hidden, and with two rows only the second is hidden;
		// three rows keep both.
		if (visibility == 1) {
			rootView.findViewById(ViewIds.exit_menu_divider_1).setVisibility(View.GONE);
			rootView.findViewById(ViewIds.exit_menu_divider_2).setVisibility(View.GONE);
		} else if (visibility == 2) {
			rootView.findViewById(ViewIds.exit_menu_divider_2).setVisibility(View.GONE);
		}
		
		// INVISIBLE hides the area for users who are not logged in but keeps its space in the
		// layout.
		if(!Util.isLogined(context)){
			rootView.findViewById(ViewIds.exit_logged_in_area).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.exit_menu_item_1
				|| id == ViewIds.exit_menu_item_2 ||
				id == ViewIds.exit_menu_item_3) {
			FloatMenuItemTO menuItem = (FloatMenuItemTO) v.getTag();
			// Actions 3 and 6 open SdkActivity with different position extras. Every other action
			// opens the item's URL with the common parameters appended.
			if (3 == menuItem.getAction()) {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 13);
				intent.putExtra("KEY_THEME", StyleIds.sdk_activity);
				intent.setClass(context, SdkActivity.class);
				// Starting an activity from a context that is not an activity needs
				// FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} else if (6 == menuItem.getAction()) {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 14);
				intent.putExtra("KEY_THEME", StyleIds.sdk_activity);
				intent.setClass(context, SdkActivity.class);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} else {
				Uri.Builder builder = Uri.parse(menuItem.getUrl()).buildUpon();
				UrlBuilder.appendCommonParams(context, builder);
				String url = builder.toString();
				if (!TextUtils.isEmpty(url)) {
					Util.openWebView(context,
							url, menuItem.getTitle());
				} else {
					Util.showToast(context, context
							.getString(StringIds.menu_url_empty));
				}
			}
			// Any menu row closes the dialog after starting its target.
			finishActivity();
		} else if (id == ViewIds.exit_cancel) {
			finishActivity();
			if (Callbacks.otherStringCallback != null) {
				Callbacks.otherStringCallback.callback(2002, "cancel exit.");
			}
		} else if (id == ViewIds.exit_confirm) {
			// User data is cleared and the logged-in flag dropped before the exit handler runs and
			// the activities are finished, so the next start begins logged out.
			Util.cleanUserTO(context);
			UrlBuilder.exiting = true;
			UrlBuilder.setLoggedIn(false);
			ExitHandler.onExit(context);
			
			ActivityStack.finishAll();
			
			if (Callbacks.otherStringCallback != null) {
				// Reported only after ActivityStack.finishAll has been called.
				Callbacks.otherStringCallback.callback(2000, "exit game.");
			}
		} else if (id == ViewIds.exit_remind_button) {
			remindPanel.setVisibility(View.VISIBLE);
			exitPanel.setVisibility(View.GONE);
			if (exitAd != null) {
				long nextTriggerTime = System.currentTimeMillis() + 172800000L;
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + exitAd.getId(), 
						nextTriggerTime, context);
			}
		}
	}
	
	// Two days from now.
	private static long getNextTriggerTime() {
		return System.currentTimeMillis() + 172800000L;
	}
}
