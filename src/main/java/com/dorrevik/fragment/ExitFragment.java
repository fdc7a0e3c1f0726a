/*
 * Builds the exit-game dialog. On first creation it takes the first stored advert that has trigger
 * bit 4 set and whose saved due time has passed. That advert is shown as a clickable banner; when
 * none qualifies, a default image opens a fixed dlapp URI instead. Up to three menu entries come
 * from the database, and the user area is hidden for logged-out users. Clicks are handled in one
 * place: menu items open SdkActivity or a web page, "exit" tears down the session and reports code
 * 2000, and "continue" dismisses the dialog and reports 2002.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ActivityCollector;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.NotificationUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;

import java.util.List;

/**
 * 用于显示退出游戏时的对话框。
 * <p>
 * 展示内容包括广告横幅、菜单项，以及继续游戏和退出游戏按钮。
 * </p>
 */
public class ExitFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private View menuView;
    private View exitView;
    private NetworkImageView adImage;
    private ViewGroup vipContainer;
    /**
     * 支持的悬浮窗菜单个数
     */
    private static final int SUPPORT_MENU_NUM = 3;
    private int[] menuItemIds = new int[] { ResourceLookup.IdRes.dcnExitMenuItem1,
            ResourceLookup.IdRes.dcnExitMenuItem2, ResourceLookup.IdRes.dcnExitMenuItem3
    };
    /**
     * Parallel to menuItemIds and filled in initViews.
     */
    private View[] menuItemViews = new View[menuItemIds.length];
    
    /**
     * Stays null when no stored advert is due.
     */
    private AdvTO advertisement;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The advert is chosen and the views are built only once; later calls reuse rootView.
        if (rootView == null) {
            List<AdvTO> adverts = DatabaseUtil.getInstance(context).getAdverts();
            
            long now = System.currentTimeMillis();
            for (AdvTO advert : adverts) {
                // Bit value 4 marks adverts meant for the exit point.
                if ((advert.getTriggerFlags() & 4) != 0) {
                    // exit game flag set
                    long triggerTime = Util.getFromSharedPreferences(
                            "dj_key_exit_next_trigger_time_" + advert.getId(),
                            context, now);
                    // A stored negative value such as -1 rules the advert out for good.
                    if (triggerTime < 0) {
                        // a negative time skips this advert
                        continue;
                    } else if (now >= triggerTime) {
                        // The first due advert in database order wins; later ones are not
                        // examined.
                        advertisement = advert;
                        break;
                    }
                }
            }
            if (advertisement != null) {
                advertisement.toString();
            }
            
            rootView = inflater
                    .inflate(ResourceLookup.LayoutRes.dcnExitDialog, null);
            initViews();
        }
        // The cached view may still be attached to an earlier container, so it is detached before
        // being returned.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    private boolean shown = true;
    
    private void initViews() {
        int flow = (int) context.getResources().getDimension(ResourceLookup.DimenRes.dcnDialogWidth);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView
                .getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(flow,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Unlike AdvFragment, the width is forced to the dialog width even when params already
        // exist.
        params.width = flow;
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);
        
        rootView.findViewById(ResourceLookup.IdRes.dcnContinueGame).setOnClickListener(this);
        rootView.findViewById(ResourceLookup.IdRes.dcnExitGame).setOnClickListener(
                this);
        
        // show the advertisement. if the advertisement is null, the backup
        // image will be displayed (which is linked to gamecenter client)
        
        adImage = (NetworkImageView)rootView.findViewById(ResourceLookup.IdRes.dcnExitAdImage);
        
        // A click logs "KA" with the advert id, then opens its page or fallback URL.
        if (advertisement != null) {
            ImageUtil.displayImage(context, adImage, advertisement.getImageUrl(), ResourceLookup.DrawableRes.dcnExitAdPlaceholder, false);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsManager.logEvent(context, "KA", String.valueOf(advertisement.getId()));
                    GameCenterLauncher.openPageOrFallback(context, advertisement.getPageUrl(), advertisement.getFallbackUrl());
                }
            });
        } else {
            // With no due advert, the bundled image is shown, and a click logs "E001".
            adImage.setImageResource(ResourceLookup.DrawableRes.dcnExitDefaultAd);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsManager.logEvent(context, "E001");
                    GameCenterLauncher.openDlappUrl(context, "dlapp://com.diguayouxi/");
                }
            });
        }

        menuView = rootView.findViewById(ResourceLookup.IdRes.dcnExitMenu);

        for (int i = 0; i < menuItemIds.length; i++) {
            menuItemViews[i] = rootView.findViewById(menuItemIds[i]);
        }

        List<FloatMenuItemTO> list = DatabaseUtil.getInstance(context)
                .getMenuItems(2);

        int size = list.size();

        // Shows min(3, size) items, e.g. 5 menus show 3 and 0 menus hide all three slots.
        int supportNum = Math.min(SUPPORT_MENU_NUM, size);
        for (int index = 0; index < SUPPORT_MENU_NUM; index++) {
            if (index >= supportNum) {
                menuItemViews[index].setVisibility(View.GONE);
            } else {
                FloatMenuItemTO menu = list.get(index);
                // A null entry leaves its slot untouched, with no tag and no click listener.
                if (menu != null) {
                    menuItemViews[index].setVisibility(View.VISIBLE);
                    menuItemViews[index].setEnabled(true);
                    // onClick reads the menu back from this tag.
                    menuItemViews[index].setTag(menu);
                    menuItemViews[index].setOnClickListener(this);
                    // 设置图标
                    NetworkImageView image = (NetworkImageView)menuItemViews[index]
                            .findViewById(android.R.id.icon);
                    ImageUtil.displayImage(context, image, menu.getIconUrl(),
                            ResourceLookup.DrawableRes.dcnMenuIconPlaceholder,
                            false);

                    // 设置显示内容
                    ((TextView) menuItemViews[index]
                            .findViewById(android.R.id.title))
                            .setText(menu.getName());
                }
            }
        }
        // Dividers sit between items: one item hides both, two items hide the second, and zero or
        // three leave them as inflated.
        if (supportNum == 1) {
            rootView.findViewById(ResourceLookup.IdRes.dcnExitMenuDivider1).setVisibility(
                    View.GONE);
            rootView.findViewById(ResourceLookup.IdRes.dcnExitMenuDivider2).setVisibility(
                    View.GONE);
        } else if (supportNum == 2) {
            rootView.findViewById(ResourceLookup.IdRes.dcnExitMenuDivider2).setVisibility(
                    View.GONE);
        }

        // INVISIBLE keeps the area's space in the layout, unlike GONE.
        if (!Util.isLogined(context)) {
            rootView.findViewById(ResourceLookup.IdRes.dcnExitUserArea)
                    .setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceLookup.IdRes.dcnExitMenuItem1
                || id == ResourceLookup.IdRes.dcnExitMenuItem2
                || id == ResourceLookup.IdRes.dcnExitMenuItem3) {
            // Only slots filled in initViews have both a tag and this listener.
            FloatMenuItemTO menu = (FloatMenuItemTO) v.getTag();
            StatsManager.logEvent(context, "ED",
                    String.valueOf(menu.getId()));
            int menuType = menu.getType();
            // Type 3 opens SdkActivity at position 13, type 6 at position 14, and any other type
            // opens the menu URL in a web view.
            if (3 == menuType) {
                Intent i = new Intent();
                i.putExtra("KEY_POSITION", 13);
                i.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnSdkTheme);
                i.setClass(context, SdkActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
            } else if (6 == menuType) {
                Intent i = new Intent();
                i.putExtra("KEY_POSITION", 14);
                i.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnSdkTheme);
                i.setClass(context, SdkActivity.class);
                if (!(context instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
            } else {
                String httpUrl = menu.getUrl();
                Uri uri = Uri.parse(httpUrl);
                // The common request parameters are appended to the menu URL before it is opened;
                // an empty result shows a toast instead.
                Uri.Builder buildUri = uri.buildUpon();
                RequestUrls.appendCommonParams(context, buildUri);
                httpUrl = buildUri.toString();
                if (!TextUtils.isEmpty(httpUrl)) {
                    Util.openWebView(context, httpUrl,
                            menu.getTitle());
                } else {
                    Util.showToast(context,
                            context.getString(ResourceLookup.StringRes.dcnUrlEmptyTip));
                }
            }
            // Every menu choice closes the dialog, whichever branch ran.
            dismiss();
        } else if (id == ResourceLookup.IdRes.dcnExitGame) { // 退出游戏
            // The exit path clears the user, resets request flags, cancels the download
            // notification, finishes all collected activities, stops the online timer and reports
            // 2000; it does not call dismiss itself.
            StatsManager.logEvent(context, "E006");
            Util.cleanUserTO(context);
            RequestUrls.useHttps = true;
            RequestUrls.setServerNoticeActive(false);
            NotificationUtil.cancelDownloadNotification(context);
            ActivityCollector.finishAll();
            StatsManager.stopOnlineTimer();
            if (CallbackHolder.exitCallbackListener != null) {
                CallbackHolder.exitCallbackListener.callback(2000,
                        "exit game.");
            }
        } else if (id == ResourceLookup.IdRes.dcnContinueGame) { // 继续游戏
        	StatsManager.logEvent(context, "E007");
            dismiss();
            if (CallbackHolder.exitCallbackListener != null) {
                CallbackHolder.exitCallbackListener.callback(2002,
                        "cancel exit.");
            }
        } else if (id == ResourceLookup.IdRes.dcnExitShowMenu) {
            // Switches to the menu view and postpones the shown advert by two days under the exit
            // key read in onCreateView.
            menuView.setVisibility(View.VISIBLE);
            exitView.setVisibility(View.GONE);
            if (advertisement != null) {
                long triggerTime = nextTriggerTime();
                Util.sharedPreferencesSave(
                        "dj_key_exit_next_trigger_time_" + advertisement.getId(),
                        triggerTime, context);
            }
        }
    }
    
    /**
     * Uses the same two-day offset as AdvFragment, so both screens write comparable due times.
     */
    private static long nextTriggerTime() {
        return System.currentTimeMillis() + 172800000L;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The decor view is visible while resumed and set to GONE in onPause.
        getActivity().getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().getDecorView().setVisibility(View.GONE);
    }

}
