/*
 * Shows a promotional card with an optional title and a tappable picture, then closes its activity
 * once the user dismisses it or taps through. onCreateView reads the ad data and a `point` code
 * from the arguments, builds the view once and reuses it. On the first layout pass, the picture
 * height is set to two thirds of its width. Both closing and tapping through save a per-ad
 * next-trigger time in shared preferences, under a key prefix chosen by `point`. When `point` is
 * 1, the shared init listener is also told that init is complete on close, tap and back.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.ImageViewHelper;
import com.dorrevik.util.R;
import com.dorrevik.util.ShareListeners;
import com.dorrevik.util.Util;

public class AdvFragment extends BaseFragment implements OnClickListener {

	/**
	 * Built once on the first onCreateView and returned again on later calls.
	 */
	private View rootView;
	NetworkImageView picView;
	private AdvTO advData;
	private int point;

	/**
	 * Set by the layout listener after the first resize, so later layout passes leave the height
	 * alone.
	 */
	boolean sizeAdjusted = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Arguments must carry "_data" and "_point"; the view is built from them only on the
			// first call.
			advData = getArguments().getParcelable("_data");
			point = getArguments().getInt("_point");
			rootView = inflater.inflate(R.layout.dcn_adv_layout, null);

			// Card width is 90% of the shorter screen side; for example, a 1080x1920 screen gives
			// 0.9*1080 = 972 px.
			int width2 = (int) (0.9 * Math.min(Util.getScreenWidth(appContext), Util.getScreenHeight(appContext)));
			// Cast to FrameLayout params, so whatever parent holds the card must accept them; when
			// the view has none, a new set is made at width2 wide with wrapped height.
			LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(width2, LayoutParams.WRAP_CONTENT);
			}
			lp.gravity = Gravity.CENTER;
			rootView.setLayoutParams(lp);

			TextView titleView = (TextView) rootView.findViewById(R.id.dcn_adv_tv_title);
			rootView.findViewById(R.id.dcn_adv_fl_close).setOnClickListener(this);
			picView = (NetworkImageView) rootView.findViewById(R.id.dcn_adv_iv_pic);
			picView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
			    @SuppressWarnings("deprecation")
                @Override
                public final void onGlobalLayout() {
                    // 图片高度按宽度的2/3调整，只调整一次
                    if (!sizeAdjusted) {
                        // A measured width of 900 px gives a height of 600 px.
                        final int reWidth = (int)(picView.getMeasuredWidth()*2f/3);
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        param.height = reWidth;
                        picView.setLayoutParams(param);
                        sizeAdjusted = true;
                    }
                }
			});
			picView.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸填满ImageView显示区域
			picView.setOnClickListener(this);
			// An empty or null title hides the title view but keeps its space, since INVISIBLE
			// still takes part in layout.
			if (TextUtils.isEmpty(advData.getTitle())) {
				titleView.setVisibility(View.INVISIBLE);
			} else {
				titleView.setText(advData.getTitle());
				titleView.setVisibility(View.VISIBLE);
			}
			ImageViewHelper.displayImage(appContext, picView, advData.getPic(), R.drawable.dcn_adv_default);
		}
        // The cached view may still sit in the parent from a previous creation, and a view can
        // have only one parent, so it is detached first.
        if (rootView.getParent() != null) {
            ViewGroup v = (ViewGroup)rootView.getParent();
            v.removeView(rootView);
        }
		return rootView;
	}

	private void setupViews() {
        // Repeats the setup done in onCreateView and relies on rootView and advData being set
        // already.
        int width2 = (int) (0.9 * Math.min(Util.getScreenWidth(appContext), Util.getScreenHeight(appContext)));
        LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(width2, LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);

        TextView titleView = (TextView) rootView.findViewById(R.id.dcn_adv_tv_title);
        rootView.findViewById(R.id.dcn_adv_fl_close).setOnClickListener(this);
        picView = (NetworkImageView) rootView.findViewById(R.id.dcn_adv_iv_pic);
        picView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
            @SuppressWarnings("deprecation")
            @Override
            public final void onGlobalLayout() {
                if (!sizeAdjusted) {
                    final int reWidth = (int)(picView.getMeasuredWidth()*2f/3);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) picView.getLayoutParams();
                    param.height = reWidth;
                    picView.setLayoutParams(param);
                    sizeAdjusted = true;
                }
            }
        });
        picView.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸填满ImageView显示区域
        picView.setOnClickListener(this);
        if (TextUtils.isEmpty(advData.getTitle())) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(advData.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        ImageViewHelper.displayImage(appContext, picView, advData.getPic(), R.drawable.dcn_adv_default);
	}

	/**
	 * Point 1 maps to the "init" key prefix, 2 to "login" and any other value to "exit"; each key
	 * ends with the ad id.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_adv_fl_close) {
			// Closing schedules the next showing of this ad two days from now.
			long next = nextTriggerTime();
			if (point == 1) {
				notifyInitComplete();
				Util.sharedPreferencesSave("dj_key_init_next_trigger_time_" + advData.getId(), next, appContext);
			} else if (point == 2) {
				Util.sharedPreferencesSave("dj_key_login_next_trigger_time_" + advData.getId(), next, appContext);
			} else {
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + advData.getId(), next, appContext);
			}
			finishActivity();
		} else if (id == R.id.dcn_adv_iv_pic) {
			if (point == 1) {
				notifyInitComplete();
				// Tapping the picture stores -1 instead of a time before opening the ad URL in a
				// browser.
				Util.sharedPreferencesSave("dj_key_init_next_trigger_time_" + advData.getId(), -1L, appContext);
			} else if (point == 2) {
				Util.sharedPreferencesSave("dj_key_login_next_trigger_time_" + advData.getId(), -1L, appContext);
			} else {
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + advData.getId(), -1L, appContext);
			}
			Util.openBrowser(getActivity(), advData.getUrl());
			finishActivity();
		}
	}
	
	/**
	 * Notifies init completion for point 1, then falls back to the base result of false.
	 */
	@Override
	public final boolean handleBackPressed() {
		notifyInitComplete();
        return super.handleBackPressed();
    }
	
	private void notifyInitComplete() {
		// The listener is a static shared field and may be null, in which case nothing is
		// notified.
		if (point == 1 && ShareListeners.initListener != null) {
			ShareListeners.initListener.onInitComplete();
		}
	}
	
	// 两天之后
	private static long nextTriggerTime() {
		// 2 days * 24 h * 3600 s * 1000 ms = 172800000 ms.
		return System.currentTimeMillis() + 172800000L;
	}
}
