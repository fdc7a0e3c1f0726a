/*
 * Shows an ad dialog built from two fragment arguments: an AdvTO parcel under "_data" and an int
 * trigger point under "_point". The view is inflated and wired once, then reused on later
 * onCreateView calls. Closing stores a next trigger time 48 hours ahead, and tapping the picture
 * stores -1 and opens the ad link in a browser. Either way the value goes to shared preferences
 * under an init, login or exit key (trigger point 1, 2 or anything else) suffixed with the ad id,
 * and the activity then finishes. For trigger point 1, closing, tapping or pressing back also
 * fires the registered init-complete callback.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ImageHelper;
import com.dorrevik.util.Util;

public class AdvFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private AdvTO adv;
	private int triggerPoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read and views wired only on the first call; later calls return the same
		// view with its existing state.
		if (rootView == null) {
			adv = getArguments().getParcelable("_data");
			triggerPoint = getArguments().getInt("_point");

			rootView = inflater.inflate(
					com.dorrevik.util.ResourceLookup.LayoutRes.dcnAdvLayout,
					null);
			setupViews();
		}

		// A reused view may still be attached to an earlier container, and adding a view that
		// already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void setupViews() {
		// 设置对话框大小
		int dialogSize = Math.min(Util.getScreenWidth(appContext),
				Util.getScreenHeight(appContext));
		// Width is 90% of the shorter screen side, e.g. a 1080x1920 screen gives 972 px.
		dialogSize = (int) (dialogSize * 0.9);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		// The view is inflated with a null parent, so it usually has no params and gets new ones
		// with the computed width; existing params keep their own size and only get centred.
		if (params == null) {
			params = new FrameLayout.LayoutParams(dialogSize, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.CENTER;
		rootView.setLayoutParams(params);

		TextView tvTitle = (TextView) rootView
				.findViewById(com.dorrevik.util.ResourceLookup.IdRes.dcnAdvTvTitle);
		rootView.findViewById(
				com.dorrevik.util.ResourceLookup.IdRes.dcnAdvFlClose)
				.setOnClickListener(this);
		imageView = (NetworkImageView) rootView
				.findViewById(com.dorrevik.util.ResourceLookup.IdRes.dcnAdvIvPic);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Global layout fires many times, so the flag limits resizing to the first
						// pass. Height is two thirds of the measured width, e.g. 972 px wide gives
						// 648 px high. The params cast needs the image's parent to be a
						// LinearLayout.
						if (!imageSized) {
							int size = (int) (imageView.getMeasuredWidth() * 2 / 3.0f);
							LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) imageView
									.getLayoutParams();
							params.height = size;
							imageView.setLayoutParams(params);
							imageSized = true;
						}
					}
				});
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(this);

		// INVISIBLE rather than GONE keeps the title's space, so the layout does not shift when
		// there is no title.
		if (TextUtils.isEmpty(adv.getTitle())) {
			tvTitle.setVisibility(View.INVISIBLE);
		} else {
			tvTitle.setText(adv.getTitle());
			tvTitle.setVisibility(View.VISIBLE);
		}
		ImageHelper.loadImage(appContext, imageView, adv.getImageUrl(),
				com.dorrevik.util.ResourceLookup.DrawableRes.dcnAdvDefault);
	}

	/**
	 * Shared between setupViews and the layout listener, which reads and sets the flag.
	 */
	NetworkImageView imageView;
	boolean imageSized = false;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.dorrevik.util.ResourceLookup.IdRes.dcnAdvFlClose) {
			// Computed once for whichever key the trigger point selects.
			long nextTriggerTime = nextTriggerTime();
			if (triggerPoint == 1) {
				notifyInitComplete();
				Util.sharedPreferencesSave("dj_key_init_next_trigger_time_" + adv.getId(),
						nextTriggerTime, appContext);
			}else if (triggerPoint == 2) {
				Util.sharedPreferencesSave("dj_key_login_next_trigger_time_" + adv.getId(),
						nextTriggerTime, appContext);
			}else {
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + adv.getId(),
						nextTriggerTime, appContext);
			}
			finishActivity();
		} else if (id == com.dorrevik.util.ResourceLookup.IdRes.dcnAdvIvPic) {
			// A tap stores -1 instead of a future time, under the same key scheme as closing.
			if (triggerPoint == 1) {
				notifyInitComplete();
				Util.sharedPreferencesSave("dj_key_init_next_trigger_time_" + adv.getId(),
						-1L, appContext);
			}else if (triggerPoint == 2) {
				Util.sharedPreferencesSave("dj_key_login_next_trigger_time_" + adv.getId(),
						-1L, appContext);
			}else {
				Util.sharedPreferencesSave("dj_key_exit_next_trigger_time_" + adv.getId(),
						-1L, appContext);
			}
			Util.openBrowser(getActivity(), adv.getLinkUrl());
			finishActivity();
		}
	}

	private void notifyInitComplete() {
		// Fires only for trigger point 1 and only when a callback is registered; otherwise it does
		// nothing.
		if (triggerPoint == 1
				&& CallbackHolder.callback != null) {
			CallbackHolder.callback.onInitComplete();
		}
	}

	// 48小时后再次触发
	private static long nextTriggerTime() {
		// 48 h x 3600 s x 1000 ms = 172800000 ms, added to the current wall-clock time.
		return System.currentTimeMillis() + 172800000L;
	}
	
	@Override
	public final boolean onBackPressed() {
		// The callback fires before the base result is returned; the base returns false.
		notifyInitComplete();
		return super.onBackPressed();
	}
}
