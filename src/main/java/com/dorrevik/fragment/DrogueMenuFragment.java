/*
 * Drives a drawer screen with two parts: a panel of menu rows and a content container where one
 * child page is shown at a time (user center, message pages or a web view). onCreateView loads the
 * rows from the saved user (or a fallback list when logged out), sizes the content area for the
 * orientation and loads one ad image. It then opens either the launch web page passed in the
 * arguments or the default row. Row clicks go through onMenuItemClick to showMenuItem, which
 * starts a fresh page history, and to highlightMenuItem. showFragment pushes onto fragmentStack,
 * which popFragment and onBackPressed unwind. currentFragment, fragmentStack and selectedIndex are
 * the state these calls share.
 */
package com.dorrevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.fragment.MessageFragment.BroadcastHelper;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup.AnimRes;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉菜单界面
 */
public class DrogueMenuFragment extends BaseFragment {
    /**
     * Row views get id itemIdBase + index and their icons webIdBase + index, so row 2 is 1002 with
     * icon 2002, and the service row (index -1) is 999 with icon 1999. highlightMenuItem finds
     * rows again by these ids.
     */
    private final int itemIdBase = 1000;
    private final int webIdBase = 2000;
    /**
     * Every row's inner icon-and-text layout gets this same id. That works because the badge's
     * ALIGN_RIGHT rule only resolves against siblings inside its own row.
     */
    private final int iconLayoutId = 3000;
    /**
     * Sizes in dp, turned into px only by getMenuIconSize and getMenuTextHeight.
     */
    private final int menuIconSize = 50;
    private final int menuTextHeight = 50;

    /**
     * Width in px given to the content container. updateMenuWidth sets it, and
     * setFullScreen(false) reuses it to restore the layout.
     */
    private int menuWidth;

    /**
     * Inflated once and kept across later onCreateView calls, which re-attach the same view tree
     * instead of inflating again.
     */
    private ViewGroup rootView;
    /**
     * While true, the back key only clears the web page's check box and never pops or closes.
     */
    private boolean fullScreen = false;
    /**
     * The page now in the content container; setCurrentFragment keeps it as the last element of
     * fragmentStack.
     */
    private BaseFragment currentFragment;
    private ArrayList<BaseFragment> fragmentStack = new ArrayList<BaseFragment>();
    private UserTO userInfo;
    /**
     * Only created for a type-1 row while logged in. Otherwise it stays null and
     * refreshMessageBadge does nothing.
     */
    private ImageView newMsgBadge = null;
    /**
     * Row opened and highlighted at start.
     */
    private int defaultMenuIndex = 0;
    /**
     * Created in onCreateView; MessageBadgeListener posts badge refreshes onto it.
     */
    Handler mainHandler = null;

    /**
     * inputType values for showFragment. 0 and 6 match DrogueMenuTo types; 1000 to 1002 select the
     * message center, chat and message settings pages.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SERVICE = 6;
    public static final int TYPE_MESSAGE = 1000;
    public static final int TYPE_CHAT = TYPE_MESSAGE + 1;
    public static final int TYPE_ACCOUNT = TYPE_MESSAGE + 2;

    /**
     * Drawn in the separate service container and addressed as index -1. In the logged-in case it
     * is the user's type-1 menu item.
     */
    private DrogueMenuTo serviceMenuItem = null;
    private DrogueMenuTo webMenuItem = null; // 启动时显示的网页菜单，仅一个
    /**
     * Ordinary rows in display order; list positions are the row indexes used everywhere else.
     */
    private List<DrogueMenuTo> menuItems = null;
    /**
     * False when loadMenuData ended the activity.
     */
    public boolean menuReady = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt on every call so it is never null once a view has been requested.
        mainHandler = new Handler(getContext().getMainLooper());

        // First call builds everything; later calls (view recreated while the fragment instance
        // survives) take the else branch.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(LayoutRes.dcnDrogueMenu, null);

            // If the user is logged in but has no menus, loadMenuData has already finished the
            // activity, so no view is returned.
            menuReady = loadMenuData();
            if (!menuReady) // 菜单数据无效，界面已关闭
                return null;

