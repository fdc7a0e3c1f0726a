/*
 * A popup menu for a WebView page, shown as a list floatIconSize dp wide. While floatItems is
 * empty, the list shows fixed actions chosen from the page URL when the view is built: reload,
 * open in the system browser, and open through GameCenterLauncher. When floatItems has entries,
 * the list shows those instead, and a tap loads that item's URL in the same WebView. Float menu
 * data read through DatabaseUtil is cached in a static list shared by every instance, and
 * findFloatItemUrl scans it by id.
 */
package com.dorrevik.widget;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.PopupWindowMenuTo;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.GameCenterLauncher;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页菜单的弹出视图
 * 
 */
public final class WebMenuView extends FrameLayout {

	/**
	 * Matched as substrings of the whole URL, not as parsed hosts. baseHost is contained in both
	 * other hosts, so pages on them also get the in-app item.
	 */
	private final String ngsdkHost = "ngsdk.gamesite.example";
	private final String paysrvHost = "paysrv.gamesite.example";
	private final String baseHost = "gamesite.example";
	/**
	 * Being final with constant initializers, these can serve as case labels in the click switch.
	 */
	private final int MENU_RELOAD = 0;
	private final int MENU_OPEN_BROWSER = 1;
	private final int MENU_VIEW_IN_APP = 2;

	/**
	 * 弹出菜单里的内容                                      <br>
	 */
	final class MenuItemAdapter extends BaseAdapter {

		public int getCount() {
			// getView chooses the list the same way, so the count and the rows always come from
			// one list.
			if (floatItems.size() == 0) {
				// The constructor already left the browser item out on the SDK and payment hosts.
				return menuItems.size();
			} else
				return floatItems.size();
		}

		/**
		 * Returns null, so clicks go by position into the lists rather than through getItem.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View v = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnWebMenuItem, null);
			NetworkImageView iconImg = (NetworkImageView) v.findViewById(ResourceLookup.IdRes.dcnMenuItemIcon);
			TextView itemText = (TextView) v.findViewById(ResourceLookup.IdRes.dcnMenuItemText);
			if (floatItems.size() == 0) {
				PopupWindowMenuTo itemTO = menuItems.get(position);
				iconImg.setImageResource(itemTO.getIconRes());
				itemText.setText(itemTO.getTitle());
			} else {
				if (position < floatItems.size()) {
					ImageUtil.displayImage(context, iconImg, floatItems.get(position).getIconUrl(), ResourceLookup.DrawableRes.dcnMenuItemDefault, true);
					itemText.setText(floatItems.get(position).getName());
				}
			}
			return v;
		}

	}

	/**
	 * 弹出菜单里面的图标内容       <br>
	 */
	final class IconAdapter extends BaseAdapter {

