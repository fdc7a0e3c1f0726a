/*
 * Shows a popup menu beside a floating button. The menu has a four-cell grid of shortcut icons,
 * plus either a sign-in button or a task-progress button, depending on the stored user's sign
 * state. The constructor reads menu rows from DatabaseUtil, inflates the layout, places the
 * container left or right of the button from the button's window coordinates, and wires the
 * buttons. Menu icons live in static lists shared by every instance: loadIcons seeds them on a
 * background thread with a default bitmap, then replaces entries as downloads finish, normal icons
 * first and pressed ones after. GridAdapter copies those bitmaps into a cell only when the cell is
 * first inflated, so icons that arrive later do not show in an existing cell. Sign results reach
 * showSignResult through SignResponseListener, which with SignErrorListener also closes the
 * progress dialog opened by showSignLoading.
 */
package com.dorrevik.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog2.ImageTextDialog;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.util.dbcache.DbCacheLoader;
import com.dorrevik.util.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动菜单的main view
 */
public final class FloatMenuWindow extends PopupWindow implements OnClickListener {

    /**
     * Normal-state icon per grid position, indexed like menuItems; static, so every window and the
     * loader thread share it. loadIcons seeds each slot with the default bitmap and
     * onNormalImageLoaded overwrites slots as downloads arrive.
     */
    private static List<Bitmap> normalBitmaps = new ArrayList<Bitmap>();

    /**
     * Pressed-state counterpart of normalBitmaps; its slots are replaced only in the second round,
     * which starts after the normal round completes.
     */
    private static List<Bitmap> pressedBitmaps = new ArrayList<Bitmap>();

    /**
     * Icon URLs captured from menuItems when loadIcons ran; this is the list loaded in the first
     * round.
     */
    private static List<String> normalIconNames = new ArrayList<String>();

    /**
     * Pressed-icon URLs captured alongside normalIconNames; loaded in the second round.
     */
    private static List<String> pressedIconNames = new ArrayList<String>();

    /**
     * Non-null normal icons delivered in the current round; compared with normalBitmaps.size() to
     * start the pressed round, then reset to 0. A download that yields null is never counted, so a
     * single failure keeps the pressed round from starting.
     */
    private static int loadedCount = 0;

    /** 菜单容器，左边距随悬浮按钮位置调整 */
    private View layoutContainer;

    /** 菜单背景，随悬浮按钮所在侧切换 */
    private View backgroundView;

    /** 浮动菜单项 */
    private GridView gridView;

    /**
     * Type-1 rows from DatabaseUtil, static and shared; both the constructor and loadIcons
     * reassign it, and the click handler and adapter index it by grid position.
     */
    static List<FloatMenuItemTO> menuItems;

    /**
     * Type-4 rows read once per window; isInTaskList compares links against them.
     */
    private List<FloatMenuItemTO> taskItems = new ArrayList<FloatMenuItemTO>();

    /**
     * Set at the end of initViews from the unread count; decides whether the unread badge shows.
     */
    private boolean hasNewMsg = false;

    /**
     * Created by loadIcons and used by loadImages, so loadImages can only run after loadIcons.
     */
    private static AsyncImageLoader imageLoader;

    private GridAdapter adapter;

    /** 每个菜单项的宽度（px） */
    private int itemWidth;

    /** 间隔（px） */
    private int itemSpacing;

    /**
     * Read directly by SignErrorListener and SignResponseListener for toasts and strings.
     */
    Context context;

    /** 触发菜单的悬浮按钮 */
    View anchorView;

    /** 菜单纵向偏移，取悬浮按钮的y坐标 */
    private int yOffset;

    /**
     * User snapshot taken in the constructor; SignResponseListener changes its sign state and task
     * count and saves it.
     */
    UserTO user;

    /**
     * Only one of the two is visible: signButton while sign state is 0, taskButton otherwise.
     */
    Button signButton, taskButton;

    private LayoutInflater inflater;

