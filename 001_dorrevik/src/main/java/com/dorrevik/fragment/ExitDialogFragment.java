/*
 * Builds a centered exit dialog that shows either one stored ad or up to three float-menu
 * shortcuts, and handles the continue, exit, shortcut and ad clicks. onCreateView picks the first
 * ad whose trigger bits include 4 and whose next-trigger time in shared preferences has come. It
 * inflates the layout once and calls initViews, which wires the views and chooses which group to
 * show. onClick uses the chosen ad and the menu item stored as each group view's tag. Closing the
 * ad postpones it two days, and tapping it stores -1 so it is not picked again.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.Constants;
import com.dorrevik.util.ImageViewHelper;
import com.dorrevik.util.ProcessHelper;
import com.dorrevik.util.R;
import com.dorrevik.util.SessionHelper;
import com.dorrevik.util.ShareListeners;
import com.dorrevik.util.Util;

import java.util.List;

public class ExitDialogFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Cached across onCreateView calls, so the database reads and inflation run only on the first
	 * call.
	 */
	private View exitView;
	
    private ViewGroup adsGroup;
    private View advGroup, contentGroup;
    /**
     * Filled by index from groupIds, so slot i shows float menu item i.
     */
    private View[] groupViews;
    private int[] groupIds = {R.id.dcn_exit_fl_group_01, R.id.dcn_exit_fl_group_02, R.id.dcn_exit_fl_group_03};
    private NetworkImageView advPicView;

    /**
     * Ad picked in onCreateView; stays null when no exit ad is due.
     */
    private AdvTO advTO;
    
    /**
     * Makes the layout listener resize the ads group only once; without it every setLayoutParams
     * would set off the resize again on the next layout pass.
     */
    private boolean adsHeightPending = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == exitView) {
			int particularAdvId = -1;
			
			List<AdvTO> allAdvTOs = DatabaseUtil.getInstance(appContext).getAdvs();
			long currentTimeMillis = System.currentTimeMillis();
			// A missing key falls back to now, so an ad with no stored time is due at once, while
			// a stored -1 fails the >= 0 test. Example: triggerPoint 5 (binary 101) has bit 4 set
			// and qualifies.
			for (AdvTO advTO : allAdvTOs) {
				// trigger point bit 4: shown on exit
				if ((advTO.getTriggerPoint() & 4) != 0) {
					particularAdvId = advTO.getId();
					long nextTriggerTime = Util.getFromSharedPreferences("dj_key_exit_next_trigger_time_" + particularAdvId, appContext, currentTimeMillis);
					if (nextTriggerTime >= 0 && currentTimeMillis >= nextTriggerTime) {
						this.advTO = advTO;
						break;
					}
				}
			}
			if (null != advTO) {
				advTO.toString();
			}
			exitView = inflater.inflate(R.layout.dcn_exit_main, null);
			initViews();
		}
		
		// The reused view may still be attached to the container from an earlier creation, and
		// adding a view that already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup)exitView.getParent();
		if (parent != null) {
			parent.removeView(exitView);
		}
		return exitView;
	}
	
	private void initViews() {
		// 85% of the shorter screen side, e.g. 1080x1920 gives 918 px; used only when the view has
		// no layout params yet.
		int width = (int) (Math.min(Util.getScreenWidth(appContext), Util.getScreenHeight(appContext)) * 0.85);
		FrameLayout.LayoutParams flLP = (FrameLayout.LayoutParams)exitView.getLayoutParams();
		if ( null == flLP) {
			flLP = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT); 
		}
		flLP.gravity = Gravity.CENTER;
		exitView.setLayoutParams(flLP);
		adsGroup = (ViewGroup)exitView.findViewById(R.id.dcn_ads_group);
        adsGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (adsHeightPending) {
					// Keeps a 3:2 shape, e.g. a measured width of 600 gives a height of 400.
					int adsHeight = (int) (2 * adsGroup.getMeasuredWidth() / 3.0f);
					LinearLayout.LayoutParams advLayoutParams = (LinearLayout.LayoutParams) adsGroup.getLayoutParams();
					advLayoutParams.height = adsHeight;
					adsGroup.setLayoutParams(advLayoutParams);
					adsHeightPending = false;
				}
			}
		});

        contentGroup = exitView.findViewById(R.id.dcn_exit_ll_content_group);

        groupViews = new View[groupIds.length];

        for (int i = 0; i < groupIds.length; i++) {
            groupViews[i] = exitView.findViewById(groupIds[i]);
        }

        exitView.findViewById(R.id.dcn_exit_btn_continue).setOnClickListener(this);
        exitView.findViewById(R.id.dcn_exit_btn_exit).setOnClickListener(this);
        advGroup = exitView.findViewById(R.id.dcn_exit_rl_adv_group);
        advPicView = (NetworkImageView) exitView.findViewById(R.id.dcn_exit_iV_adv_pic);
        advPicView.setOnClickListener(this);
        exitView.findViewById(R.id.dcn_exit_fl_adv_close).setOnClickListener(this);
        
        List<FloatMenuItemTO> fmtos = DatabaseUtil.getInstance(appContext).getFloatMenus(2);
        int floatMenuCnt = fmtos.size();
        // Shows no more items than there are slots, e.g. five menu items fill the three groups; a
        // null entry leaves its slot untouched.
        int minY = Math.min(groupIds.length, floatMenuCnt);
        for (int i = 0; i < minY; i++) {
        	FloatMenuItemTO fmto = fmtos.get(i);
        	if (null != fmto) {
		    	View groupView = groupViews[i];
		    	groupView.setVisibility(View.VISIBLE);
		    	groupView.setEnabled(true);
		    	// The tag carries the item to onClick, which casts it back to decide what to
		    	// launch.
		    	groupView.setTag(fmto);
		
		    	groupView.setOnClickListener(this);
		
		        NetworkImageView picView = (NetworkImageView) groupView.findViewById(android.R.id.icon);
		
		        ImageViewHelper.displayImage(appContext, picView, fmto.getPic(), R.drawable.dcn_floating_menu_default_icon);
		
		        TextView textView = (TextView) groupView.findViewById(android.R.id.title);
		        textView.setText(fmto.getTitle());
        	}
        }

        long currentTimeMillis = System.currentTimeMillis();
        int particularAdvId = null == advTO ? -1 : advTO.getId();
        long nextTriggerTime = Util.getFromSharedPreferences("dj_key_exit_next_trigger_time_" + particularAdvId, appContext, currentTimeMillis);

        // The ad wins if it is due or if there are no menu items; otherwise the menu shows when it
        // has items, and with neither both groups are hidden.
        if (null != advTO && (nextTriggerTime > 0 && currentTimeMillis >= nextTriggerTime || floatMenuCnt == 0)) {
	        ImageViewHelper.displayImage(appContext, advPicView, advTO.getPic(), R.drawable.dcn_adv_default);
	        advPicView.setTag(advTO);
	        contentGroup.setVisibility(View.GONE);
		    advGroup.setVisibility(View.VISIBLE);
        } else if (floatMenuCnt != 0) {
    		contentGroup.setVisibility(View.VISIBLE);
		    advGroup.setVisibility(View.GONE);
    	} else {
    		contentGroup.setVisibility(View.GONE);
    		advGroup.setVisibility(View.GONE);
    	}
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.dcn_exit_fl_group_01
				|| viewId == R.id.dcn_exit_fl_group_02
				|| viewId == R.id.dcn_exit_fl_group_03) {
			// A group view gets this listener only after its tag is set, so the tag here is a
			// FloatMenuItemTO.
			FloatMenuItemTO fmto = (FloatMenuItemTO) view.getTag();
			
			if (3 == fmto.getAction()) {
				Intent intent = new Intent(appContext, SdkActivity.class);
				intent.putExtra("KEY_THEME", R.style.dcn_full_screen_activity);
				intent.putExtra("KEY_POSITION", 2);
				startActivity(intent);
			} else if (6 == fmto.getAction()) {
				Intent intent = new Intent(appContext, SdkActivity.class);
				intent.putExtra("KEY_POSITION", 6);
				startActivity(intent);
			} else if (!TextUtils.isEmpty(fmto.getUrl())) {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 5);
				intent.putExtra("KEY_LINK", fmto.getUrl());
				intent.putExtra("KEY_TITLE", fmto.getTitle());
				intent.putExtra("KEY_THEME", R.style.dcn_full_screen_activity);
				intent.setClass(appContext, SdkActivity.class);
				intent.putExtra("KEY_SHOW_TITLE_BAR", true);
				startActivity(intent);
			} else {
				Util.showToast(appContext, appContext.getString(R.string.dcn_tip_coming_soon));
			}
			// Runs after every shortcut branch, including the coming-soon toast.
			finishActivity();
		} else if (viewId == R.id.dcn_exit_btn_continue) {
			finishActivity();
			if (null != ShareListeners.tokenCallback) {
				ShareListeners.tokenCallback.callback(2002, "cancel exit.");
			}
		} else if (viewId == R.id.dcn_exit_btn_exit) {
			// Clears the login flag, the stored user and the session before ending the process,
			// then reports 2000.
			Constants.isLoggedIn = false;
			Util.cleanUserTO(appContext);
			SessionHelper.clearSession(appContext);
			ProcessHelper.exitProcess();
			if (null != ShareListeners.tokenCallback) {
				ShareListeners.tokenCallback.callback(2000, "exit game.");
			}
		} else if (viewId == R.id.dcn_exit_fl_adv_close) {
			contentGroup.setVisibility(View.VISIBLE);
		    advGroup.setVisibility(View.GONE);
		    if (null != advTO) {
			    // The ad is not picked again until this saved time has passed.
			    long nextTriggerTime = defaultNextTriggerTime(); 
			    Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + advTO.getId(), nextTriggerTime, appContext);
		    }
		} else if (viewId == R.id.dcn_exit_iV_adv_pic) {
			if (null != advTO && !TextUtils.isEmpty(advTO.getUrl())) {
				Util.openBrowser(getActivity(), advTO.getUrl());
				// Saving -1 makes the >= 0 check in onCreateView skip this ad from then on; the
				// view switches to the menu even when the ad has no link.
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + advTO.getId(), -1L, appContext);
			}
			contentGroup.setVisibility(View.VISIBLE);
		    advGroup.setVisibility(View.GONE);
		}
	}
	
	private static long defaultNextTriggerTime() {
    	// Two days in milliseconds is 172,800,000, which stays within int range before it is added
    	// to the long.
    	return System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000;
    }
}