		private IconAdapter() {
		}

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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResourceLookup.LayoutRes.dcnWebMenuIcon, null);
			}
			ImageView view = (ImageView) convertView.findViewById(ResourceLookup.IdRes.dcnMenuIcon);
			view.setImageResource(iconIds[position]);
			String u = webView.getUrl();
			// Uses the constructor's host test to hide the fifth icon on SDK and payment pages;
			// getUrl is used directly, so the page must have a URL.
			if ((u.contains(ngsdkHost) || u.contains(paysrvHost)) && position == 4) {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private View popupView;
	private int[] iconIds;
	WebView webView;
	Context context;
	// 菜单条目列表
	List<PopupWindowMenuTo> menuItems = new ArrayList<PopupWindowMenuTo>();
	// 浮动条目列表
	List<FloatMenuItemTO> floatItems = new ArrayList<FloatMenuItemTO>();
	private ListView listView;
	private View anchorView;

	/**
	 * 构造 WebMenuView
	 * 
	 * @param context
	 * @param webview
	 */
	public WebMenuView(Context context, WebView webview) {
		super(context, null);
		this.webView = webview;
		this.context = context;
		iconIds = new int[] { ResourceLookup.DrawableRes.dcnMenuIconFirst, ResourceLookup.DrawableRes.dcnMenuIconSecond, ResourceLookup.DrawableRes.dcnMenuIconThird, ResourceLookup.DrawableRes.dcnMenuRefresh, ResourceLookup.DrawableRes.dcnMenuIconFifth };

		PopupWindowMenuTo reloadItem = new PopupWindowMenuTo();
		reloadItem.setId(MENU_RELOAD);
		reloadItem.setTitle("刷新");
		reloadItem.setIconRes(ResourceLookup.DrawableRes.dcnMenuRefresh);
		PopupWindowMenuTo openBrowserItem = new PopupWindowMenuTo();
		openBrowserItem.setId(MENU_OPEN_BROWSER);
		openBrowserItem.setTitle("在浏览器中打开");
		openBrowserItem.setIconRes(ResourceLookup.DrawableRes.dcnMenuBrowser);
		PopupWindowMenuTo viewInAppItem = new PopupWindowMenuTo();
		viewInAppItem.setId(MENU_VIEW_IN_APP);
		viewInAppItem.setTitle("星游APP中查看");
		viewInAppItem.setIconRes(ResourceLookup.DrawableRes.dcnMenuViewInApp);
		menuItems.add(reloadItem);
		// On the SDK host the list is reload and in-app; on another host of the base domain it
		// holds all three items; on an unrelated domain it is reload and open in browser.
		String u = webView.getUrl();
		if (!u.contains(ngsdkHost) && !u.contains(paysrvHost)) {
			menuItems.add(openBrowserItem);
		}
		if (u.contains(baseHost)) {
			menuItems.add(viewInAppItem);
		}

		// 添加弹出视图
		popupView = LayoutInflater.from(this.context).inflate(ResourceLookup.LayoutRes.dcnWebMenu, null, false);
		int w = Util.dip2px(this.context, WebMenuView.floatIconSize);
		LayoutParams params = new LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		addView(popupView, params);
		// Loaded into the static cache, so building any instance replaces the data that
		// findFloatItemUrl sees for all instances.
		floatMenuCache = DatabaseUtil.getInstance(this.context).getFloatMenuItems(1);
		listView = (ListView) popupView.findViewById(ResourceLookup.IdRes.dcnMenuList);
		listView.setAdapter(new MenuItemAdapter());
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (floatItems.size() == 0) {
					// position indexes menuItems and the item's id picks the action, so a left-out
					// item does not shift the actions after it.
					switch (menuItems.get(position).getId()) {
					case MENU_RELOAD:
						// 重新加载
						webView.reload();
						StatsManager.logEvent(context, "F006");
						break;
					case MENU_OPEN_BROWSER:
						// 在浏览器中打开
						String url = webView.getUrl();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						// Needed because context may not be an Activity, and starting an activity
						// from a non-Activity context requires a new task.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
						StatsManager.logEvent(context, "F007");
						break;
					case MENU_VIEW_IN_APP:
						// 在应用中查看
						url = webView.getUrl();

						GameCenterLauncher.openWebPage(getContext(), url);
						StatsManager.logEvent(context, "F008");
						break;
					default:
						break;
					}
				} else {
					webView.loadUrl(floatItems.get(position).getUrl());
				}
			}
		});
	}
	
	/**
	 * Rereads the static cache and installs a new adapter with the constructor's click handling,
	 * so the list redraws from current data.
	 */
	private void refreshList() {
		floatMenuCache = DatabaseUtil.getInstance(context).getFloatMenuItems(1);
		listView = (ListView) popupView.findViewById(ResourceLookup.IdRes.dcnMenuList);
		listView.setAdapter(new MenuItemAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (floatItems.size() == 0) {
					switch (menuItems.get(position).getId()) {
					case MENU_RELOAD:
						// 重新加载
						webView.reload();
						StatsManager.logEvent(context, "F006");
						break;
					case MENU_OPEN_BROWSER:
						// 在浏览器中打开
						String url = webView.getUrl();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
						StatsManager.logEvent(context, "F007");
						break;
					case MENU_VIEW_IN_APP:
						// 在应用中查看
						url = webView.getUrl();
						
						GameCenterLauncher.openWebPage(getContext(), url);
						StatsManager.logEvent(context, "F008");
						break;
					default:
						break;
					}
				} else {
					webView.loadUrl(floatItems.get(position).getUrl());
				}
			}
		});
	}
  private void resetIconIds(){
	  // Restores the same five icons the constructor sets.
	  iconIds = new int[] { ResourceLookup.DrawableRes.dcnMenuIconFirst, ResourceLookup.DrawableRes.dcnMenuIconSecond, ResourceLookup.DrawableRes.dcnMenuIconThird, ResourceLookup.DrawableRes.dcnMenuRefresh, ResourceLookup.DrawableRes.dcnMenuIconFifth };
  }
  
  /**
   * Appends to menuItems without clearing it, so calling this on a filled list repeats items; the
   * URL rules match the constructor's.
   */
  private void buildMenuItems(){
	  PopupWindowMenuTo reloadItem = new PopupWindowMenuTo();
		reloadItem.setId(MENU_RELOAD);
		reloadItem.setTitle("刷新");
		reloadItem.setIconRes(ResourceLookup.DrawableRes.dcnMenuRefresh);
		PopupWindowMenuTo openBrowserItem = new PopupWindowMenuTo();
		openBrowserItem.setId(MENU_OPEN_BROWSER);
		openBrowserItem.setTitle("在浏览器中打开");
		openBrowserItem.setIconRes(ResourceLookup.DrawableRes.dcnMenuBrowser);
		PopupWindowMenuTo viewInAppItem = new PopupWindowMenuTo();
		viewInAppItem.setId(MENU_VIEW_IN_APP);
		viewInAppItem.setTitle("星游APP中查看");
		viewInAppItem.setIconRes(ResourceLookup.DrawableRes.dcnMenuViewInApp);
		menuItems.add(reloadItem);
		String u = webView.getUrl();
		if (!u.contains(ngsdkHost) && !u.contains(paysrvHost)) {
			menuItems.add(openBrowserItem);
		}
		if (u.contains(baseHost)) {
			menuItems.add(viewInAppItem);
		}
  }



	private static List<FloatMenuItemTO> floatMenuCache;

	/** 该方法有可能返回null */
	private static String findFloatItemUrl(int icon) {
		String url = null;
		for(FloatMenuItemTO tmp : floatMenuCache) {
			if(tmp.getId() == icon) {
				url = tmp.getUrl();
				break;
			}
		}
		return url;
	}
	
	private FloatMenuPopup.MenuActionListener callback;



	/**
	 * Popup width in dp; the constructor converts it with dip2px.
	 */
	public static final int floatIconSize = 180;

	/**
	 * 设置回调
	 * @param callback
	 */
	public final void setCallback(FloatMenuPopup.MenuActionListener callback) {
		this.callback = callback;
	}
}