    private View rootView;

    /**
     * Shown by showSignLoading and closed by dismissProgress; stays null until the first sign tap.
     */
    Dialog progressDialog;

    /**
     * True when any of the first three menu items has type 3; it moves the unread badge in
     * GridAdapter.
     */
    private boolean hasSpecialItem = false;

    /**
     * 创建即将弹出的view
     * 
     * @param context
     * @param anchorView
     *            触发此view的父view
     */
    FloatMenuWindow(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.inflater = LayoutInflater.from(this.context);
        // Cells of 30dp with 12dp gaps; initViews sizes the grid from both, so they must be set
        // before it runs.
        this.itemWidth = Util.dip2px(this.context, 30f);
        this.itemSpacing = Util.dip2px(this.context, 12f);

        this.taskItems = DatabaseUtil.getInstance(this.context).getFloatMenuItems(4);

        // Replaces the shared static list with fresh type-1 rows before initViews, so the adapter
        // and click handler see this read.
        this.menuItems = DatabaseUtil.getInstance(this.context).getFloatMenuItems(1);
        // Reads up to the first three items; a shorter list is read only as far as it goes.
        for (int i = 0; i < 3 && i < this.menuItems.size(); i++) {
            if (3 == this.menuItems.get(i).getType()) {
                hasSpecialItem = true;
            }
        }

        rootView = this.inflater.inflate(ResourceLookup.LayoutRes.dcnFloatMenu, null);
        // Consumes every touch that reaches the root view and dismisses on the first finger down,
        // so a tap on empty space around the menu closes it.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });

        // Must come before the measure and margin code below, since it looks up layoutContainer
        // and sizes the grid.
        initViews(rootView);

        int screenWidth = Util.getScreenWidth(this.context);
        int screenHeight = Util.getScreenHeight(this.context);
        int layoutWidth = this.context.getResources().getDimensionPixelSize(
                ResourceLookup.DimenRes.dcnFloatMenuWidth);
        // 对话框高度
        this.rootView.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so this is the content's natural height; it is
        // used only to compute isOver.
        int layoutHeight = this.rootView.getMeasuredHeight();
        // Window coordinates of the floating button; the two anchor types keep separate params.
        WindowManager.LayoutParams lp = anchorView instanceof BearView ? BearView.getWindowParams() : FloatingButton.getWindowLayoutParams();
        // loc is true when the button's x lies in the left half of the screen.
        boolean loc = lp.x < (screenWidth / 2) ? true : false;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.layoutContainer
                .getLayoutParams();
        // On the left side the menu starts right after the button; on the right it ends where the
        // button starts, e.g. screen 1080px, menu 600px, button 120px gives a left margin of 1080
        // - 600 - 120 = 360.
        if (loc) {
            layoutParams.leftMargin = this.anchorView.getWidth();
        } else {
            layoutParams.leftMargin = screenWidth
                    - layoutWidth - this.anchorView.getWidth();
        }
        this.layoutContainer.setLayoutParams(layoutParams);

        // Space between the button's bottom and the screen bottom, e.g. height 1920, button 120, y
        // 1500 leaves 300px, and a 400px menu then sets isOver.
        int layoutTop = screenHeight - this.anchorView.getHeight() - lp.y;
        this.yOffset = lp.y;
        boolean isOver = layoutTop < layoutHeight;
        // The drawable follows only the side: the right background when loc is false, the left one
        // when it is true, whatever isOver is.
        if (!loc && isOver) {
            this.backgroundView.setBackgroundResource(ResourceLookup.DrawableRes.dcnFloatMenuBgRight);
        } else if (!loc && !isOver) {
            this.backgroundView.setBackgroundResource(ResourceLookup.DrawableRes.dcnFloatMenuBgRight);
        } else if (loc && !isOver) {
            this.backgroundView.setBackgroundResource(ResourceLookup.DrawableRes.dcnFloatMenuBgLeft);
        } else if (loc && isOver) {
            this.backgroundView.setBackgroundResource(ResourceLookup.DrawableRes.dcnFloatMenuBgLeft);
        }

        setContentView(rootView);
        setFocusable(true);
        setHeight(LayoutParams.WRAP_CONTENT);
        // With the window at full width, the container's left margin alone places the menu
        // horizontally.
        setWidth(LayoutParams.MATCH_PARENT);
        ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(d);

        taskButton = (Button) this.rootView.findViewById(ResourceLookup.IdRes.dcnFloatMenuTaskButton);
        user = Util.getUserTO(context);
        signButton = (Button) this.rootView.findViewById(ResourceLookup.IdRes.dcnFloatMenuSignButton);

        // Sign state 0 shows the sign button; any other state shows the task button with its
        // progress.
        if (user.getSignState() == 0) {
            taskButton.setVisibility(View.GONE);
            signButton.setVisibility(View.VISIBLE);
            signButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only opens the progress dialog here; SignResponseListener and
                    // SignErrorListener close it.
                    showSignLoading();
                }
            });
        } else {
            taskButton.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.GONE);
            updateTaskButton();
        }
    }

    void showSignLoading() {
        // The anchor's activity hosts the dialog, since a dialog window needs an activity context.
        progressDialog = Util.showProgress(getActivity(), "", null,
                false);
    }

    /** The activity of the button that opened the menu (FloatingButton, or 001's BearView). */
    private Activity getActivity() {
        // Any other anchor type throws ClassCastException at the cast.
        return anchorView instanceof BearView ? ((BearView) anchorView).getActivity() : ((FloatingButton) anchorView).getActivity();
    }

    void dismissProgress() {
        // The null check covers calls made before showSignLoading ever ran.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 此方法绑定签到后获得的奖励信息
     * 
     * @param signResult
     *            签到后获得的奖励信息
     */
    public void showSignResult(final SignResult signResult) {
        final ImageTextDialog signReceiveDialog = new ImageTextDialog(
                getActivity());

        signReceiveDialog
                .setTitleText(context.getString(ResourceLookup.StringRes.dcnSignResultTitle));
        TextView textView = signReceiveDialog.getMessageView();
        String count = signResult.getContinuousDays() + "";

        SpannableStringBuilder builder = new SpannableStringBuilder("您已连续签到"
                + count + "天,继续加油吧");
        ForegroundColorSpan span = new ForegroundColorSpan(context
                .getResources().getColor(ResourceLookup.ColorRes.dcnSignDaysHighlight));
        // The literal prefix is six characters, so the span starts at the first digit; the +1 also
        // colors the character after the count. For 12 days, count is "12" and the span runs from
        // 6 up to 9, exclusive.
        builder.setSpan(span, 6, 6 + count.length() + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);

        // An ad row of type 64 takes over the image and the button, replacing the result's own
        // image and links.
        final AdvTO adv = DatabaseUtil.getInstance(context).getAdv(64);
        if (adv != null) {
            signReceiveDialog.loadImage(adv.getImageUrl(),
                    ResourceLookup.DrawableRes.dcnSignAdvDefault);
            // Tapping the ad image logs KA with the ad id and passes the ad's page and fallback
            // URLs to GameCenterLauncher.
            signReceiveDialog.getImageView().setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StatsManager.logEvent(context,
                                    "KA",
                                    adv.getId() + "");
                            GameCenterLauncher.openPageOrFallback(
                                    context, adv.getPageUrl(),
                                    adv.getFallbackUrl());
                        }
                    });
            signReceiveDialog.setNegativeButton(context.getResources()
                            .getString(ResourceLookup.StringRes.dcnSignResultGo),
                    new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            StatsManager.logEvent(context,
                                    "G002");
                            signReceiveDialog.dismiss();
                            GameCenterLauncher.openPageOrFallback(
                                    context, adv.getPageUrl(),
                                    adv.getFallbackUrl());
                        }
                    });
        } else {
            // Without an ad, the image comes from the sign result, or the default drawable when it
            // carries no URL.
            String signTip = signResult.getImageUrl();
            if (signTip == null) {
                signReceiveDialog
                        .setImageResId(ResourceLookup.DrawableRes.dcnSignResultDefault);
            } else {
                signReceiveDialog.loadImage(signTip,
                        ResourceLookup.DrawableRes.dcnSignResultDefault);
            }

            // When the result has neither link, the button opens the sign-detail web page built
            // from the user's uid and token; otherwise it opens the result's own page.
            if (signResult.getFallbackUrl() == null && signResult.getPageUrl() == null) {
                signReceiveDialog.setNegativeButton(
                        context.getString(ResourceLookup.StringRes.dcnSignResultDetail),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                StatsManager.logEvent(context,
                                        "G002");
                                signReceiveDialog.dismiss();
                                Util.getUserTO(context);
                                String url = RequestUrls.getSignDetailUrl(context,
                                        user.getUid(), user.getToken());
                                Util.openWebView(context, url, "");
                            }
                        });
            } else {
                signReceiveDialog
                        .setNegativeButton(
                                context.getResources()
                                        .getString(ResourceLookup.StringRes.dcnSignResultGo),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        StatsManager.logEvent(
                                                context,
                                                "G002");
                                        signReceiveDialog.dismiss();
                                        GameCenterLauncher.openPageOrFallback(
                                                context,
                                                signResult.getPageUrl(),
                                                signResult.getFallbackUrl());
                                    }
                                });
            }

        }
        // The positive button only closes the dialog; every negative-button handler above logs
        // G002 first.
        signReceiveDialog.setPositiveListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                signReceiveDialog.dismiss();
            }
        });
        signReceiveDialog.show();
    }

    /**
     * 更新任务相关的Button信息
     */
    public void updateTaskButton() {
        // Without a task record nothing changes, so the button keeps its previous text and
        // listener.
        TaskTo taskTo = user.getTask();
        if (taskTo != null) {
            // Label is the prefix string followed by finished/total, e.g. 3 of 5 done ends in
            // "3/5".
            taskButton.setText(context.getResources().getString(
                    ResourceLookup.StringRes.dcnTaskButtonPrefix)
                    + taskTo.getFinishedCount() + "/" + taskTo.getTotalCount());
            taskButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (anchorView instanceof FloatingButton) ((FloatingButton) anchorView).dismissTip();
                    Util.getUserTO(context);
                    // Built at tap time from the uid and token of the user snapshot.
                    String url = RequestUrls.getTaskUrl(context,
                            user.getUid(), user.getToken());
                    boolean showTitleBar = false;

                    // The title bar shows only when the task URL equals, ignoring case, the link
                    // of a type-4 row read fresh from DatabaseUtil at this tap.
                    for (FloatMenuItemTO item : DatabaseUtil.getInstance(context)
                            .getFloatMenuItems(4)) {
                        if (url != null
                                && url.equalsIgnoreCase(item.getLink())) {
                            showTitleBar = true;
                            break;
                        }
                    }

                    String tilte = context
                            .getString(ResourceLookup.StringRes.dcnTaskPageTitle);

                    Intent intent = new Intent();
                    // KEY_POSITION tells SdkActivity which page to open; 5 is the value sent for
                    // the task page.
                    intent.putExtra("KEY_POSITION", 5);
                    intent.putExtra("KEY_LINK", url);
                    intent.putExtra("KEY_TITLE", tilte);
                    intent.putExtra("KEY_SHOW_TITLE_BAR",
                            showTitleBar);
                    intent.putExtra("KEY_THEME",
                            ResourceLookup.StyleRes.dcnWebPageTheme);
                    intent.setClass(context, SdkActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);

                }
            });
        }
    }

    private void initViews(View rootView) {
        this.layoutContainer = rootView
                .findViewById(ResourceLookup.IdRes.dcnFloatMenuContainer);
        this.backgroundView = rootView
                .findViewById(ResourceLookup.IdRes.dcnFloatMenuContainer);
        gridView = (GridView) rootView.findViewById(ResourceLookup.IdRes.dcnFloatMenuGrid);
        adapter = new GridAdapter(context);
        gridView.setAdapter(adapter);
        // Four cells and three gaps: with 30dp cells and 12dp spacing that is 4*30 + 3*12 = 156dp,
        // in px.
        int width = itemWidth * adapter.getCount() + (adapter.getCount() - 1)
                * itemSpacing;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = itemSpacing / 2;
        layoutParams.rightMargin = itemSpacing / 2;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // NO_STRETCH with one column per cell keeps every cell at itemWidth in a single row.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(adapter.getCount());
        gridView.setHorizontalSpacing(itemSpacing);
        gridView.setColumnWidth(itemWidth);
        gridView.setLayoutParams(layoutParams);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Cell 3 always opens the message page (KEY_POSITION 12), whatever menuItems holds
                // at that index.
                if (3 == position) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 12);
                    intent.putExtra("KEY_THEME",
                            ResourceLookup.StyleRes.dcnMessagePageTheme);
                    intent.setClass(context, SdkActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (position >= menuItems.size()) {
                    // An empty cell of a shorter list only closes the menu.
                } else if (3 == menuItems.get(position).getType()) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 13);
                    intent.putExtra("KEY_THEME",
                            ResourceLookup.StyleRes.dcnWebPageTheme);
                    intent.setClass(context, SdkActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (6 == menuItems.get(position).getType()) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 6);
                    intent.setClass(context, SdkActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else if (menuItems.get(position).getLink()
                        .startsWith("http://db.example/")) {
                    FloatMenuItemTO item = menuItems.get(position);
                    long uid = user.getUserId();
                    if (uid != -1) {
                        new DbCacheLoader(context, uid, item.getLink());
                    } else {
                        Util.openWebView(context, item.getLink(), "");
                    }
                } else {
                    // Other links get the common request parameters appended and open with the
                    // item title as page title; an empty result shows the invalid-link toast
                    // instead.
                    Uri.Builder builder = Uri.parse(
                            menuItems.get(position).getLink()).buildUpon();
                    RequestUrls.appendCommonParams(context, builder);
                    String url = builder.toString();
                    if (!TextUtils.isEmpty(url)) {
                        Util.openWebView(context, url, menuItems.get(position)
                                .getTitle());
                    } else {
                        Util.showToast(
                                context,
                                context.getString(ResourceLookup.StringRes.dcnInvalidLink));
                    }
                }
                // Every branch, empty cells included, ends by closing the menu.
                dismiss();
            }
        });

        Dorrevik dj = Dorrevik.getInstance();
        // A null instance counts as no new messages.
        hasNewMsg = dj != null && dj.getNewMsgNum() > 0;

    }

    @SuppressWarnings("unused")
    int getYOffset() {
        return yOffset;
    }

    /**
     * Creates imageLoader, then on a new thread clears the static lists, rereads menuItems and
     * seeds one default bitmap per item before starting the normal-icon round.
     */
    static void loadIcons(final Context context) {
        imageLoader = new AsyncImageLoader(context);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Clearing first keeps the lists aligned with the new menuItems; otherwise the add
                // calls below would append after old entries.
                if (!normalBitmaps.isEmpty() || !pressedBitmaps.isEmpty()) {
                    loadedCount = 0;
                    normalBitmaps.clear();
                    pressedBitmaps.clear();
                }
                if (!normalIconNames.isEmpty() || !pressedIconNames.isEmpty()) {
                    normalIconNames.clear();
                    pressedIconNames.clear();
                }

                if (menuItems != null && !menuItems.isEmpty()) {
                    menuItems.clear();
                }

                // One decoded default bitmap fills every slot until its download lands.
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                        ResourceLookup.DrawableRes.dcnFloatMenuItemDefault);

                menuItems = DatabaseUtil.getInstance(context).getFloatMenuItems(
                        1);
                for (int i = 0; i < menuItems.size(); ++i) {
                    normalBitmaps.add(i, bm);
                    pressedBitmaps.add(i, bm);
                    normalIconNames.add(i, menuItems.get(i).getIconUrl());
                    pressedIconNames.add(i, menuItems.get(i).getPressedIconUrl());
                }

                // Only the normal round starts here; onNormalImageLoaded starts the pressed round.
                loadImages(context, normalIconNames, true);

            }
        }).start();
    }

    private static void loadImages(final Context context,
            final List<String> urlList, final boolean normal) {
        for (int i = 0; i < urlList.size(); ++i) {
            // One async load per URL; a null bitmap in the callback is dropped, leaving the
            // default in that slot.
            imageLoader.loadImage(urlList.get(i), true,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, String url) {
                            if (bitmap != null) {
                                // normal selects the round: only normal loads count toward
                                // loadedCount.
                                if (normal) {
                                    ++loadedCount;
                                    FloatMenuWindow.onNormalImageLoaded(context,
                                            bitmap, url);
                                } else {
                                    FloatMenuWindow.onPressedImageLoaded(bitmap,
                                            url);
                                }
                            }
                        }
                    });
        }
    }

    private Bitmap getNormalBitmap(int index) {
        Bitmap bm = null;
        // Indices outside the list, e.g. before loadIcons has filled it or with fewer than four
        // items, fall back to the default drawable's bitmap.
        if (index >= 0 && index < normalBitmaps.size()) {
            bm = normalBitmaps.get(index);
        } else {
            bm = ((BitmapDrawable) this.context.getResources().getDrawable(
                    ResourceLookup.DrawableRes.dcnFloatMenuItemDefault)).getBitmap();
        }
        return bm;
    }

    private Bitmap getPressedBitmap(int index) {
        Bitmap bm = null;
        // Same fallback as getNormalBitmap, for the pressed state.
        if (index >= 0 && index < pressedBitmaps.size()) {
            bm = pressedBitmaps.get(index);
        } else {
            bm = ((BitmapDrawable) this.context.getResources().getDrawable(
                    ResourceLookup.DrawableRes.dcnFloatMenuItemDefault)).getBitmap();
        }
        return bm;

    }

    private static void onNormalImageLoaded(Context context, Bitmap bitmap,
            String url) {
        // Finds the slot by icon URL, not by load order; when two items share a URL only the first
        // slot is updated, though the count still rises.
        for (int i = 0; i < menuItems.size(); ++i) {
            if (menuItems.get(i).getIconUrl().equals(url)) {
                normalBitmaps.set(i, bitmap);
                break;
            }
        }

        // When the count reaches the slot count, e.g. the fourth callback for four items, the
        // pressed round starts and the counter resets.
        if (loadedCount == normalBitmaps.size()) {
            loadImages(context, pressedIconNames, false);
            loadedCount = 0;
        }

    }

    private static void onPressedImageLoaded(Bitmap bitmap, String url) {
        // Same URL matching as onNormalImageLoaded, without counting.
        for (int i = 0; i < menuItems.size(); ++i) {
            if (menuItems.get(i).getPressedIconUrl().equals(url)) {
                pressedBitmaps.set(i, bitmap);
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Any view given this listener closes the menu.
        dismiss();
    }

    private boolean isInTaskList(String url) {
        // True only when url equals, ignoring case, a type-4 link read in the constructor; a null
        // or empty url gives false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (FloatMenuItemTO floatMenuItemTO : taskItems) {
            if (url.equalsIgnoreCase(floatMenuItemTO.getLink())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Builds the grid cells from the shared bitmap lists and menuItems; a cell's content is set
     * only when it is first inflated.
     */
    private final class GridAdapter extends BaseAdapter {
        Context context;

        LayoutInflater inflater;

        private Resources resources;

        public GridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.resources = context.getResources();
        }

        @Override
        public int getCount() {
            // The grid is fixed at four cells, so menuItems needs at least four entries for
            // getItem.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Content is set only for a fresh view; a recycled one is returned as it was.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(
                        ResourceLookup.LayoutRes.dcnFloatMenuItem, parent,
                        false);
                holder.iconView = (ImageView) convertView
                        .findViewById(ResourceLookup.IdRes.dcnFloatMenuItemIcon);
                holder.badgeView = (ImageView) convertView
                        .findViewById(ResourceLookup.IdRes.dcnFloatMenuItemBadge);
                LayoutParams layoutParams = holder.iconView.getLayoutParams();
                layoutParams.height = itemWidth;
                layoutParams.width = itemWidth;
                holder.iconView.setLayoutParams(layoutParams);
                // Pressed bitmap shows while the cell is pressed; the empty state set matches any
                // state, so it has to be added after the pressed one.
                Drawable d = new BitmapDrawable(resources,
                        getNormalBitmap(position));
                Drawable pressedDrawable = new BitmapDrawable(resources,
                        getPressedBitmap(position));
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[] { android.R.attr.state_pressed },
                        pressedDrawable);
                drawable.addState(new int[] {}, d);

                // setBackground exists from API 16; older devices use setBackgroundDrawable.
                if (Util.hasJellyBean()) {
                    holder.iconView.setBackground(drawable);
                } else {
                    holder.iconView.setBackgroundDrawable(drawable);
                }
                holder.labelView = (TextView) convertView
                        .findViewById(ResourceLookup.IdRes.dcnFloatMenuItemLabel);
                holder.badgeView.setVisibility(ImageView.INVISIBLE);
                LayoutParams layoutParams1 = holder.labelView
                        .getLayoutParams();
                layoutParams1.width = itemWidth;
                layoutParams1.height = LayoutParams.WRAP_CONTENT;
                holder.labelView.setLayoutParams(layoutParams1);
                // Cells past the end of menuItems keep the layout's default label; longer titles
                // are cut to their first two characters.
                if (position < menuItems.size()) {
                    String label = menuItems.get(position).getTitle();
                    if (label.length() > 2) {
                        label = label.substring(0, 2);
                    }
                    holder.labelView.setText(label);
                }

                // Cell 3 always shows the message icon and label. With a type-3 item among the
                // first three, the badge goes on any cell whose item has type 3; otherwise it goes
                // on cell 3.
                if (hasSpecialItem) {
                    if (3 == position) {
                        holder.iconView.setBackgroundResource(ResourceLookup.DrawableRes.dcnFloatMenuMessageIcon);
                        holder.labelView.setText(context
                                .getString(ResourceLookup.StringRes.dcnFloatMenuMessage));
                    }

                    if (position < menuItems.size() && 3 == menuItems.get(position).getType()) {
                        if (hasNewMsg) {
                            holder.badgeView.setVisibility(ImageView.VISIBLE);
                        } else {
                            holder.badgeView.setVisibility(ImageView.INVISIBLE);
                        }
                    }
                } else {
                    if (3 == position) {
                        holder.iconView.setBackgroundResource(ResourceLookup.DrawableRes.dcnFloatMenuMessageIcon);
                        holder.labelView.setText(context
                                .getString(ResourceLookup.StringRes.dcnFloatMenuMessage));
                        if (hasNewMsg) {
                            holder.badgeView.setVisibility(ImageView.VISIBLE);
                        } else {
                            holder.badgeView.setVisibility(ImageView.INVISIBLE);
                        }
                    }
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on both paths so the next recycle finds the holder.
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Views of one grid cell, stored in the cell's tag.
     */
    final static class ViewHolder {
        ImageView iconView;

        TextView labelView;

        ImageView badgeView;
    }
}
