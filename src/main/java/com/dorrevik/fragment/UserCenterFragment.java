/*
 * Builds and runs the user-center page of the floating menu: onCreateView inflates the layout
 * once, keeps it in rootView, picks the header (top bar, group and nav rows, or bottom bar) from
 * the menu type, and fills avatar, name, level, notice, rank, task and sign rows from a UserTO
 * loaded at that time. A grid adapter draws the sub-menus and puts a message dot on type-6 items;
 * onResume refreshes the grid and registers a receiver that updates the dot until onStop. Taps
 * lead to web pages, dialogs or links through callback, which setMenuFragment sets and which must
 * be present before onCreateView for the grid margin to be applied.
 */
package com.dorrevik.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.data.to.SignResult;
import com.dorrevik.data.to.TaskTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog2.ImageTextDialog;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup.ColorRes;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.widget.vollyextend.RoundNetworkImageView;

import java.util.List;

/**
 * 个人中心
 */
public class UserCenterFragment extends BaseFragment {
    /**
     * Inflated only on the first onCreateView and reused afterwards, so views and their data
     * persist across view recreation.
     */
    private ViewGroup rootView;
    private RoundNetworkImageView avatarView;
    private TextView nameView;
    private RelativeLayout taskLayout;
    private TextView taskText;
    RelativeLayout signLayout;
    TextView signText;
    private TextView levelText;
    private TextView rankText;
    private TextView noticeText;
    private TextView tagText;
    private GridView gridView;

    private RelativeLayout groupLayout; // 玩家交流群
    private RelativeLayout navLayout;
    private LinearLayout topLayout; // 顶部标题
    private LinearLayout bottomLayout; // 底部标题
    private ImageView settingsButton;

    /**
     * Null until the view is first built; onResume refreshes it only once it exists.
     */
    private MenuAdapter adapter = null;
    /**
     * Width and height in pixels of each grid icon and title width, 60dp converted for the current
     * density.
     */
    private int itemSize;

    private int padding;
    /**
     * Dot view of the most recent type-6 cell bound by the adapter; each such bind overwrites it,
     * and it stays null until one is drawn.
     */
    private View msgDot = null;
    /**
     * 1 shows the top title bar, 2 shows the group and nav rows, any other value shows the bottom
     * title bar; it stays 1 when no menu argument is given.
     */
    private int menuType = 1;
    private DrogueMenuTo menu;
    String title = null;
    /**
     * Sub-menus shown in the grid; when null the adapter reports zero items.
     */
    List<DrogueMenuTo> menuList;
    /**
     * Loaded when the view is first built; task, sign, group and dialog handlers read this same
     * instance later.
     */
    UserTO user;
    /**
     * 显示本页的悬浮菜单页
     */
    DrogueMenuFragment callback;

