/*
 * Shows a dialog that pages through one or more adverts passed in the fragment arguments, together
 * with a behaviour point. Each page is an image loaded from its advert's URL, and the index
 * indicator follows the page the pager settles on. The action button opens the current advert's
 * page or its fallback and logs event "KA". Closing the dialog, by its close button or by back,
 * saves a due time two days ahead for every advert, under a key prefix chosen by the point, and
 * then fires the close callback with code 2000. While the fragment is resumed the host window's
 * decor view is visible, and it is hidden on pause.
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
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.widget.PagerController;
import com.dorrevik.widget.IndexView;
import com.dorrevik.widget.RecycleViewPager;

import java.util.List;

/**
 * 启动或者退出游戏的时候弹出广告
 *
 */
public class AdvFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built once and reused, so later onCreateView calls return the same view tree without reading
     * the arguments again.
     */
    private View rootView;
    
    /** 行为点 */
    private int point;
    
    /** 广告，可以是多个 */
    List<AdvTO> advList;
    
    private RecycleViewPager pager;
    
    private Button actionButton;
    
    IndexView indexView;
    
    PagerController carousel;
    
    LayoutInflater inflater;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        if (rootView == null) {
            // Needs arguments with "_data" and "_point"; an empty list gives a pager with no
            // pages.
            List<AdvTO> list = getArguments().getParcelableArrayList("_data");
            this.advList = list;
            this.point = getArguments().getInt("_point");
            rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnAdvDialog, null);
            initViews();
        }
        // The cached view may still belong to an earlier container, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    /**
     * Returns an absolute wall-clock time in milliseconds, e.g. now = 1000 gives 172801000.
     */
    private static long nextTriggerTime() {
        // time expires in 2 days
        return System.currentTimeMillis() + 172800000L;
    }
    
    private void initViews() {
        int flow = (int) getResources().getDimension(ResourceLookup.DimenRes.dcnDialogWidth);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView
                .getLayoutParams();
        // The dialog width is applied only when the root has no layout params; existing params
        // keep their own width.
        if (params == null) {
            params = new FrameLayout.LayoutParams(flow,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);
        rootView.findViewById(ResourceLookup.IdRes.dcnAdvClose).setOnClickListener(this);
        
        pager = (RecycleViewPager)rootView.findViewById(ResourceLookup.IdRes.dcnAdvPager);
        
        carousel = new PagerController();
        PagerController.ViewFactory factory = new PagerController.ViewFactory() {
            @Override
            public View createView(int position) {
                NetworkImageView image = (NetworkImageView) inflater.inflate(ResourceLookup.LayoutRes.dcnAdvImageItem, null, false);
                AdvTO adv = advList.get(position);
                ImageUtil.displayImage(context, image, adv.getImageUrl(), ResourceLookup.DrawableRes.dcnAdvPlaceholder, false);
                return image;
            }
        };
        // The page count is fixed at advList.size(). indexView is assigned only after attach, so
        // an idle callback that arrives earlier is skipped by the null check.
        carousel.attach(context, pager, factory, advList.size(), new PagerController.PageListener() {
            @Override
            public void onPageChanged(int index) {
            }

            @Override
            public void onPageIdle(int index) {
                if (indexView != null)
                    indexView.setCurrentIndex(index);
            }
            
        });
        indexView = (IndexView)rootView.findViewById(ResourceLookup.IdRes.dcnAdvIndex);
        // With zero or one advert the indicator is hidden; otherwise it gets one dot per advert.
        if (advList.size() < 2) {
            indexView.setVisibility(View.GONE);
        } else {
            indexView.setCount(advList.size());
        }
        
        actionButton = (Button)rootView.findViewById(ResourceLookup.IdRes.dcnAdvAction);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pager positions map directly onto advList indexes, so the list order must not
                // change after attach.
                int index = carousel.getCurrentPosition();
                AdvTO adv = advList.get(index);
                GameCenterLauncher.openPageOrFallback(context, adv.getPageUrl(), adv.getFallbackUrl());
                StatsManager.logEvent(context, "KA", String.valueOf(adv.getId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceLookup.IdRes.dcnAdvClose) {
            recordDismissal();
            dismiss();
        }
    }
    
    private void recordDismissal() {
        if (point == 1) {
            saveNextTriggerTime("dj_key_init_next_trigger_time_");
        } else if (point == 2) {
            saveNextTriggerTime("dj_key_login_next_trigger_time_");
        } else {
            saveNextTriggerTime("dj_key_exit_next_trigger_time_");
        }
        notifyClosed();
    }

    /**
     * Every advert shown gets the same due time under prefix + id, e.g.
     * "dj_key_exit_next_trigger_time_" + 7.
     */
    private void saveNextTriggerTime(String behaviorPrefix) {
        long nextTime = nextTriggerTime();
        for (AdvTO advert : advList) {
            Util.sharedPreferencesSave(behaviorPrefix + advert.getId(), nextTime, context);
        }
    }

    private static void notifyClosed() {
        if (CallbackHolder.advertCloseCallback != null) {
            CallbackHolder.advertCloseCallback.callback(2000, "");
        }
    }
    
    /**
     * Back is treated as a close: the due times are saved and the callback fires before the
     * default handling.
     */
    @Override
    public final boolean onBackPressed() {
        recordDismissal();
        return super.onBackPressed();
    }
    
    private boolean shown = false;
    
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
