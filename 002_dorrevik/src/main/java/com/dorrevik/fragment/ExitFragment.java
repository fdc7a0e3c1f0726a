/*
 * Builds a centred exit dialog that shows either one due exit advertisement or up to three menu
 * tiles from the local database, plus continue and exit buttons. onCreateView picks the first ad
 * whose stored next-trigger time has passed, inflates the layout once and hands it to setupViews.
 * setupViews sizes the views, fills the tiles and chooses whether the ad or the tiles are visible.
 * onClick launches SdkActivity for a tile, reports cancel or exit through LoginCallbackHolder, or
 * hides the ad and rewrites its per-ad trigger time in shared preferences, which decides whether
 * later openings show it again.
 */
package com.dorrevik.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.LoginCallbackHolder;
import com.dorrevik.util.R;
import com.dorrevik.util.SdkConfig;
import com.dorrevik.util.SdkLifecycleHelper;
import com.dorrevik.util.SessionHelper;
import com.dorrevik.util.Util;

import java.util.List;

public class ExitFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused across onCreateView calls, so the other view fields stay valid for
     * the fragment's lifetime.
     */
    private View rootView;
    private View contentGroup;
    /**
     * Slot ids for the menu tiles; the array length caps how many menu items can be shown.
     */
    private int[] groupIds = { R.id.dcn_exit_fl_group_01, R.id.dcn_exit_fl_group_02, R.id.dcn_exit_fl_group_03 };
    private View[] groupViews;

    private View advGroup;
    private NetworkImageView advPic;
    /**
     * First due exit ad chosen in onCreateView, or null when none is due; it stays fixed because
     * the layout is built only once.
     */
    private AdvTO advertisement;
    private ViewGroup adsGroup;
    /**
     * Guards the one-time height adjustment of the ad area in the global layout listener.
     */
    private boolean sizeAdsOnLayout = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Data loading and view setup run only on the first call; later calls return the cached
        // view.
        if (rootView == null) {
            List<AdvTO> advList = DatabaseUtil.getInstance(context)
                    .getAdvList();
            long currentTimeMillis = System.currentTimeMillis();
            for (AdvTO adv : advList) {
                // Only ads with bit value 4 in their flags are candidates. A missing preference
                // defaults to now, so an ad never closed is due at once. A stored -1 fails the >=
                // 0 test and is skipped for good, and a stored future time keeps the ad hidden
                // until that time.
                if ((adv.getFlags() & 4) != 0) {
                    long nextTriggerTime = Util.getFromSharedPreferences( "dj_key_exit_next_trigger_time_" + adv.getId(), context, currentTimeMillis);
                    if (nextTriggerTime >= 0 && currentTimeMillis >= nextTriggerTime) {
                        advertisement = adv;
                        break;
                    }
                }
            }
            if (advertisement != null) {
                Log.d("com.dorrevik", advertisement.toString());
            }
            rootView = inflater.inflate(R.layout.dcn_exit_main, null);
            setupViews();
        }

        // A cached view may still be attached to the container from an earlier creation, and a
        // view that has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupViews() {
        int screenWidth = Util.getScreenWidth( context );
        int screenHeight = Util.getScreenHeight( context );
        // 85% of the shorter screen side, e.g. 1080x1920 gives 918; it is applied only when the
        // root has no layout params yet.
        int expectedWidth = (int) (Math.min(screenWidth, screenHeight) * 0.85);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(expectedWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);
        adsGroup = (ViewGroup) rootView.findViewById( R.id.dcn_ads_group );
        adsGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 按宽度的2/3设置广告区高度，只做一次
                        if (sizeAdsOnLayout) {
                            // Example: a measured width of 600 gives a height of 400; the flag
                            // stops the new height from re-triggering the resize on every layout
                            // pass.
                            int expectedHeight = (int) ( ( adsGroup.getMeasuredWidth() * 2 ) / 3.0f );
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adsGroup.getLayoutParams();
                            layoutParams.height = expectedHeight;
                            adsGroup.setLayoutParams( layoutParams );
                            sizeAdsOnLayout = false;
                        }
                    }
                });

        contentGroup = rootView.findViewById(R.id.dcn_exit_ll_content_group);

        groupViews = new View[groupIds.length];
        for (int i = 0; i < groupIds.length; i++) {
            groupViews[i] = rootView.findViewById(groupIds[i]);
        }

        rootView.findViewById(R.id.dcn_exit_btn_continue).setOnClickListener( this );
        rootView.findViewById(R.id.dcn_exit_btn_exit).setOnClickListener( this );

        advGroup = rootView.findViewById(R.id.dcn_exit_rl_adv_group);
        advPic = (NetworkImageView) rootView.findViewById( R.id.dcn_exit_iV_adv_pic );
        advPic.setOnClickListener( this );
        rootView.findViewById(R.id.dcn_exit_fl_adv_close).setOnClickListener(this);

        // Menu items for position 2; items beyond the three slots are ignored, and null entries
        // leave their slot untouched.
        List<FloatMenuItemTO> floatMenuItems = DatabaseUtil.getInstance(context).getFloatMenuItems( 2 );
        int fmSize = floatMenuItems.size();
        int max = Math.min(groupIds.length, fmSize);

        for (int i = 0; i < max; i++) {
            FloatMenuItemTO fm = floatMenuItems.get(i);
            if (fm != null) {
                View fmView = groupViews[i];
                fmView.setVisibility(View.VISIBLE);
                fmView.setEnabled(true);
                // The item is stored as the tag so onClick can read which entry was tapped; only
                // filled slots get a click listener.
                fmView.setTag(fm);
                fmView.setOnClickListener(this);
                NetworkImageView niv = (NetworkImageView) fmView.findViewById( android.R.id.icon );

                ImageLoader.display( context, niv, fm.getIconUrl(), R.drawable.dcn_floating_menu_default_icon );
                TextView tv = (TextView) fmView.findViewById( android.R.id.title );
                tv.setText(fm.getTitle());
            }
        }

        long currentTimeMillis = System.currentTimeMillis();
        int id = (advertisement == null) ? -1 : advertisement.getId();
        // Same key and default as in onCreateView, so for a chosen ad this is either a past time
        // or the current time. With no ad, the key for id -1 is read but the result is not used.
        long nextTriggerTime = Util.getFromSharedPreferences( "dj_key_exit_next_trigger_time_" + id, context, currentTimeMillis );

        // The ad replaces the tiles when it is due or when there are no tiles; with neither ad nor
        // tiles, both areas are hidden.
        if (advertisement != null && ( ( nextTriggerTime > 0 && currentTimeMillis >= nextTriggerTime ) || fmSize == 0 ) ) {
            ImageLoader.display( context, advPic, advertisement.getImageUrl(), R.drawable.dcn_adv_default );
            advPic.setTag(advertisement);
            contentGroup.setVisibility(View.GONE);
            advGroup.setVisibility(View.VISIBLE);
        } else {
            if (fmSize != 0) {
                contentGroup.setVisibility(View.VISIBLE);
                advGroup.setVisibility(View.GONE);
            } else {
                contentGroup.setVisibility(View.GONE);
                advGroup.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tiles dispatch on item type. Types 3 and 6 open SdkActivity at fixed positions. Any
        // other type opens its link in SdkActivity with a title bar, or shows a coming-soon toast
        // when the link is empty. The dialog is dismissed in every case.
        if (id == R.id.dcn_exit_fl_group_01 || id == R.id.dcn_exit_fl_group_02 || id == R.id.dcn_exit_fl_group_03 ) {
            FloatMenuItemTO fmTO = (FloatMenuItemTO) v.getTag();
            if ( 3 == fmTO.getType()) {
                Intent fIntent = new Intent( context, SdkActivity.class );
                fIntent.putExtra( "KEY_THEME", R.style.dcn_full_screen_activity );
                fIntent.putExtra( "KEY_POSITION", 2 );
                this.startActivity( fIntent );
            } else if (6 == fmTO.getType()) {
                Intent fIntent = new Intent( context, SdkActivity.class );
                fIntent.putExtra( "KEY_POSITION", 6 );
                this.startActivity( fIntent );
            } else {
                if ( !TextUtils.isEmpty( fmTO.getLink() ) ) {
                    Intent intent = new Intent();
                    intent.putExtra( "KEY_POSITION", 5 );
                    intent.putExtra( "KEY_LINK", fmTO.getLink() );
                    intent.putExtra( "KEY_TITLE", fmTO.getTitle() );
                    intent.putExtra( "KEY_THEME", R.style.dcn_full_screen_activity );
                    intent.setClass( context, SdkActivity.class );
                    intent.putExtra( "KEY_SHOW_TITLE_BAR", true);
                    this.startActivity( intent );
                } else {
                   Util.showToast(context, context.getString(R.string.dcn_tip_coming_soon));
                }
            }
            dismissFragment();
        } else if (id == R.id.dcn_exit_btn_continue) {
            dismissFragment();
            // The listener is a static field that may be unset, hence the null check before
            // reporting the cancel code.
            if (LoginCallbackHolder.listener != null) {
                LoginCallbackHolder.listener.callback(2002, "cancel exit.");
            }
        } else if (id == R.id.dcn_exit_btn_exit) {
            // Local user data and the session are cleared, and lifecycle exit runs, before the
            // listener receives the exit code.
            SdkConfig.exitConfirmed = false;
            Util.cleanUserTO(context);
            SessionHelper.clearSession( context );
            SdkLifecycleHelper.onExit();
            if (LoginCallbackHolder.listener != null) {
                LoginCallbackHolder.listener.callback(2000, "exit game.");
            }
        } else if (id == R.id.dcn_exit_fl_adv_close) {
            // Closing the ad reveals the tiles and postpones this ad by computeNextTriggerTime, so
            // onCreateView skips it until that time passes.
            contentGroup.setVisibility(View.VISIBLE);
            advGroup.setVisibility(View.GONE);
            if (advertisement != null) {
                long nextTriggerTime = computeNextTriggerTime();
                Util.sharedPreferencesSave( "dj_key_exit_next_trigger_time_" + advertisement.getId(), nextTriggerTime, context );
            }
        } else if (id == R.id.dcn_exit_iV_adv_pic) {
            if (advertisement != null && !TextUtils.isEmpty(advertisement.getLink())) {
                Util.openBrowser(getActivity(), advertisement.getLink());
                // Storing -1 after opening the link makes the >= 0 check in onCreateView reject
                // this ad permanently; without a link nothing is stored and the ad stays due.
                Util.sharedPreferencesSave( "dj_key_exit_next_trigger_time_" + advertisement.getId(), -1L, context );
            }
            contentGroup.setVisibility(View.VISIBLE);
            advGroup.setVisibility(View.GONE);
        }
    }

    // 两天之后
    private static long computeNextTriggerTime() {
        // Absolute time in milliseconds, compared against System.currentTimeMillis in onCreateView
        // and setupViews.
        return System.currentTimeMillis() + ( 172800000L );
    }
}