    /**
     * Keeps the menu fragment as callback besides passing it to the base class, so page links and
     * the grid margin can use it.
     */
    @Override
    public void setMenuFragment(DrogueMenuFragment menuFragment) {
        super.setMenuFragment(menuFragment);
        callback = menuFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pixel sizes are recomputed on every call, even when rootView is reused.
        itemSize = Util.dip2px(context, 60);
        padding = Util.dip2px(context, 12);
        // getArguments must be non-null here; a missing "menu" entry leaves title, sub-menus and
        // type as they were.
        Bundle bundle = getArguments();
        DrogueMenuTo menuTo = bundle.getParcelable("menu");
        if (menuTo != null) {
            menu = menuTo;
            title = menu.getTitle();
            menuList = menuTo.getSubMenus();
            menuType = menuTo.getType();
        }
        // Views are found and filled only on the first call; later calls return the same tree
        // without reloading the user.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(LayoutRes.dcnUserCenterFragment, null);
            // The empty listener makes the root clickable, so taps on empty areas are consumed by
            // the page instead of reaching views beneath it.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A root inflated without a parent normally has no layout params, so full-size
            // FrameLayout params are created here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            rootView.setLayoutParams(params);
            avatarView = (RoundNetworkImageView) rootView.findViewById(IdRes.dcnUserAvatar);
            nameView = (TextView) rootView.findViewById(IdRes.dcnUserName);
            taskLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnTaskLayout);
            taskText = (TextView) rootView.findViewById(IdRes.dcnTaskText);
            signLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnSignLayout);
            signText = (TextView) rootView.findViewById(IdRes.dcnSignText);
            levelText = (TextView) rootView.findViewById(IdRes.dcnLevelText);
            noticeText = (TextView) rootView.findViewById(IdRes.dcnNoticeText);
            rankText = (TextView) rootView.findViewById(IdRes.dcnRankText);
            tagText = (TextView) rootView.findViewById(IdRes.dcnTagText);
            gridView = (GridView) rootView.findViewById(IdRes.dcnMenuGrid);
            if (callback != null) {
                // Spare width after three 60dp columns, split into four gaps: a 720px menu at
                // density 2 gives (720 - 360) / 4 = 90, so the left margin becomes 54px in
                // landscape and 45px in portrait; other orientations keep the layout's margin.
                int colWidth = (callback.getMenuWidth() - 3 * Util.dip2px(getHostContext(), 60)) / 4;
                LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    flp.leftMargin = (int) (colWidth * 0.6);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    flp.leftMargin = (int) (colWidth * 0.5);
                }
                gridView.setLayoutParams(flp);
            }
            groupLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnGroupLayout);
            navLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnNavLayout);
            topLayout = (LinearLayout) rootView.findViewById(IdRes.dcnTopLayout);
            bottomLayout = (LinearLayout) rootView.findViewById(IdRes.dcnBottomLayout);
            settingsButton = (ImageView) rootView.findViewById(IdRes.dcnSettingsButton);

            if (menuType == 1) {
                topLayout.setVisibility(View.VISIBLE);
                // The new loader is not kept; only its constructor runs before the static
                // getDrawable call, and the background changes only when that call returns a
                // drawable.
                new AsyncImageLoader(context);
                Drawable temp = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url", context, null));
                if (temp != null) {
                    topLayout.setBackgroundDrawable(temp);
                }
                groupLayout.setVisibility(View.GONE);
                groupLayout.setEnabled(false);
                navLayout.setVisibility(View.GONE);
                navLayout.setEnabled(false);
                bottomLayout.setVisibility(View.GONE);
                bottomLayout.setEnabled(false);
            } else if (menuType == 2) {
                topLayout.setVisibility(View.GONE);
                topLayout.setEnabled(false);
                groupLayout.setVisibility(View.VISIBLE);
                navLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                bottomLayout.setEnabled(false);
            } else {
                topLayout.setVisibility(View.GONE);
                groupLayout.setVisibility(View.GONE);
                navLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                new AsyncImageLoader(context);
                Drawable temp = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url", context, null));
                if (temp != null) {
                    bottomLayout.setBackgroundDrawable(temp);
                }
                TextView title = (TextView) bottomLayout.findViewById(IdRes.dcnBottomTitle);
                title.setText(menu.getName());
            }

            // The nav listener is attached in every mode, although the row is shown only for type
            // 2.
            navLayout.setOnClickListener(new NavLayoutClickListener(this));
            // The user is read once here; avatar uses the default icon until or unless its URL
            // image loads.
            user = Util.getUserTO(context);
            ImageUtil.displayImage(context, avatarView, user.getAvatarUrl(), DrawableRes.dcnDefaultAvatar, false);
            String name = user.getDisplayName();
            nameView.setText(name);
            String itemStr;
            // One trailing space follows levels above 9 and two follow levels 0 to 9, so 5 shows
            // as "5  " and 12 as "12 "; a negative level leaves the text as laid out.
            if (user.getLevel() >= 0) {
                itemStr = " ";
                if (user.getLevel() > 9) {
                    itemStr = " ";
                } else {
                    itemStr = "  ";
                }
                levelText.setText(user.getLevel() + itemStr);
            }
            // Notice and rank rows are hidden when their count is zero or negative.
            if (user.getNoticeCount() > 0) {
                itemStr = " ";
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(user.getNoticeCount() + itemStr);
            } else {
                noticeText.setVisibility(View.GONE);
            }
            if (user.getRank() > 0) {
                itemStr = " ";
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(user.getRank() + itemStr);
            } else {
                rankText.setVisibility(View.GONE);
            }
            // Both updates read user and the task and sign views, so they must run after those are
            // set.
            updateTaskView();
            updateSignView();
            if (user.getTagFlag() == 1) {
                tagText.setBackgroundResource(DrawableRes.dcnTagBgActive);
            } else {
                tagText.setBackgroundResource(DrawableRes.dcnTagBgNormal);
            }
            adapter = new MenuAdapter(context);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new DrogueMenuItemClickListener(this));
            // This runs after the header choice, so with no groups the row becomes INVISIBLE,
            // keeping its space, in every mode and gets no click listener.
            if (user.getGroups() == null || user.getGroups().size() == 0) {
                groupLayout.setVisibility(View.INVISIBLE);
            } else {
                groupLayout.setOnClickListener(new GroupLayoutClickListener(this));
            }
            settingsButton.setOnClickListener(new SettingsClickListener(this));
        }
        // A reused rootView may still belong to the previous container; removing it first avoids
        // the IllegalStateException Android throws when a view with a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Repeats the first-pass setup of onCreateView against the existing rootView, including a
     * fresh user load and new adapter.
     */
    private void initViews() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);
        avatarView = (RoundNetworkImageView) rootView.findViewById(IdRes.dcnUserAvatar);
        nameView = (TextView) rootView.findViewById(IdRes.dcnUserName);
        taskLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnTaskLayout);
        taskText = (TextView) rootView.findViewById(IdRes.dcnTaskText);
        signLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnSignLayout);
        signText = (TextView) rootView.findViewById(IdRes.dcnSignText);
        levelText = (TextView) rootView.findViewById(IdRes.dcnLevelText);
        noticeText = (TextView) rootView.findViewById(IdRes.dcnNoticeText);
        rankText = (TextView) rootView.findViewById(IdRes.dcnRankText);
        tagText = (TextView) rootView.findViewById(IdRes.dcnTagText);
        gridView = (GridView) rootView.findViewById(IdRes.dcnMenuGrid);
        if (callback != null) {
            int colWidth = (callback.getMenuWidth() - 3 * Util.dip2px(getHostContext(), 60)) / 4;
            LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                flp.leftMargin = (int) (colWidth * 0.6);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                flp.leftMargin = (int) (colWidth * 0.5);
            }
            gridView.setLayoutParams(flp);
        }
        groupLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnGroupLayout);
        navLayout = (RelativeLayout) rootView.findViewById(IdRes.dcnNavLayout);
        topLayout = (LinearLayout) rootView.findViewById(IdRes.dcnTopLayout);
        bottomLayout = (LinearLayout) rootView.findViewById(IdRes.dcnBottomLayout);
        settingsButton = (ImageView) rootView.findViewById(IdRes.dcnSettingsButton);

        if (menuType == 1) {
            topLayout.setVisibility(View.VISIBLE);
            new AsyncImageLoader(context);
            Drawable temp = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url", context, null));
            if (temp != null) {
                topLayout.setBackgroundDrawable(temp);
            }
            groupLayout.setVisibility(View.GONE);
            groupLayout.setEnabled(false);
            navLayout.setVisibility(View.GONE);
            navLayout.setEnabled(false);
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.setEnabled(false);
        } else if (menuType == 2) {
            topLayout.setVisibility(View.GONE);
            topLayout.setEnabled(false);
            groupLayout.setVisibility(View.VISIBLE);
            navLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.setEnabled(false);
        } else {
            topLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.GONE);
            navLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            new AsyncImageLoader(context);
            Drawable temp = AsyncImageLoader.getDrawable(Util.getFromSharedPreferences("dj_title_pic_url", context, null));
            if (temp != null) {
                bottomLayout.setBackgroundDrawable(temp);
            }
            TextView title = (TextView) bottomLayout.findViewById(IdRes.dcnBottomTitle);
            title.setText(menu.getName());
        }

        navLayout.setOnClickListener(new NavLayoutClickListener(this));
        user = Util.getUserTO(context);
        ImageUtil.displayImage(context, avatarView, user.getAvatarUrl(), DrawableRes.dcnDefaultAvatar, false);
        String name = user.getDisplayName();
        nameView.setText(name);
        String itemStr;
        if (user.getLevel() >= 0) {
            itemStr = " ";
            if (user.getLevel() > 9) {
                itemStr = " ";
            } else {
                itemStr = "  ";
            }
            levelText.setText(user.getLevel() + itemStr);
        }
        if (user.getNoticeCount() > 0) {
            itemStr = " ";
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(user.getNoticeCount() + itemStr);
        } else {
            noticeText.setVisibility(View.GONE);
        }
        if (user.getRank() > 0) {
            itemStr = " ";
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(user.getRank() + itemStr);
        } else {
            rankText.setVisibility(View.GONE);
        }
        updateTaskView();
        updateSignView();
        if (user.getTagFlag() == 1) {
            tagText.setBackgroundResource(DrawableRes.dcnTagBgActive);
        } else {
            tagText.setBackgroundResource(DrawableRes.dcnTagBgNormal);
        }
        adapter = new MenuAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new DrogueMenuItemClickListener(this));
        if (user.getGroups() == null || user.getGroups().size() == 0) {
            groupLayout.setVisibility(View.INVISIBLE);
        } else {
            groupLayout.setOnClickListener(new GroupLayoutClickListener(this));
        }
        settingsButton.setOnClickListener(new SettingsClickListener(this));
    }

    /**
     * Reads the fragment's menuList and itemSize directly, so changes to them appear after
     * notifyDataSetChanged.
     */
    private final class MenuAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        private Resources resources;

        public MenuAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.resources = context.getResources();
        }

        @Override
        public int getCount() {
            if (menuList != null) {
                return menuList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned; callers index menuList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only new cells are resized to itemSize; recycled cells keep their size and just get
            // new icon and text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(LayoutRes.dcnUserCenterMenuItem, parent, false);

                holder.icon = (NetworkImageView) convertView.findViewById(IdRes.dcnMenuIcon);
                ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
                params.height = itemSize;
                params.width = itemSize;
                holder.icon.setLayoutParams(params);
                ImageUtil.displayImage(context, holder.icon, menuList.get(position).getIconUrl(), DrawableRes.dcnDefaultMenuIcon, false);

                holder.title = (TextView) convertView.findViewById(IdRes.dcnMenuTitle);
                ViewGroup.LayoutParams gridParams = holder.title.getLayoutParams();
                gridParams.width = itemSize;
                gridParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.title.setLayoutParams(gridParams);
                String str = menuList.get(position).getName();
                // Names longer than five characters are cut to their first five, so a
                // seven-character name loses its last two; null names are set as null.
                if (str != null && str.length() > 5) {
                    str = str.substring(0, 5);
                }
                holder.title.setText(str);
            } else {
                // The holder comes from the tag written at the end of this cell's earlier bind.
                holder = (ViewHolder) convertView.getTag();
                ImageUtil.displayImage(context, holder.icon, menuList.get(position).getIconUrl(), DrawableRes.dcnDefaultMenuIcon, false);
                String str = menuList.get(position).getName();
                if (str != null && str.length() > 5) {
                    str = str.substring(0, 5);
                }
                holder.title.setText(str);

            }
            // 类型 6 的菜单项显示新消息提示点
            if (6 == menuList.get(position).getType()) {
                Dorrevik instance = Dorrevik.getInstance();
                boolean newMsg = instance != null && instance.getNewMsgNum() > 0;
                msgDot = convertView.findViewById(IdRes.dcnMenuMsgDot);
                if (newMsg) {
                    msgDot.setVisibility(View.VISIBLE);
                } else {
                    msgDot.setVisibility(View.INVISIBLE);
                }
            }
            // Written after every bind so a later recycle can find the holder.
            convertView.setTag(holder);
            return convertView;
        }
    }

    static final class ViewHolder {
        NetworkImageView icon;
        TextView title;
    }

    /**
     * Shows remaining tasks as total minus finished, so 5 total and 3 finished shows 2 followed by
     * the remaining-tasks text; zero or fewer remaining switches to the done background and text
     * but still opens the task page, and a null task shows done without setting a listener.
     */
    public final void updateTaskView() {
        TaskTo task = user.getTask();
        if (task != null) {
            int offsetValue = task.getTotalCount() - task.getFinishedCount();
            if (offsetValue > 0) {
                taskText.setText(offsetValue + getResources().getString(StringRes.dcnTaskRemaining));
                taskLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatsManager.logEvent(context, "B002");
                        // The URL is built at click time from the current user's id and token.
                        String url = RequestUrls.getTaskUrl(context, user.getUserId(), user.getToken());
                        String title = context.getString(StringRes.dcnTaskPageTitle);
                        if (callback != null) {
                            callback.showWebPage(title, url);
                        }
                    }
                });
            } else {
                taskLayout.setBackgroundResource(DrawableRes.dcnTaskDoneBg);
                taskLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatsManager.logEvent(context, "B002");
                        String title = context.getString(StringRes.dcnTaskPageTitle);
                        String url = RequestUrls.getTaskUrl(context, user.getUserId(), user.getToken());
                        if (callback != null) {
                            callback.showWebPage(title, url);
                        }
                    }
                });
                taskText.setText(getResources().getString(StringRes.dcnTaskDone));
            }
        } else {
            taskLayout.setBackgroundResource(DrawableRes.dcnTaskDoneBg);
            taskText.setText(getResources().getString(StringRes.dcnTaskDone));
        }
    }

    /**
     * Status 0 attaches the sign-in listener; any other status shows the signed background and
     * text and opens the sign detail instead.
     */
    private void updateSignView() {
        if (user.getSignStatus() == 0) {
            signLayout.setOnClickListener(new UserCenterSignClickListener(this));
        } else {
            signText.setBackgroundResource(DrawableRes.dcnSignedBg);
            signText.setText(getResources().getString(StringRes.dcnSigned));
            signLayout.setOnClickListener(new SignDetailPageClickListener(this));
        }
    }

    private Bitmap defaultBitmap() {
        // The cast requires the resource to be a bitmap drawable, otherwise a ClassCastException
        // is thrown.
        BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(DrawableRes.dcnDefaultMenuIcon);
        return d.getBitmap();
    }

    private Bitmap defaultBitmapAlt() {
        BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(DrawableRes.dcnDefaultMenuIcon);
        return d.getBitmap();
    }

    /**
     * 显示签到对话框
     * 
     * @param signdto 签到结果
     */
    public final void showSignDialog(final SignResult signdto) {

        final ImageTextDialog dialog = new ImageTextDialog(getActivity());
        dialog.setTitleText(getString(StringRes.dcnSignDialogTitle));

        TextView msgView = dialog.getMessageView();
        // The day count as text, whose length sets where the highlight ends.
        String str = new StringBuilder().append(signdto.getSignDays()).toString();
        SpannableStringBuilder style = new SpannableStringBuilder("您已连续签到" + str + "天,继续加油吧");
        // 从第 6 个字符起标色：天数和"天"字
        int end = 6 + str.length() + 1;
        // With 12 days the highlight covers indices 6 up to 9, i.e. "12天"; the prefix before the
        // count is six characters, so changing it means changing the start index.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.dcnSignDaysHighlight)), 6, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msgView.setText(style);

        // 签到广告位
        final AdvTO adv = DatabaseUtil.getInstance(context).getAdvByPosition(64);
        // When an ad exists for position 64 its image and link replace the sign result's own image
        // and link for both the image tap and the negative button.
        if (adv != null) {
            dialog.loadImage(adv.getImageUrl(), DrawableRes.dcnSignAdvDefault);
            dialog.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.openLink("", adv.getLinkUrl(), adv.getLinkExtra());
                    }
                }
            });

            dialog.setNegativeButton(getResources().getString(StringRes.dcnViewDetails), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.openLink("", adv.getLinkUrl(), adv.getLinkExtra());
                    }
                }
            });
        }
        else {
            String imgUrl = signdto.getImageUrl();
            // A null image URL uses the bundled default image; otherwise the URL is loaded with
            // that default passed along.
            if (imgUrl == null) {
                dialog.setImageResId(DrawableRes.dcnSignDefaultImage);
            } else {
                dialog.loadImage(imgUrl, DrawableRes.dcnSignDefaultImage);
            }
            
            // Only when both link fields are null does the button open the sign detail page built
            // from the user's id and token; if either is set it opens the sign result's link.
            if (signdto.getLinkExtra() == null && signdto.getLinkUrl() == null) {
                dialog.setNegativeButton(getResources().getString(StringRes.dcnSignDetails), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Util.getUserTO(context);
                        String url = RequestUrls.getSignDetailUrl(context, user.getUserId(), user.getToken());
                        if (callback != null) {
                            callback.openLink("", url, "");
                        }
                    }
                });
            }
            else {
                dialog.setNegativeButton(getResources().getString(StringRes.dcnViewDetails), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.openLink("", signdto.getLinkUrl(), signdto.getLinkExtra());
                        }
                    }
                });
            }
        }
        // The positive button only closes the dialog.
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showDialog(dialog, "SignHint");
    }

    /**
     * Registered with a new listener in each onResume and unregistered in onStop.
     */
    private MessageFragment.BroadcastHelper msgObserver = new MessageFragment.BroadcastHelper();

    /**
     * Does nothing until a type-6 cell has been bound; afterwards it updates only the dot of the
     * last such cell.
     */
    public final void updateMessageDot() {
        if (msgDot == null) {
            return;
        }
        Dorrevik instance = Dorrevik.getInstance();
        boolean newMsg = instance != null && instance.getNewMsgNum() > 0;
        if (newMsg) {
            msgDot.setVisibility(View.VISIBLE);
        } else {
            msgDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing rebinds visible cells, which also re-evaluates the type-6 message dots.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        msgObserver.registerReceiver(context, new MessageFragment.OnBroadcastListener() {
            @Override
            public void onBroadcast() {
                updateMessageDot();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume so the receiver does not outlive the visible
        // page.
        msgObserver.unregisterReceiver(context);
    }
}
