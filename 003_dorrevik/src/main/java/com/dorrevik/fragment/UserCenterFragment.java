/*
 * Builds the user-center panel: a fixed-width, centered view with the signed-in user's avatar,
 * nickname, level, VIP tier, a task entry, a sign-in entry, a grid of menu items, a group entry
 * and a logout button. onCreateView reloads the static menu list and caches the inflated view, so
 * initViews runs only once and later calls just detach and return the same view. initViews reads
 * the user record into userInfo, which the entry handlers and showSignDialog read later when
 * tapped. onResume refreshes the grid so each item's new-message dot follows the current count.
 */
package com.dorrevik.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.dorrevik.dialog.DialogBuilder;
import com.dorrevik.data.UrlBuilder;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.DlappLauncher;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceIds.ColorIds;
import com.dorrevik.util.ResourceIds.DimenIds;
import com.dorrevik.util.ResourceIds.DrawableIds;
import com.dorrevik.util.ResourceIds.LayoutIds;
import com.dorrevik.util.ResourceIds.StringIds;
import com.dorrevik.util.ResourceIds.StyleIds;
import com.dorrevik.util.ResourceIds.ViewIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.vollyextend.CircleNetworkImageView;

import java.util.List;

public class UserCenterFragment extends BaseFragment {

    /**
     * Menu items of type 1 from the local database. The field is static so MenuAdapter can read it
     * directly, and onCreateView reassigns it on every call.
     */
    static List<FloatMenuItemTO> menuItems;
    /**
     * Menu icon side in pixels, 60dp converted for the screen density; it also sets each menu
     * title's width.
     */
    private int iconSize;
    /**
     * Inflated once and kept across onCreateView calls, so the same view tree and its state are
     * reused.
     */
    private ViewGroup rootView;
    private int padding;

    private CircleNetworkImageView avatar;
    private TextView nicknameText;
    private RelativeLayout taskLayout;
    private TextView taskText;
    private ImageView taskArrow;
    RelativeLayout actionLayout;
    TextView actionText;
    ImageView actionArrow;
    private TextView levelText;
    private TextView vipText;
    private TextView signText;
    private GridView menuGrid;
    private LinearLayout qqGroupLayout;
    private ImageView giftIcon;

