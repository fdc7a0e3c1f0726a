/*
 * Builds a floating menu panel that drives a WebView: a grid of five fixed icon actions and a list
 * of rows read from the local database. When no list rows exist or the user is not logged in, the
 * list falls back to three built-in entries: customer service, refresh, and open in browser. The
 * static topMenuItems list is loaded alongside and supplies the URLs for the first two grid
 * actions through findUrlById. Both adapters read the page URL each time they lay out. On pages
 * whose URL contains either service host, they drop the open-in-browser entry.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageLoaders;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动菜单界面
 * 
 */
public final class FloatMenuView extends FrameLayout {

    /**图标*/
    private int[] iconIds;
    /**
     * emptyIconIds and emptyLabels are index-aligned fallback rows; MenuListAdapter reads both
     * with the same position, so they must keep the same length and order.
     */
    private int[] emptyIconIds;
    /**标题*/
    private String[] emptyLabels;
    private GridView gridView;
    private ListView listView;
    /**
     * Holds the list rows. It is replaced by an empty list when the user is not logged in, which
     * switches the list and its click handling to the fallback entries.
     */
    List<FloatMenuItemTO> menuItems = new ArrayList<FloatMenuItemTO>();
    /**
     * Static, so it is shared by every FloatMenuView and readable from the static findUrlById;
     * each constructor run overwrites it for all instances.
     */
    static List<FloatMenuItemTO> topMenuItems;
    private View menuView;
    private View placeholderView;
    Context context;
    /**
     * webview 引用
     */
    WebView webView;
    /**通信接口*/
    FloatMenuPopup.MenuActionListener callback;
    /**
     * These are matched as substrings of the current page URL, so any URL containing either host,
     * including in a path or query, hides the browser entry.
     */
    private final String ngsdkHost = "ngsdk.service.example";
    private final String paysrvHost = "paysrv.service.example";

