/*
 * Shows a paged ad banner in its own activity and records when the ads may be shown again. The
 * view is inflated once from the _data ad list and _point arguments and reused on later
 * onCreateView calls. A PagerController builds one image page per ad and reports idle pages to the
 * index dots. Closing, either with the close view or the back key, stores the next trigger time
 * for every ad under a prefix chosen by point, fires the close callback, and then finishes. The
 * decor view is hidden while paused and shown again on resume.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.widget.PagerController;
import com.dorrevik.widget.IndexView;
import com.dorrevik.widget.RecycleViewPager;

import java.util.List;

public class AdBannerFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * The place where the ad was triggered: 1 uses the init prefix, 2 the login prefix, and any
     * other value the exit prefix.
     */
    private int point;
    private List<AdvTO> advList;
    private RecycleViewPager viewPager;
    private PagerController pagerHelper;
    private IndexView indexView;
    private Button closeButton;
    LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The cached view is detached from its old parent before it is returned, so it can be
        // reused when the fragment view is created again.
        if (rootView == null) {
            Bundle params = getArguments();
            advList = params.getParcelableArrayList("_data");
            point = params.getInt("_point");
            rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnAdBanner, null);
            initViews();
        }
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        int width = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnAdBannerWidth);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // When the inflated root has no layout params, it gets the banner width as its width and
        // wraps its height; the result is then centred.
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);
        rootView.findViewById(ResourceLookup.IdRes.dcnClose).setOnClickListener(this);

        viewPager = (RecycleViewPager) rootView.findViewById(ResourceLookup.IdRes.dcnViewPager);
        pagerHelper = new PagerController();
        PagerController.ViewFactory viewCreator = new PagerController.ViewFactory() {
            
            @Override
            public View createView(int position) {
                // Each page is a fresh NetworkImageView for the ad at that position, with the
                // default drawable used for its image.
                NetworkImageView imageView = (NetworkImageView) inflater
                        .inflate(ResourceLookup.LayoutRes.dcnAdBannerItem, null, false);
                AdvTO adv = advList.get(position);
                ImageUtil.displayImage(appContext, imageView, adv.getPic(),
                        ResourceLookup.DrawableRes.dcnAdDefaultImage, false);
                return imageView;
            }
        };
        
        pagerHelper.attach(appContext, viewPager, viewCreator,
                advList.size(), new PagerController.PageListener() {
                    @Override
                    public void onPageChanged(int position) {

                    }

                    @Override
                    public void onPageIdle(int position) {
                        // The index dots are only updated when there are two or more ads, matching
                        // the GONE state set below.
                        if (advList.size() >= 2) {
                            indexView.setCurrentIndex(position);
                        }
                    }
                });
        indexView = (IndexView) rootView.findViewById(ResourceLookup.IdRes.dcnIndexView);
        // With zero or one ad the index view is hidden; otherwise it gets one dot per ad.
        if (advList.size() < 2) {
            indexView.setVisibility(View.GONE);
        } else {
            indexView.setCount(advList.size());
        }
        closeButton = (Button) rootView.findViewById(ResourceLookup.IdRes.dcnAdButton);
        // Despite its field name, this button opens the ad currently shown, using its url or
        // scheme url, and logs a KA event with the ad id.
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                int pos = pagerHelper.getCurrentPosition();
                AdvTO adv = advList.get(pos);
                GameCenterLauncher.openPageOrFallback(appContext, adv.getUrl(), adv.getSchemeUrl());
                StatsManager.logEvent(appContext, "KA", String.valueOf(adv.getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Records the close and then finishes the activity.
        if (v.getId() == ResourceLookup.IdRes.dcnClose) {
            recordAdShown();
            finishActivity();
        }
    }
    
    private void recordAdShown() {
        if (point == 1) {
            saveTriggerTime("dj_key_init_next_trigger_time_");
        } else if (point == 2) {
            saveTriggerTime("dj_key_login_next_trigger_time_");
        } else {
            saveTriggerTime("dj_key_exit_next_trigger_time_");
        }
        // 关闭时执行回调
        if (CallbackHolder.advertCloseCallback != null) {
            CallbackHolder.advertCloseCallback.callback(2000,
                    "");
        }
    }

    /**
     * Every ad in the list gets the same time under prefix plus id; for example, with id 7 and
     * point 2 the key is dj_key_login_next_trigger_time_7.
     */
    private void saveTriggerTime(String prefix) {
        long nextTriggerTime = computeNextTriggerTime();
        for (AdvTO adv : advList) {
            Util.sharedPreferencesSave(prefix + adv.getId(), nextTriggerTime, appContext);
        }
    }

    private long computeNextTriggerTime() {
        long current = System.currentTimeMillis();
        // 48小时
        return current + 172800000L;
    }
    
    @Override
    public final boolean onBackPressed() {
        // Records the close like the close view does, then returns false so the back key is not
        // claimed and the default handling runs.
        recordAdShown();
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().getDecorView().setVisibility(View.GONE);
    }
}