    private ImageView logoutButton;
    /**
     * Null until initViews runs; onResume checks it before refreshing.
     */
    private MenuAdapter menuAdapter = null;
    /**
     * User record loaded in initViews; the task and sign handlers read its mid and access token at
     * click time.
     */
    UserTO userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        menuItems = DatabaseUtil.getInstance(context).getFloatMenuItems(1);
        iconSize = Util.dip2px(context, 60);
        padding = Util.dip2px(context, 12);
        // The view is inflated and wired only the first time; later calls reuse it as it is.
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(LayoutIds.user_center, null);
            initViews();
        }
        // A view can have only one parent, so a cached view still attached to the previous
        // container is detached before it is returned; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        Resources res = this.getResources();
        int menuWidth = (int) res.getDimension(DimenIds.user_center_width);

        // Inflated with a null parent, the root usually has no layout params, so new ones are
        // made. Either way the width is forced to the dimension-resource width and the panel is
        // centered, which assumes a FrameLayout container.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(menuWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = menuWidth;
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);

        avatar = (CircleNetworkImageView) rootView.findViewById(ViewIds.user_avatar);
        nicknameText = (TextView) rootView.findViewById(ViewIds.user_nickname);
        taskLayout = (RelativeLayout) rootView.findViewById(ViewIds.task_layout);
        taskText = (TextView) rootView.findViewById(ViewIds.task_text);
        taskArrow = (ImageView) rootView.findViewById(ViewIds.task_arrow);
        actionLayout = (RelativeLayout) rootView.findViewById(ViewIds.action_layout);
        actionText = (TextView) rootView.findViewById(ViewIds.action_text);
        actionArrow = (ImageView) rootView.findViewById(ViewIds.action_arrow);
        levelText = (TextView) rootView.findViewById(ViewIds.user_level);
        vipText = (TextView) rootView.findViewById(ViewIds.user_vip);
        signText = (TextView) rootView.findViewById(ViewIds.sign_text);
        menuGrid = (GridView) rootView.findViewById(ViewIds.menu_grid);
        qqGroupLayout = (LinearLayout) rootView.findViewById(ViewIds.qq_group_layout);
        giftIcon = (ImageView) rootView.findViewById(ViewIds.gift_icon);
        logoutButton = (ImageView) rootView.findViewById(ViewIds.logout_button);

        // Loaded once here, so later changes to the stored user are not shown while this cached
        // view is reused.
        userInfo = Util.getUserTO(context);
        ImageLoaders.displayImage(context, avatar, userInfo.getAvatar(), DrawableIds.default_avatar, false);
        String nickname = userInfo.getNickname();
        // Long nicknames are cut with a trailing ellipsis to fit 145dp, measured with the text
        // view's own paint; a null or empty name is set as is.
        if (!TextUtils.isEmpty(nickname)) {
            CharSequence temp = TextUtils.ellipsize(nickname, nicknameText.getPaint(), Util.dip2px(context, 145), TextUtils.TruncateAt.END);
            nickname = (String) temp;
        }
        nicknameText.setText(nickname);

        // A grade of 0 or more shows as LV plus the number, e.g. 3 gives LV3; a negative grade
        // leaves the layout's default text.
        if (userInfo.getGrade() >= 0) {
            StringBuilder levelStringBuilder = new StringBuilder("LV");
            levelStringBuilder.append(userInfo.getGrade());
            String levelString = levelStringBuilder.toString();
            levelText.setText(levelString);
        }
        // Tier 2 shows VIP2; 0 or less hides the label and frees its space.
        if (userInfo.getVip() > 0) {
            StringBuilder vipStringBuilder = new StringBuilder("VIP");
            vipStringBuilder.append(userInfo.getVip());
            String vipString = vipStringBuilder.toString();
            vipText.setVisibility(View.VISIBLE);
            vipText.setText(vipString);
        } else {
            vipText.setVisibility(View.GONE);
        }

        updateTaskEntry();

        updateActionEntry();

        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift for
        // users who are not channel users.
        if (userInfo.getChannelUser() == 1) {
            signText.setVisibility(View.VISIBLE);
        } else {
            signText.setVisibility(View.INVISIBLE);
        }
        menuAdapter = new MenuAdapter(context);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new GridItemClickListener(this));

        // Without groups the entry is hidden and gets no click listener.
        if (null == userInfo.getQqGroups() || userInfo.getQqGroups().size() == 0) {
            qqGroupLayout.setVisibility(View.INVISIBLE);
        } else {
            qqGroupLayout.setOnClickListener(new QqGroupClickListener(this));
        }
        logoutButton.setOnClickListener(new LogoutClickListener(this));
    }

    /**
     * Puts the task entry in one of three states from the user's mission: tasks remaining, all
     * done, or no mission. Remaining is count minus completed, e.g. 5 and 3 give 2, shown as 2
     * followed by the suffix string. A result of 0, or a negative one from over-completion, takes
     * the done branch. Only the first two states get a click handler; with no mission the entry is
     * styled as done and taps do nothing.
     */
    public final void updateTaskEntry() {
        TaskTo taskTo = userInfo.getMission();
        if (taskTo != null) {
            int missionCount = taskTo.getCount();
            int completedCount = taskTo.getCompletedCount();
            int remain = missionCount - completedCount;
            if (remain > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(remain);
                //有未完成任务点标题进入
                taskText.setText(sb.append(getResources().getString(StringIds.task_remaining_suffix)).toString());
                taskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The hosting activity is finished before the task page opens, so the
                        // panel does not stay underneath it.
                        finishActivity();
                        boolean showInSdk = false;
                        Util.getUserTO(context);
                        String url = UrlBuilder.buildTaskUrl(context, userInfo.getMid(), userInfo.getAccessToken());
                        // The page gets a title bar only if the built task URL equals, ignoring
                        // case, the URL of some type-4 menu item; a null URL never matches.
                        List<FloatMenuItemTO> items = DatabaseUtil.getInstance(context).getFloatMenuItems(4);
                        for (FloatMenuItemTO item : items) {
                            if (url != null && url.equalsIgnoreCase(item.getUrl())) {
                                showInSdk = true;
                                break;
                            }
                        }
                        String title = context.getString(StringIds.task_center);
                        Intent intent = new Intent();
                        intent.putExtra("KEY_POSITION", 5);
                        intent.putExtra("KEY_LINK", url);
                        intent.putExtra("KEY_TITLE", title);
                        intent.putExtra("KEY_SHOW_TITLE_BAR", showInSdk);
                        intent.putExtra("KEY_THEME", StyleIds.sdk_theme);
                        intent.setClass(context, SdkActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                //任务已完成直接进入
                taskLayout.setBackgroundResource(DrawableIds.entry_done_bg);
                // A finished task list still opens the task page, but this branch does not finish
                // the activity and never shows a title bar.
                taskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        String url = UrlBuilder.buildTaskUrl(context, userInfo.getMid(), userInfo.getAccessToken());
                        String title = context.getString(StringIds.task_center);
                        Intent intent = new Intent();
                        intent.putExtra("KEY_POSITION", 5);
                        intent.putExtra("KEY_LINK", url);
                        intent.putExtra("KEY_TITLE", title);
                        intent.putExtra("KEY_SHOW_TITLE_BAR", false);
                        intent.putExtra("KEY_THEME", StyleIds.sdk_theme);
                        intent.setClass(context, SdkActivity.class);
                        startActivity(intent);
                    }
                });
                taskText.setText(getResources().getString(StringIds.task_completed));
                taskArrow.setVisibility(View.GONE);
            }
        } else {//无任务不进入
            taskLayout.setBackgroundResource(DrawableIds.entry_done_bg);
            taskText.setText(getResources().getString(StringIds.task_completed));
            taskArrow.setVisibility(View.GONE);
        }
    }

    /**
     * A sign status of 0 makes a tap run the sign-in flow. Any other value styles the entry as
     * done, and a tap then opens the sign detail page instead.
     */
    private void updateActionEntry() {
        if (userInfo.getSignStatus() == 0) {
            actionLayout.setOnClickListener(new SignClickListener(this));
        } else {
            actionLayout.setBackgroundResource(DrawableIds.entry_done_bg);
            actionText.setText(getResources().getString(StringIds.already_signed));
            actionArrow.setVisibility(View.GONE);
            actionLayout.setOnClickListener(new WebLinkClickListener(this));
        }
    }

    /**
     * Grid adapter over the static menuItems list; the count and the items follow that list, and
     * each item id is its position.
     */
    private final class MenuAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private Resources resources;
        Context context;

        public MenuAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            resources = context.getResources();

        }

        @Override
        public final int getCount() {
            // Reads menuItems at call time, so a list reassigned by onCreateView shows up on the
            // next refresh.
            return menuItems.size();
        }

        @Override
        public final Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new cell gets its icon and title sized to iconSize once. A recycled cell reuses
            // the holder stored in its tag and only rebinds the image and text.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(LayoutIds.user_center_menu_item,
                        parent, false);

                holder.icon = (NetworkImageView) view.findViewById(ViewIds.menu_item_icon);
                ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
                layoutParams.height = iconSize;
                layoutParams.width = iconSize;
                holder.icon.setLayoutParams(layoutParams);

                ImageLoaders.displayImage(context, holder.icon, menuItems.get(position).getPic(),
                        DrawableIds.menu_item_default_icon, false);
                holder.title = (TextView) view.findViewById(ViewIds.menu_item_title);
                ViewGroup.LayoutParams layoutParams1 = holder.title.getLayoutParams();
                layoutParams1.width = iconSize;
                layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.title.setLayoutParams(layoutParams1);

                String title = menuItems.get(position).getLongTitle();
                // Titles longer than five characters keep only their first five, e.g. a
                // seven-character title loses its last two; null passes through unchanged.
                if (title != null && title.length() > 5) {
                    title = title.substring(0, 5);
                }
                holder.title.setText(title);
            } else {
                holder = (ViewHolder) view.getTag();
                ImageLoaders.displayImage(context, holder.icon, menuItems.get(position).getPic(),
                        DrawableIds.menu_item_default_icon, false);
                String title = menuItems.get(position).getLongTitle();
                if (title != null && title.length() > 5) {
                    title = title.substring(0, 5);
                }
                holder.title.setText(title);
            }

            // Action 3 items show a new-message dot when Dorrevik reports a count above 0. If there
            // is no Dorrevik instance, the dot is hidden.
            if (3 == menuItems.get(position).getAction()) {
                boolean hasNewMsg = false;
                Dorrevik d = Dorrevik.getInstance();
                int newMsgNum;
                if (d != null) {
                    newMsgNum = d.getNewMsgNum();
                    hasNewMsg = newMsgNum > 0;
                }
                View pointView = view.findViewById(ViewIds.menu_item_new_point);
                if (hasNewMsg) {
                    pointView.setVisibility(View.VISIBLE);
                } else {
                    pointView.setVisibility(View.INVISIBLE);
                }
            }
            // The holder is stored on every call so that recycled views can find it.
            view.setTag(holder);
            return view;
        }
    }

    /**
     * Caches a cell's icon and title views so recycled cells skip findViewById.
     */
    static final class ViewHolder {
        NetworkImageView icon;
        TextView title;
    }

    private Bitmap getDefaultBitmap() {
        BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(DrawableIds.menu_item_default_icon);
        Bitmap b = d.getBitmap();
        return b;
    }

    /**
     * Placeholder图片Bitmap
     */
    private Bitmap getPlaceholderBitmap() {
        BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(DrawableIds.menu_item_default_icon);
        Bitmap b = d.getBitmap();
        return b;
    }

    /**
     * Shows the sign-in success dialog with the consecutive-day count highlighted. A stored ad
     * with flag 64 takes priority: its image and its confirm button both open the ad link. Without
     * that ad, the sign result's picture or a default image is used. The button then opens the
     * result's link, or, when the result has neither a sign URL nor a scheme URL, it opens the
     * general web link page.
     */
    public final void showSignDialog(final SignResult signDTO) {
        final DialogBuilder dialog = new DialogBuilder(getActivity());
        dialog.setTitle(getString(StringIds.sign_success_title));
        TextView contentView = dialog.getContentView();
        // The count as text; its length sets where the highlight ends.
        String signNum = new StringBuilder().append(signDTO.getSignNum()).toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder("您已连续签到" + signNum + "天,继续加油吧");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(ColorIds.sign_highlight));
        // The fixed message prefix is six characters long, so the highlight starts right after it,
        // and end adds one to cover the day character that follows the number. For a count of 12:
        // start 6, end 9, so both digits and that character are colored.
        int start = 6;
        int end = start + signNum.length() + 1;// + "天"
        ssb.setSpan(redSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(ssb);
        // Flag 64 selects the ad shown in this dialog; null means none is stored.
        final AdvTO advTO = DatabaseUtil.getInstance(context).getAdvByFlag(64);
        if (advTO != null) {
            dialog.setImage(advTO.getPic(), DrawableIds.sign_adv_default);
            dialog.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DlappLauncher.openLink(context, advTO.getUrl(), advTO.getSchemeUrl());
                }
            });
            dialog.setPositiveButton(getResources().getString(StringIds.confirm), new
                    View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            DlappLauncher.openLink(context, advTO.getUrl(), advTO.getSchemeUrl());
                        }
                    });
        } else {
            String pic = signDTO.getSignPic();
            // A null picture falls back to the bundled image; a non-null one loads with that image
            // as its default.
            if (pic == null) {
                dialog.setImage(DrawableIds.sign_default_image);
            } else {
                dialog.setImage(pic, DrawableIds.sign_default_image);
            }


            if (signDTO.getSchemeUrl() == null && signDTO.getSignUrl() == null) {
                dialog.setPositiveButton(getResources().getString(StringIds.view_more),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                Util.getUserTO(context);
                                // Built from the mid and token in the user record captured by
                                // initViews.
                                String url = UrlBuilder.buildWebLinkUrl(context, userInfo.getMid(), userInfo.getAccessToken());
                                Util.openWebView(context, url, "");
                            }
                        });

            } else {
                dialog.setPositiveButton(getResources().getString(StringIds.confirm), new
                        View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                DlappLauncher.openLink(context, signDTO.getSignUrl(), signDTO.getSchemeUrl());
                            }
                        });
            }
        }
        dialog.setCloseListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Handed to BaseFragment's showDialog under the tag SignHint.
        showDialog(dialog, "SignHint");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding every cell refreshes the new-message dot on action-3 items when the user
        // returns to this screen.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }
}
