/*
 * Shows an exit dialog that offers either an exit ad or up to three menu shortcuts, and handles
 * its buttons. onCreateView picks the first stored ad whose flags have the bit with value 4 set
 * and whose per-ad next-trigger time in shared preferences has passed. It inflates the layout once
 * and calls setupViews, which sizes the dialog, fills the menu slots from float-menu items of
 * group 2 and chooses which panel to show. onClick reads the same advertisement field to open
 * links, to report continue or exit to the global callback, and to push back or stop the ad's next
 * showing.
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
import com.dorrevik.data.ApiConfig;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Constants;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.LifecycleHelper;
import com.dorrevik.util.NotificationHelper;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import java.util.List;

public class ExitFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Slot i of the layout shows menu item i, so the length of this array caps how many menu items
     * appear.
     */
    private int[] itemViewIds = new int[] {
            ResourceLookup.IdRes.dcnExitFlGroup01,
            ResourceLookup.IdRes.dcnExitFlGroup02,
            ResourceLookup.IdRes.dcnExitFlGroup03
    };
    private View rootView;
    private View menuLayout;
    private View[] itemViews;
    private View adLayout;
    private NetworkImageView adImage;
    private ViewGroup itemsContainer;

    /**
     * Set only in onCreateView and stays null when no ad qualifies; setupViews and onClick both
     * test it before use.
     */
    private AdvTO advertisement;
    /**
     * Setting the height inside onGlobalLayout causes another layout pass, so this flag limits the
     * resize to the first pass.
     */
    private boolean adjustHeight = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance, so later calls skip ad selection and
        // setupViews and return the same view.
        if (rootView == null) {
            // 判断有可用的广告
            List<AdvTO> ads = DatabaseUtil.getInstance(appContext).getAdvList();
            long currentTime = System.currentTimeMillis();
            for (AdvTO ad : ads) {
                if ((ad.getFlags() & 4) != 0) {
                    String key = new StringBuilder("dj_key_exit_next_trigger_time_").append(ad.getId()).toString();
                    // A missing key defaults to now, so an ad that was never closed or clicked
                    // qualifies at once. A stored -1 fails t >= 0 and keeps the ad out for good. A
                    // stored future time keeps it out until that time.
                    long t = Util.getFromSharedPreferences(key, appContext, currentTime);
                    // The first match in list order wins, and later ads are not checked.
                    if (t >= 0 && currentTime >= t) {
                        advertisement = ad;
                        break;
                    }
                }
            }
            if (advertisement != null) {
                advertisement.toString();
            }
            // With a null parent the inflated root has no layout params, so setupViews usually
            // builds new FrameLayout params.
            rootView = inflater.inflate(ResourceLookup.LayoutRes.dcnExitMain, null);
            setupViews();
        }
        // A view that is still attached to an earlier container cannot be added again, so the
        // reused view is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupViews() {
        // 根据窗口大小调整布局窗口大小
        int screenWidth = Util.getScreenWidth(appContext);
        int screenHeight = Util.getScreenHeight(appContext);
        // A 1080 by 1920 screen gives 0.85 of 1080, which is 918 pixels wide, in either
        // orientation.
        int width = (int)(Math.min(screenWidth, screenHeight) * 0.85);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rootView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.width = width;
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);

        // 调整广告请求图片的大小
        itemsContainer = (ViewGroup)rootView.findViewById(ResourceLookup.IdRes.dcnAdsGroup);
        itemsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (adjustHeight) {
                    int width = itemsContainer.getMeasuredWidth();
                    // Keeps a 3:2 ratio: a measured width of 900 gives a height of 600. The cast
                    // assumes the container sits inside a LinearLayout.
                    int height = (int)((width * 2) / 3.0f);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)itemsContainer.getLayoutParams();
                    lp.height = height;
                    itemsContainer.setLayoutParams(lp);
                    adjustHeight = false;
                }
            }
        });

        menuLayout = rootView.findViewById(ResourceLookup.IdRes.dcnExitLlContentGroup);
        // 初始化按钮和点击事件
        itemViews = new View[itemViewIds.length];
        for (int i = 0; i < itemViewIds.length; i++) {
            itemViews[i] = rootView.findViewById(itemViewIds[i]);
        }
        rootView.findViewById(ResourceLookup.IdRes.dcnExitBtnContinue).setOnClickListener(this);
        rootView.findViewById(ResourceLookup.IdRes.dcnExitBtnExit).setOnClickListener(this);

        // 初始化广告层
        adLayout = rootView.findViewById(ResourceLookup.IdRes.dcnExitRlAdvGroup);
        adImage = (NetworkImageView)rootView.findViewById(ResourceLookup.IdRes.dcnExitIVAdvPic);
        adImage.setOnClickListener(this);
        // 绑定关闭按钮事件
        rootView.findViewById(ResourceLookup.IdRes.dcnExitFlAdvClose).setOnClickListener(this);


        // 获取退出界面的菜单
        List<FloatMenuItemTO> items = DatabaseUtil.getInstance(appContext).getFloatMenuItems(2);
        int itemCount = items.size();
        // With five items only the first three are shown. With one item, slots two and three keep
        // the state set in the layout.
        int count = Math.min(itemViewIds.length, itemCount);
        FloatMenuItemTO item;
        View itemView;
        NetworkImageView img;
        TextView txt;
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            // A null entry leaves its slot untouched, and the index still advances, so later items
            // keep their positions.
            if (item != null) {
                itemView = itemViews[i];
                itemView.setVisibility(View.VISIBLE);
                itemView.setEnabled(true);
                // The tag carries the item to onClick, which casts it back to choose the action.
                itemView.setTag(item);
                itemView.setOnClickListener(this);

                img = (NetworkImageView)itemView.findViewById(android.R.id.icon);
                ImageUtil.loadImage(appContext,
                        img,
                        item.getIconUrl(),
                        ResourceLookup.DrawableRes.dcnFloatingMenuDefaultIcon);
                txt = (TextView)itemView.findViewById(android.R.id.title);
                txt.setText(item.getTitle());
            }
        }

        // 退出的广告日期不存在、已存在且已经超过下次触发的时间，则显示广告
        // 广告存在且没有到可用的触发时间则显示菜单
        long currentTime = System.currentTimeMillis();
        int advId = advertisement == null ? -1 : advertisement.getId();
        String key = new StringBuilder("dj_key_exit_next_trigger_time_")
                .append(advId).toString();
        // With no ad the key ends in -1; the result then has no effect because the first test
        // below needs an ad.
        long nextTriggerTime = Util.getFromSharedPreferences(key, appContext, currentTime);
        // The ad panel wins over the menu. Since the default equals currentTime, an ad with no
        // stored time passes here. A stored time also passes when it is positive and already
        // reached, and an empty menu forces the ad whenever one exists.
        if (advertisement != null && ((nextTriggerTime > 0 && currentTime >= nextTriggerTime) || (itemCount == 0))) {
            ImageUtil.loadImage(appContext,
                    adImage,
                    advertisement.getImageUrl(),
                    ResourceLookup.DrawableRes.dcnAdvDefault);
            adImage.setTag(advertisement);
            menuLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
        } else if (itemCount != 0) {
            menuLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceLookup.IdRes.dcnExitFlGroup01 || id == ResourceLookup.IdRes.dcnExitFlGroup02
                || id == ResourceLookup.IdRes.dcnExitFlGroup03) {
            // 点击的是退出界面的菜单
            FloatMenuItemTO item = (FloatMenuItemTO)v.getTag();
            // Type 3 opens SdkActivity full screen at position 2. Type 6 opens it at position 6
            // without a theme. Any other item with a link opens position 5 with a title bar, and
            // the rest show a coming-soon toast.
            if (3 == item.getType()) {
                final Intent intent = new Intent(appContext, SdkActivity.class);
                intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
                intent.putExtra("KEY_POSITION", 2);
                startActivity(intent);
            } else if (6 == item.getType()) {
                final Intent intent = new Intent(appContext, SdkActivity.class);
                intent.putExtra("KEY_POSITION", 6);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(item.getLink())) {
                final Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 5);
                intent.putExtra("KEY_LINK", item.getLink());
                intent.putExtra("KEY_TITLE", item.getTitle());
                intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
                intent.setClass(appContext, SdkActivity.class);
                intent.putExtra("KEY_SHOW_TITLE_BAR", true);
                startActivity(intent);
            } else {
                Util.showToast(appContext, appContext.getString(ResourceLookup.StringRes.dcnTipComingSoon));
            }
            // Runs after every menu branch, including the toast case.
            finishActivity();
        } else if (id == ResourceLookup.IdRes.dcnExitBtnContinue) {
            // The activity is finished before the listener receives code 2002.
            finishActivity();
            // 继续
            if (CallbackHolder.callbackListener != null) {
                CallbackHolder.callbackListener.callback(
                        2002,
                        "cancel exit.");
            }
        } else if (id == ResourceLookup.IdRes.dcnExitBtnExit) {
            // Marks the SDK stopped, clears the stored user, disables the API config, cancels the
            // notification and runs the lifecycle exit before sending code 2000.
            Constants.sdkRunning = false;
            // 清空用户数据
            Util.cleanUserTO(appContext);
            ApiConfig.exited = true;
            ApiConfig.setEnabled(false);
            NotificationHelper.cancelNotification(appContext);
            LifecycleHelper.exit();
            // 退出
            if (CallbackHolder.callbackListener != null) {
                CallbackHolder.callbackListener.callback(
                        2000,
                        "exit game.");
            }
        } else if (id == ResourceLookup.IdRes.dcnExitFlAdvClose) {
            // 记录已经点击了关闭按钮 两天后再展示广告
            menuLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
            if (advertisement != null) {
                String key = new StringBuilder(
                        "dj_key_exit_next_trigger_time_")
                        .append(advertisement.getId()).toString();
                Util.sharedPreferencesSave(
                        key,
                        getNextTriggerTime(),
                        appContext);
            }
        } else if (id == ResourceLookup.IdRes.dcnExitIVAdvPic) {
            // 打开link
            if (advertisement != null && !TextUtils.isEmpty(advertisement.getLink())) {
                Util.openBrowser(getActivity(), advertisement.getLink());
                // 标记为不再显示广告
                String key = new StringBuilder("dj_key_exit_next_trigger_time_").append(advertisement.getId()).toString();
                // Saving -1 makes the t >= 0 test in onCreateView fail, so this ad is never picked
                // again. Without a link nothing is saved, but the panels still switch to the menu.
                Util.sharedPreferencesSave(key,
                        -1L,
                        appContext);
            }
            menuLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 86400000 * 2 is 172,800,000, which fits in an int before it is added to the long. With now =
     * 1,000,000 the result is 173,800,000.
     */
    private static long getNextTriggerTime() {
        // 当前时间加两天 (86400000 毫秒为一天)
        return System.currentTimeMillis() + 86400000 * 2;
    }
}