            // The view was inflated without a parent, so normally it has no params yet and
            // match-parent params are made.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(layoutParams);

            // init = true makes buildMenu highlight defaultMenuIndex, whatever selectedIndex held.
            buildMenu(true);
            updateMenuWidth();
            DatabaseUtil databaseUtil = DatabaseUtil.getInstance(getContext());
            List<AdvTO> list = databaseUtil.getAdvList(128);

            ImageView drogueMenuAdvertisementView = (ImageView) rootView.findViewById(IdRes.dcnAdvertisementImage);
            // The ad image stays hidden when there is no ad or the first ad has no image URL; only
            // the first list entry is ever used.
            if (list.size() == 0) {
                drogueMenuAdvertisementView.setVisibility(View.GONE);
            } else {
                final AdvTO advTO = list.get(0);
                if (TextUtils.isEmpty(advTO.getImageUrl())) {
                    drogueMenuAdvertisementView.setVisibility(View.GONE);
                } else {
                    AsyncImageLoader imageLoader = new AsyncImageLoader(getContext());
                    imageLoader.loadImage(advTO.getImageUrl(), true, new AdvertisementLoadListener(this, imageLoader,
                            advTO, drogueMenuAdvertisementView));
                }
            }
            rootView.setOnClickListener(new RootClickListener(this));