    public FloatMenuView(Context context, WebView webView) {
        super(context, null);
        this.webView = webView;
        this.context = context;

        iconIds = new int[]{
                ResourceLookup.DrawableRes.dcnUserCenterIcon,
                ResourceLookup.DrawableRes.dcnPayIcon,
                ResourceLookup.DrawableRes.dcnServiceCenterIcon,
                ResourceLookup.DrawableRes.dcnRefreshIcon,
                ResourceLookup.DrawableRes.dcnBrowserIcon};

        emptyIconIds = new int[]{
                ResourceLookup.DrawableRes.dcnCustomerServiceIcon,
                ResourceLookup.DrawableRes.dcnRefreshIcon,
                ResourceLookup.DrawableRes.dcnBrowserIcon};

        emptyLabels = new String[]{"客服", "刷新", "在浏览器中打开"};

        // Inflated without a parent, then added to this FrameLayout at a fixed width of 225dp with
        // wrapped height.
        menuView = LayoutInflater.from(this.context).inflate(ResourceLookup.LayoutRes.dcnFloatMenu, null, false);

        //初始化菜单布局
        int menuWidth = Util.dip2px(this.context, 225);

        LayoutParams menuParams = new LayoutParams(menuWidth, LayoutParams.WRAP_CONTENT);
        addView(menuView, menuParams);

        // Items fetched with key 1 feed the grid's URL lookups, and those fetched with key 4
        // become the list rows.
        topMenuItems = DatabaseUtil.getInstance(this.context).getFloatMenuItems(1);
        listView = (ListView) menuView.findViewById(ResourceLookup.IdRes.dcnFloatMenuList);
        menuItems = DatabaseUtil.getInstance(this.context).getFloatMenuItems(4);
        // Login state overrides the database: a logged-out user always gets the fallback entries,
        // even if rows were stored.
        if (!Util.isLogined(this.context)) {
            menuItems = new ArrayList<FloatMenuItemTO>();
        } 

        // More than five rows fixes the list at 260dp so it scrolls instead of stretching the
        // panel. Zero rows hides the whole list panel. One to five rows keep the layout's own
        // height.
        if (menuItems.size() > 5) {
            int listHeight = Util.dip2px(this.context, 260);
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
            listView.setLayoutParams(listParams);
        } else if (menuItems.size() == 0) {
            menuView.findViewById(ResourceLookup.IdRes.dcnFloatMenuListPanel).setVisibility(View.GONE);
        }
        listView.setAdapter(new MenuListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty menuItems means the rows are the fallback entries. Position 0 loads the
                // customer-service page, 1 reloads, and 2 opens the page externally; position 2
                // exists only when getCount did not drop it.
                if (menuItems.size()==0) {
                    switch (position) {
                    case 0:
                        webView.loadUrl("http://kf.service.example/");
                        break;
                    case 1:
                        webView.reload();
                        break;
                    case 2:
                        // getUrl is null before any page has loaded, and there is then nothing to
                        // hand to a browser.
                        if (webView.getUrl() == null) {
                            break;
                        }
                        Uri uri = Uri.parse(webView.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is added because context may be a non-Activity context, which
                        // cannot start an activity without it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                   
                        break;
                    default:
                        break;
                    }
                    return ;
                }
                // Position indexes menuItems directly, since getCount returned menuItems.size() in
                // this branch.
                FloatMenuItemTO item = menuItems.get(position);
                webView.loadUrl(item.getUrl());
            }
        });
        gridView = (GridView) menuView.findViewById(ResourceLookup.IdRes.dcnFloatMenuGrid);
        gridView.setAdapter(new IconGridAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Kept on the listener and overwritten on each click; it only carries the URL between
            // the steps of one case.
            private String targetUrl;

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    // Action 4 is looked up among topMenuItems. A null result means no such item,
                    // so nothing loads. Otherwise the common request parameters are appended
                    // before loading.
                    targetUrl = findUrlById(4);
                    if (targetUrl == null) {
                        break;
                    }
                    Uri.Builder builder = Uri.parse(targetUrl).buildUpon();
                    RequestUrls.appendCommonParams(context, builder);
                    targetUrl = builder.toString();
                    webView.loadUrl(targetUrl);
                    break;
                case 1:
                    // Action 5's URL is loaded as stored, without the common parameters.
                    targetUrl = findUrlById(5);
                    webView.loadUrl(targetUrl);
                    break;
                case 2:
                    // The callback runs before the activity starts. The extras pass a position of
                    // 13 and the SDK activity theme.
                    if (callback != null) {
                        callback.onAction();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 13);
                    intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnSdkActivityTheme);
                    intent.setClass(context, SdkActivity.class);
                    // Only a non-Activity context needs NEW_TASK; an Activity context keeps the
                    // new screen in its own task.
                    if (!(context instanceof Activity))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 3:// 刷新
                    webView.reload();
                    break;
                case 4:
                    if (webView.getUrl() == null) {
                        break;
                    }
                    Uri uri = Uri.parse(webView.getUrl());
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    intentBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentBrowser);
                
                    break;
                default:
                    break;
                }
            }
        });
    }
    //更新菜单
    private void reloadMenu() {
        topMenuItems = DatabaseUtil.getInstance(this.context).getFloatMenuItems(1);
        listView = (ListView) menuView.findViewById(ResourceLookup.IdRes.dcnFloatMenuList);
        menuItems = DatabaseUtil.getInstance(this.context).getFloatMenuItems(4);
        if (!Util.isLogined(this.context)) {
            menuItems = new ArrayList<FloatMenuItemTO>();
        } 

        if (menuItems.size() > 5) {
            int listHeight = Util.dip2px(this.context, 260);
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
            listView.setLayoutParams(listParams);
        } else if (menuItems.size() == 0) {
            menuView.findViewById(ResourceLookup.IdRes.dcnFloatMenuListPanel).setVisibility(View.GONE);
        }
        listView.setAdapter(new MenuListAdapter());
        // Uses the same row mapping as the constructor's list listener: fallback positions when
        // menuItems is empty, otherwise a direct index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuItems.size()==0) {
                    switch (position) {
                    case 0:
                        webView.loadUrl("http://kf.service.example/");
                        break;
                    case 1:
                        webView.reload();
                        break;
                    case 2:
                        Uri uri = Uri.parse(webView.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                      
                        break;
                    default:
                        break;
                    }
                    return ;
                }
                FloatMenuItemTO item = menuItems.get(position);
                webView.loadUrl(item.getUrl());
            }
        });
        gridView = (GridView) menuView.findViewById(ResourceLookup.IdRes.dcnFloatMenuGrid);
        gridView.setAdapter(new IconGridAdapter());

        // Uses the same position-to-action mapping as the constructor's grid listener.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private String targetUrl;

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    targetUrl = findUrlById(4);
                    Uri.Builder builder = Uri.parse(targetUrl).buildUpon();
                    RequestUrls.appendCommonParams(context, builder);
                    targetUrl = builder.toString();
                    webView.loadUrl(targetUrl);
                    break;
                case 1:
                    targetUrl = findUrlById(5);
                    webView.loadUrl(targetUrl);
                    break;
                case 2:
                    if (callback != null) {
                        callback.onAction();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 13);
                    intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnSdkActivityTheme);
                    intent.setClass(context, SdkActivity.class);
                    if (!(context instanceof Activity))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 3:// 刷新
                    webView.reload();
                    break;
                case 4:
                    Uri uri = Uri.parse(webView.getUrl());
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    intentBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentBrowser);
                 
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Rebuilds the grid icons in the order the grid listener's cases expect. IconGridAdapter reads
     * the field on every call, so the next layout picks up the new array.
     */
    private void resetIcons() {
        iconIds = new int[]{
                ResourceLookup.DrawableRes.dcnUserCenterIcon,
                ResourceLookup.DrawableRes.dcnPayIcon,
                ResourceLookup.DrawableRes.dcnServiceCenterIcon,
                ResourceLookup.DrawableRes.dcnRefreshIcon,
                ResourceLookup.DrawableRes.dcnBrowserIcon};
    }

    /**
     * Restores the fallback rows with icons and labels in matching order.
     */
    private void resetEmptyItems() {
        emptyIconIds = new int[]{
                ResourceLookup.DrawableRes.dcnCustomerServiceIcon,
                ResourceLookup.DrawableRes.dcnRefreshIcon,
                ResourceLookup.DrawableRes.dcnBrowserIcon};

        emptyLabels = new String[]{"客服", "刷新", "在浏览器中打开"};
    }

    /**
     * ListView Adapter
     */
    final class MenuListAdapter extends BaseAdapter {
        /**
         * A page URL containing either host drops one fallback row. For example, on such a page
         * the count is 3 - 1 = 2, so only positions 0 and 1 show, and the browser entry at
         * position 2 is cut off.
         */
        public int getCount() {
            if (menuItems.size() == 0) {
                int count = emptyIconIds.length;
                String url = webView.getUrl();
                if (url != null && (url.contains(ngsdkHost)||url.contains(paysrvHost))) {
                    count--;
                }
                return count;
            } else {
                return menuItems.size();
            }
        }

        /**
         * Returns null; both click listeners work from the position instead of the item.
         */
        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and the passed convertView is replaced.
            convertView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnFloatMenuListItem, null);
            NetworkImageView iconView = (NetworkImageView) convertView.findViewById(ResourceLookup.IdRes.dcnListItemIcon);
            TextView titleView = (TextView) convertView.findViewById(ResourceLookup.IdRes.dcnListItemTitle);
            // Fallback arrays are indexed by position, which stays below getCount's result of at
            // most three.
            if (menuItems.size() == 0){
                iconView.setImageResource(emptyIconIds[position]);
                titleView.setText(emptyLabels[position]);
            } else if (position < menuItems.size()) {
                // The row icon is fetched from the item's picture address, with the default menu
                // icon as its placeholder.
                ImageLoaders.displayImage(context, iconView, menuItems.get(position).getPic(),
                        ResourceLookup.DrawableRes.dcnDefaultMenuIcon, true);
                titleView.setText(menuItems.get(position).getLongTitle());
            }

            return convertView;
        }
    }//class end

    /**
     * Scans the static topMenuItems in order and returns the URL of the first item whose action
     * equals id. It returns null when none match, and callers must handle that.
     */
    private static String findUrlById(int id) {
        String url = null;
        for (FloatMenuItemTO item : topMenuItems) {
            if (item.getAction() == id) {
                url = item.getUrl();
                break;
            }
        }
        return url;
    }

    /**
     * GridView Adapter
     */
    final class IconGridAdapter extends BaseAdapter {

        /**
         * Always reports all icons, even when the browser cell is hidden, so grid positions stay
         * aligned with iconIds and the listener's cases.
         */
        public int getCount() {
            return iconIds.length;
        }

        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and only its icon is reset, so any visibility set on that
            // view stays as it was.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnFloatMenuGridItem, null);
            }
            ImageView iconView = (ImageView) convertView.findViewById(ResourceLookup.IdRes.dcnGridItemIcon);
            iconView.setImageResource(iconIds[position]);
            // Like the list adapter this skips the host check while the page URL is null.
            String url = webView.getUrl();
            //在ngsdk/paysrv页面隐藏第5项（在浏览器中打开）
            if (url != null && (url.contains(ngsdkHost)||url.contains(paysrvHost))) {
                // Position 4 is the browser cell. It is hidden rather than removed, so the other
                // positions keep their actions.
                if (position == 4) {
                    convertView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

    }//class end
    //设置通信接口
    public final void setCallback(FloatMenuPopup.MenuActionListener callback) {
        this.callback = callback;
    }
}