            // 启动时显示的页面
            if (webMenuItem != null) {
                // Opens the service page as a fresh history, clears the list highlight
                // (selectedIndex -2), then pushes the launch page on top. The stack becomes
                // [service, web], so back returns to the service page. If there is no service row,
                // showMenuItem returns early and back from the web page closes the activity.
                showMenuItem(-1);
                highlightMenuItem(-2);
                showFragment(webMenuItem.getType(), webMenuItem);
            } else {
                showMenuItem(defaultMenuIndex);
            }
        } else {

            // Re-attach path: size for the current orientation, then rebuild rows keeping the
            // previous selection.
            updateMenuWidth();
            buildMenu(false);

            // 重新挂载当前内容界面
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            if (transaction == null) {
                Log.e("error", "transaction = null");
                finishActivity();
                return null;
            }

            // Only the current page is put back. Any fragment under the same class-name tag is
            // removed first so the container holds one copy; fragmentStack is left unchanged.
            if (currentFragment != null) {
                Fragment oldFragment;
                oldFragment = fragmentManager.findFragmentByTag(currentFragment
                        .getClass().getName());
                if (oldFragment != null && transaction != null) {
                    transaction.remove(oldFragment);
                }
                transaction.add(IdRes.dcnContentContainer,
                        currentFragment, currentFragment.getClass().getName());
                transaction.commitAllowingStateLoss();
            }

        }
        // rootView can still belong to the previous container. Returning it while attached would
        // make the framework reject a child that already has a parent.
        ViewGroup v = (ViewGroup) rootView.getParent();
        if (v != null) {
            v.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Repeats the first-creation steps of onCreateView on the existing rootView, using the menu
     * data already loaded.
     */
    private void reloadViews() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        buildMenu(true);
        updateMenuWidth();

        DatabaseUtil databaseUtil = DatabaseUtil.getInstance(getContext());
        List<AdvTO> list = databaseUtil.getAdvList(128);

        ImageView drogueMenuAdvertisementView = (ImageView) rootView.findViewById(IdRes.dcnAdvertisementImage);
        if (list.size() == 0) {
            drogueMenuAdvertisementView.setVisibility(View.GONE);
        } else {
            final AdvTO advTO = list.get(0);
            if (TextUtils.isEmpty(advTO.getImageUrl())) {
                drogueMenuAdvertisementView.setVisibility(View.GONE);
            } else {
                AsyncImageLoader imageLoader = new AsyncImageLoader(getContext());
                imageLoader.loadImage(advTO.getImageUrl(), true, new AdvertisementLoadListener(this, imageLoader,
                        advTO, drogueMenuAdvertisementView));
            }
        }
        rootView.setOnClickListener(new RootClickListener(this));

        // 启动时显示的页面
        if (webMenuItem != null) {
            showMenuItem(-1);
            highlightMenuItem(-2);
            showFragment(webMenuItem.getType(), webMenuItem);
        } else {
            showMenuItem(defaultMenuIndex);
        }
    }

    /**
     * Sets the width of the content container, not of the menu panel. In an orientation that is
     * neither landscape nor portrait, menuWidth keeps its last value. Example: portrait, 1080 px
     * screen at density 3, gives 1080 - 300 = 780 px.
     */
    private void updateMenuWidth() {
        if (rootView == null) {
            return;
        }

        // 导航面板的宽度，Portrait为屏幕宽度减去100，landscape为320
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuWidth = Util.dip2px(context, 320);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuWidth = Util.getScreenWidth(getContext()) - Util.dip2px(getContext(), 100);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                menuWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        ViewGroup containerView = (ViewGroup) rootView.findViewById(IdRes.dcnContentContainer);
        containerView.setLayoutParams(layoutParams);
    }

    // ****** PRIVATE METHOD ******
    private void loadAdvertisement() {
        DatabaseUtil databaseUtil = DatabaseUtil.getInstance(getContext());
        List<AdvTO> list = databaseUtil.getAdvList(128);

        ImageView drogueMenuAdvertisementView = (ImageView) rootView.findViewById(IdRes.dcnAdvertisementImage);
        if (list.size() == 0) {
            drogueMenuAdvertisementView.setVisibility(View.GONE);
            return;
        }

        final AdvTO advTO = list.get(0);
        if (TextUtils.isEmpty(advTO.getImageUrl())) {
            drogueMenuAdvertisementView.setVisibility(View.GONE);
            return;
        }

        AsyncImageLoader imageLoader = new AsyncImageLoader(getContext());
        imageLoader.loadImage(advTO.getImageUrl(), true, new AdvertisementLoadListener(this, imageLoader,
                advTO, drogueMenuAdvertisementView));
    }

    /**
     * Fills serviceMenuItem, webMenuItem and menuItems, and returns false only when it has
     * finished the activity. A default service row with only an icon is set first, and the
     * logged-in branch may replace it.
     */
    private boolean loadMenuData() {
        DrogueMenuTo serviceMenuItemTemp = new DrogueMenuTo();
        serviceMenuItemTemp.setIconRes(DrawableRes.dcnLayoutDrogueMenuTaskManagerLayout);
        serviceMenuItem = serviceMenuItemTemp;

        menuItems = new ArrayList<DrogueMenuTo>();
        //判断是否有根据业务调用传参启动指定界面
        Bundle extras = getArguments();
        // Any arguments bundle creates a launch page, even one without KEY_LINK, in which case its
        // link is null.
        if (extras != null) {
            String title = extras.getString("KEY_TITLE");
            String link = extras.getString("KEY_LINK");
            int type = extras.getInt("KEY_TYPE", 0);

            webMenuItem = new DrogueMenuTo();
            webMenuItem.setType(type);
            webMenuItem.setIconRes(DrawableRes.dcnLayoutDrogueMenuAccountSettingsLayout);
            webMenuItem.setSelectedIconRes(DrawableRes.dcnLayoutDrogueMenuAccountSettingsSelectedLayout);
            webMenuItem.setTitle("");
            webMenuItem.setLink(link);
        }

        userInfo = Util.getUserTO(getContext());

        // Logged in: type-1 items become the service row (with several, the last wins), and all
        // others keep their order in menuItems.
        if (Util.isLogined(getContext()) && userInfo != null) {
            if (userInfo.getMenus() != null) {
                for (int i = 0; i < userInfo.getMenus().size(); i++) {
                    DrogueMenuTo item = (DrogueMenuTo) userInfo.getMenus().get(i);
                    if (item.getType() == 1) {
                        serviceMenuItem = item;
                    } else {
                        menuItems.add(item);
                    }
                }
                return true;
            }
            finishActivity();
            return false;
        }

        // Logged out: the launch-page item (when present) is placed first, then a fixed
        // customer-service link. Both special fields are then cleared, so no service row and no
        // separate launch page are shown.
        if (webMenuItem != null)
            menuItems.add(webMenuItem);

        DrogueMenuTo customerServiceMenuItemTemp = new DrogueMenuTo();
        customerServiceMenuItemTemp.setIconRes(
                DrawableRes.dcnDrawableDrogueMenuCustomerServiceLayout);
        customerServiceMenuItemTemp.setSelectedIconRes(
                DrawableRes.dcnDrawableDrogueMenuCustomerServiceSelectedLayout);
        customerServiceMenuItemTemp.setTitle("\u5ba2\u670d");
        customerServiceMenuItemTemp.setLink("http://help.example/");
        menuItems.add(customerServiceMenuItemTemp);
        serviceMenuItem = null;
        webMenuItem = null;
        return true;
    }

    /**
     * Index -1 shows the service row's page, any other index a list row's. Types 1 to 3 open the
     * user-center page with the item as "menu", TYPE_SERVICE the message page, and everything else
     * a web view. Each path ends with setCurrentFragment(true, ...), so choosing a row always
     * discards the back history.
     */
    private synchronized void showMenuItem(int index) {
        DrogueMenuTo item = null;
        if (index == -1)
            item = serviceMenuItem;
        else
            item = menuItems.get(index);
        if (item == null)
            return;
        
        item.getLink();

        int itemType = item.getType();
        if (itemType == 1
                || itemType == 2
                || itemType == 3) {
            // commitAllowingStateLoss only schedules the transaction, so setMenuFragment below
            // runs before the new page's views are created.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }

            UserCenterFragment fragment = new UserCenterFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("menu", item);
            fragment.setArguments(bundle);
            transaction.add(IdRes.dcnContentContainer, fragment, fragment
                    .getClass().getName());
            transaction.commitAllowingStateLoss();
            fragment.setMenuFragment(this);

            setCurrentFragment(true, fragment);

        } else if (itemType == TYPE_SERVICE) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }

            MessageFragment fragment = new MessageFragment();
            transaction.add(IdRes.dcnContentContainer, fragment, fragment
                    .getClass().getName());
            transaction.commitAllowingStateLoss();
            fragment.setMenuFragment(this);

            setCurrentFragment(true, fragment);
        } else {
            // With no link nothing changes and the current page stays. onMenuItemClick still
            // highlights the clicked row.
            if (TextUtils.isEmpty(item.getLink()))
                return;

            // Here the old page is removed in its own committed transaction before the new page is
            // added in a second one.
            if (currentFragment != null) {
                if (currentFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(
                            currentFragment).commitAllowingStateLoss();
                }
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            
            CommonWebviewFragment fragment = new CommonWebviewFragment();

            boolean landscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            fragment.showCheckBox();

            Bundle bundle = new Bundle();
            bundle.putString("_url", item.getLink());
            bundle.putString("_title", item.getTitle());
            fragment.setArguments(bundle);
            transaction.add(IdRes.dcnContentContainer, fragment, fragment
                    .getClass().getName());
            transaction.commitAllowingStateLoss();
            fragment.setMenuFragment(this);

            setCurrentFragment(true, fragment);
        }
    }

    /**
     * showFragment , can push fragment to fragment stack.
     */
    public final void showFragment(int inputType, Parcelable obj) {

        // Unlike showMenuItem, each page here is pushed with setCurrentFragment(false, ...), so
        // popFragment can return to the previous page. Any inputType other than 6, 1000, 1001 or
        // 1002, including 0, is a web page, and obj must then be a DrogueMenuTo or the cast fails.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        BaseFragment v = null;
        switch (inputType) {

        case TYPE_SERVICE:
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }
            MessageFragment serviceFragment = new MessageFragment();
            transaction.add(IdRes.dcnContentContainer, serviceFragment,
                    serviceFragment
                            .getClass().getName());
            transaction.commitAllowingStateLoss();

            v = serviceFragment;
            break;
        case TYPE_MESSAGE:
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }
            MessageCenterFragment center = new MessageCenterFragment();
            // The message type reaches the new page through the host activity's intent extras, not
            // through fragment arguments.
            getActivity().getIntent().putExtra("KEY_MESSAGE_TYPE", obj);
            transaction.add(IdRes.dcnContentContainer, center,
                    center.getClass().getName());
            transaction.commitAllowingStateLoss();

            v = center;
            break;

        case TYPE_CHAT:
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }
            MessageChatFragment chat = new MessageChatFragment();
            getActivity().getIntent().putExtra("MESSAGE_CHAT_TO", obj);
            transaction.add(IdRes.dcnContentContainer, chat,
                    chat.getClass().getName());
            transaction.commitAllowingStateLoss();

            v = chat;
            break;

        case TYPE_ACCOUNT:
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }
            MessageSettingsFragment set = new MessageSettingsFragment();
            transaction.add(IdRes.dcnContentContainer, set,
                    set.getClass().getName());
            transaction.commitAllowingStateLoss();

            v = set;
            break;

        case TYPE_DEFAULT:
        default:
            DrogueMenuTo item = (DrogueMenuTo) obj;
            if (currentFragment != null) {
                transaction.remove(currentFragment);
            }

            CommonWebviewFragment fragment = new CommonWebviewFragment();

            boolean landscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            fragment.showCheckBox();

            Bundle bundle = new Bundle();
            bundle.putString("_url", item.getLink());
            bundle.putString("_title", item.getTitle());
            fragment.setArguments(bundle);
            transaction.add(IdRes.dcnContentContainer, fragment,
                    fragment.getClass().getName());
            transaction.commitAllowingStateLoss();

            v = fragment;

            break;
        }

        // Every branch, the default included, assigns v, so it is non-null here.
        v.setMenuFragment(this);

        setCurrentFragment(false, v);

    }

    /**
     * Wraps the title and link in a type-0 item so showFragment takes its web branch and pushes
     * the page onto the history.
     */
    public final void showWebPage(String title, String link) {
        DrogueMenuTo serviceMenuItemTemp = new DrogueMenuTo();
        serviceMenuItemTemp.setTitle(title);
        serviceMenuItemTemp.setLink(link);
        serviceMenuItemTemp.setType(0);
        showFragment(0, serviceMenuItemTemp);
    }

    /**
     * pop fragment from fragment stack,and replace current fragement to it.
     */
    public final boolean popFragment() {

        // Order matters: the current page first gets to handle back itself. Only then is the
        // history checked, and false tells onBackPressed to close the activity.
        if (currentFragment == null)
            return false;

        if (currentFragment.onBackPressed()) {// 由fragment处理
            return true;
        }

        if (fragmentStack.size() <= 1) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }

        // Example: stack [A, B] with B shown. B leaves the container, the same A instance is added
        // again, and the stack becomes [A] with A current.
        BaseFragment v = fragmentStack.get(fragmentStack.size() - 2);

        transaction.add(IdRes.dcnContentContainer, v, v
                .getClass().getName());
        transaction.commitAllowingStateLoss();
        fragmentStack.remove(currentFragment);
        currentFragment = v;

        return true;
    }

    /**
     * true starts a new history holding only the new page (menu rows); false pushes onto the
     * existing one.
     */
    private void setCurrentFragment(boolean fragmentStackEmpty,
            BaseFragment newFragment) {
        currentFragment = newFragment;
        if (fragmentStackEmpty)
            fragmentStack.clear();
        fragmentStack.add(currentFragment);
    }

    /**
     * Clears both containers and builds every row again, so calling it twice does not duplicate
     * rows. The service row is black and always 75 dp high; list rows get menuItemHeight.
     */
    private void buildMenu(boolean init) {

        int itemHeight = Util.dip2px(getContext(), 75);

        LinearLayout containerView0 = (LinearLayout) rootView.findViewById(IdRes.dcnServiceItemContainer);
        containerView0.removeAllViews();

        LinearLayout containerView = (LinearLayout) rootView.findViewById(IdRes.dcnMenuItemContainer);
        containerView.removeAllViews();

        if (serviceMenuItem != null) {
            View serviceMenuItemView = createMenuItemView(serviceMenuItem, -1);
            serviceMenuItemView.setBackgroundColor(0xFF000000);
            serviceMenuItemView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            containerView0.addView(serviceMenuItemView);
        } else {
            containerView0.setVisibility(View.GONE);
        }

        // 横屏时按屏幕短边计算菜单项高度
        int menuItemHeight = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuItemHeight = (Math.min(Util.getScreenWidth(context),
                    Util.getScreenHeight(context)) - itemHeight) / 4;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuItemHeight = itemHeight;
        }

        menuItemHeight = menuItemHeight > Util.dip2px(getContext(), 75) ? Util
                .dip2px(getContext(), 75) : menuItemHeight;

        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                View menuItemView = createMenuItemView(menuItems.get(i), i);
                menuItemView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        menuItemHeight));
                containerView.addView(menuItemView);
            }

            // On init, or when nothing is selected, the default row is highlighted; otherwise the
            // previous selection is painted again on the new views.
            if (init || selectedIndex == -2) {
                highlightMenuItem(defaultMenuIndex);
            } else {
                highlightMenuItem(selectedIndex);
            }
        }
    }

    /**
     * -2 means no list row is highlighted and -1 means the service row was last clicked.
     * highlightMenuItem only paints indexes of 0 or more.
     */
    private int selectedIndex = -2;

    /**
     * Builds one row: a RelativeLayout tagged with the item and centred on an icon-and-text column
     * 30 dp wide. Clicks pass the item and its index to onMenuItemClick.
     */
    private View createMenuItemView(final DrogueMenuTo item, final int index) {
        RelativeLayout itemLayout = new RelativeLayout(getContext());
        itemLayout.setTag(item);
        itemLayout.setId(itemIdBase + index);
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMenuItemClick(item, index);
            }
        });

        int iconSize = Util.dip2px(context, 30);
        int totalTextHeight = Util.dip2px(context, 30);

        /* 图标和文本外套一层Linear */
        NetworkImageView icon = new NetworkImageView(getContext());
        icon.setId(webIdBase + index);
        // A URL icon shows a stub image while it loads; otherwise the item's local drawable is
        // used.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            ImageUtil.displayImage(context, icon, item.getIconUrl(),
                    DrawableRes.dcnDrawableDrogueMenuIconStubLayout, false);
        } else {
            icon.setImageResource(item.getIconRes());
        }

        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(item.getTitle());
        text.setGravity(Gravity.CENTER);

        LinearLayout menuItem = new LinearLayout(getContext());
        menuItem.setId(iconLayoutId);
        menuItem.setOrientation(LinearLayout.VERTICAL);
        menuItem.addView(icon, new LinearLayout.LayoutParams(iconSize, totalTextHeight));
        menuItem.addView(text, new LinearLayout.LayoutParams(iconSize, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Each type-1 row built while logged in replaces newMsgBadge, so only the most recently
        // built badge gets refreshed later. The badge is 8 dp, aligned to the column's right edge
        // and 8 dp from the top.
        if (item.getType() == 1) {
            if (Util.isLogined(getContext())) {
                int itemSize = Util.dip2px(getContext(), 8);
                newMsgBadge = new ImageView(getContext());
                newMsgBadge.setImageResource(DrawableRes.dcnNewMessageBadge);
                RelativeLayout.LayoutParams newMsgLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
                newMsgLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, iconLayoutId);
                newMsgLayoutParams.topMargin = itemSize;
                itemLayout.addView(newMsgBadge, newMsgLayoutParams);
                refreshMessageBadge();
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemLayout.addView(menuItem, layoutParams);
        return itemLayout;
    }

    public final void refreshMessageBadge() {
        if (newMsgBadge == null)
            return;
        boolean hasNewMsg = false;
        // The badge is shown only when the unread count is above zero; with no Dorrevik instance it
        // is hidden.
        final Dorrevik dorrevik = Dorrevik.getInstance();
        if (dorrevik != null) {
            hasNewMsg = dorrevik.getNewMsgNum() > 0;
        }
        if (hasNewMsg) {
            newMsgBadge.setVisibility(View.VISIBLE);
        } else {
            newMsgBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Registered in onStart with a MessageBadgeListener and unregistered in onDestroy.
     */
    private BroadcastHelper messageReceiver= new BroadcastHelper();
    /**
     * Clicking the row that is already selected does nothing: no page change, no highlight change
     * and no stats event. That includes the service row once selectedIndex is -1.
     */
    public final void onMenuItemClick(DrogueMenuTo item, int index) {
        if (selectedIndex != index) {
            showMenuItem(index);
            highlightMenuItem(index);
            // 记录单击次数
            StatsManager.logEvent(context, "BDN", item.getStatsLabel());
        }
    }

    /**
     * First restores the previously selected row: transparent background and normal icon, by URL
     * first, else by a non-zero drawable. Then it paints the new row with the ARGB colour
     * #D8333333 and its selected icon. Example: moving from 2 to 0 resets row 1002 and icon 2002,
     * then paints row 1000 and icon 2000. Both indexes must be valid positions in menuItems when
     * they are 0 or more.
     */
    private void highlightMenuItem(int index) {
        LinearLayout containerView = (LinearLayout) rootView.findViewById(IdRes.dcnMenuItemContainer);
        int lastSelectedIndex = selectedIndex;
        selectedIndex = index;
        if (lastSelectedIndex >= 0) {
            View previousMenuItem = containerView.findViewById(itemIdBase
                    + lastSelectedIndex);
            previousMenuItem.setBackgroundColor(Color.TRANSPARENT);

            final NetworkImageView icon = (NetworkImageView) containerView
                    .findViewById(webIdBase + lastSelectedIndex);
            final DrogueMenuTo previousItem = menuItems
                    .get(lastSelectedIndex);
            if (!TextUtils.isEmpty(previousItem.getIconUrl())) {
                ImageUtil.displayImage(context, icon,
                        previousItem.getIconUrl(), 0, false);
            } else if (previousItem.getIconRes() != 0) {
                icon.setImageResource(previousItem.getIconRes());
            }
        }
        if (selectedIndex >= 0) {
            View selectedMenuItem = containerView.findViewById(itemIdBase
                    + selectedIndex);
            selectedMenuItem.setBackgroundColor(Color.parseColor("#D8333333"));

            final NetworkImageView icon = (NetworkImageView) containerView
                    .findViewById(webIdBase + selectedIndex);
            final DrogueMenuTo selectItem = menuItems.get(index);
            if (!TextUtils.isEmpty(selectItem.getSelectedIconUrl())) {
                ImageUtil.displayImage(context, icon,
                        selectItem.getSelectedIconUrl(), 0, false);
            } else if (selectItem.getSelectedIconRes() != 0) {
                icon.setImageResource(selectItem.getSelectedIconRes());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        
        messageReceiver.registerReceiver(context, new MessageBadgeListener(this));
    }

    /**
     * Unregisters the badge receiver that onStart registered.
     */
    @Override
    public void onDestroy() {
        FragmentManager fm;

        if (getActivity() != null) {
            fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(this);
        }

        messageReceiver.unregisterReceiver(context);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Recomputes the content width and rebuilds the rows, keeping the current highlight.
     */
    private void refreshMenu() {
        updateMenuWidth();
        buildMenu(false);
    }

    /**
     * Always reports the key as handled. In full screen it only clears the web page's check box;
     * otherwise it pops one page, or closes the activity when nothing is left to pop.
     */
    @Override
    public final boolean onBackPressed() {
        if (fullScreen) {
            if (currentFragment != null
                    && currentFragment instanceof CommonWebviewFragment) {
                ((CommonWebviewFragment) currentFragment).clearCheckBox();
            }

        } else if (!popFragment()) {
            finishActivity();
        }

        return true;
    }

    /**
     * Does nothing when the fragment is detached; otherwise it finishes the activity with the exit
     * animation.
     */
    public final void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, AnimRes.dcnExit);
        }
    }

    /**
     * Entering full screen saves the current orientation, forces portrait, hides the menu panel
     * and lets the content fill the screen. Leaving it requests the saved orientation again, shows
     * the panel and gives the content back menuWidth.
     */
    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;

        if (fullScreen) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootView.findViewById(IdRes.dcnMenuPanel).setVisibility(View.GONE);

            /* 全屏时填充满屏幕 */
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ViewGroup containerView = (ViewGroup) rootView.findViewById(IdRes.dcnContentContainer);
            containerView.setLayoutParams(layoutParams);
        } else {
            getActivity().setRequestedOrientation(savedOrientation);
            rootView.findViewById(IdRes.dcnMenuPanel).setVisibility(View.VISIBLE);

            /* 退出全屏时还原界面 */
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    menuWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            rootView.findViewById(IdRes.dcnContentContainer).setLayoutParams(
                    layoutParams);
        }
    }

    public final boolean isFullScreen() {
        return fullScreen;
    }

    public final int getMenuWidth() {
        return menuWidth;
    }

    /**
     * Converts the dp constants to px for the current context.
     */
    private int getMenuIconSize() {
        return Util.dip2px(getContext(), menuIconSize);
    }

    private int getMenuTextHeight() {
        return Util.dip2px(getContext(), menuTextHeight);
    }

    /**
     * Holds the ActivityInfo orientation that setFullScreen(true) saved for setFullScreen(false)
     * to restore.
     */
    private int savedOrientation = 0;

    /**
     * The app link is tried when non-empty, otherwise the web link. If GameCenterLauncher cannot
     * open it, the plain web link is shown as a pushed web page.
     */
    public final void openLink(String title, String url, String aDroid) {
        String link = TextUtils.isEmpty(aDroid) ? url : aDroid;

        if (!GameCenterLauncher
                .openDlappUrl(context, link)) {
            showWebPage(title, url);
        }
    }

    /** showFragment under the name the chat page's buttons call it by. */
    public final void switchPage(int inputType, Parcelable obj) {
        showFragment(inputType, obj);
    }

    /** openLink under the name the chat page calls it by. */
    public final void openWebPage(String title, String url, String aDroid) {
        openLink(title, url, aDroid);
    }

    /** Leaves the page shown in the drawer, as the back key does. */
    public void close() {
        // onBackPressed always returns true, so its result is not needed here.
        onBackPressed();
    }

    /**
     * Starts SdkActivity in a new task. It sets the same KEY_TITLE, KEY_LINK and KEY_TYPE keys
     * that loadMenuData reads from the fragment arguments, with type 0, which selects the web
     * branch of showFragment. An empty URL starts nothing.
     */
    public static void startWebActivity(Context mContext, String linkUrl,
            String linkTitle) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("KEY_TYPE", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_POSITION", 17);

        intent.putExtra("KEY_TITLE", linkTitle);
        intent.putExtra("KEY_LINK", linkUrl);
        intent.putExtra("KEY_THEME",
                StyleRes.dcnSdkThemeFullScreen);
        intent.setClass(mContext, SdkActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Same launch as startWebActivity but with type 6 (TYPE_SERVICE) and no title or link.
     */
    public static void startServiceChat(Context mContext) {
        Intent intent = new Intent();
        intent.putExtra("KEY_TYPE", 6);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_POSITION", 17);
        intent.putExtra("KEY_THEME",
                StyleRes.dcnSdkThemeFullScreen);
        intent.setClass(mContext, SdkActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Starts SdkActivity without a type or link, playing the enter animation; a null activity is
     * ignored.
     */
    private static void startSdkActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("KEY_POSITION", 17);
        intent.putExtra("KEY_THEME",
                StyleRes.dcnSdkThemeFullScreen);
        intent.setClass(activity, SdkActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.dcnEnter, 0);
    }

    /**
     * 下载快捷菜单每项上的图片到本地
     */
    public static void cacheMenuImages(Context context) {
        // Collects the normal and selected icon URLs of the saved user's menus, skipping null
        // items and empty URLs, and preloads them. With no user nothing happens; with no menus an
        // empty list is passed.
        UserTO user = Util.getUserTO(context);
        if (user != null) {
            List<DrogueMenuTo> menus = user.getMenus();

            ArrayList<Object> urlList = new ArrayList<Object>();
            if (menus != null) {
                for (DrogueMenuTo menuTo : menus) {
                    if (menuTo != null) {
                        if (!TextUtils.isEmpty(menuTo.getIconUrl())) {
                            urlList.add(menuTo.getIconUrl());
                        }
                        if (!TextUtils.isEmpty(menuTo.getSelectedIconUrl())) {
                            urlList.add(menuTo.getSelectedIconUrl());
                        }
                    }
                }
            }
            ImageUtil.preloadImages(context, urlList);
        }
    }

    /**
     * Forwards results to the page now shown so it can handle requests it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
