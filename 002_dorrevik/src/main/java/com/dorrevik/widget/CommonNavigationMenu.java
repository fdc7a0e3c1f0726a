/*
 * Shows a grid of navigation entries with icons loaded from the network, an appended message entry
 * with an unread badge, and one highlighted selection. setMenuItems copies the caller's items into
 * the list the adapter already holds, adds the message entry, and starts loading both icons of
 * every entry. Each finished load stores its bitmap in bitmapCache and posts a message to handler,
 * which redraws the grid. getView reads that cache and falls back to a default icon for any URL
 * not yet loaded, while setSelectedUrl picks the highlighted entry by comparing links.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.BitmapLoader;
import com.dorrevik.util.R;
import com.dorrevik.util.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 公共边栏控件.
 */
public class CommonNavigationMenu extends FrameLayout {


	/**
	 * Same list object the adapter holds, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<FloatMenuItemTO> menuItems;
	private GridView gridView;
	private MenuAdapter adapter;
	private Resources resources;
	private Context context;
	private static final int MSG_UPDATE = 1;
	/**
	 * Static, so one loader built with the first context serves every instance.
	 */
	private static BitmapLoader imageLoader;
	/** 已经加载的图片 */
	AtomicInteger loadedCount;
	/** 图片缓存 */
	HashMap<String, Bitmap> bitmapCache;
	/** 被选中的ItemIndex */
	private int selectedIndex = -1;
	/**
	 * Holds -1 until the highlight color is first read from resources in getView.
	 */
	private int selectedColor = -1;

	public CommonNavigationMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommonNavigationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonNavigationMenu(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 选中Item
	 */
	public final void setSelectedUrl(String url) {
		// 取消选中
		if (TextUtils.isEmpty(url) || menuItems == null
				|| menuItems.size() == 0) {
			// An empty URL or an empty list clears the selection; a non-empty URL that matches no
			// link leaves selectedIndex at its previous value.
			selectedIndex = -1;
		} else {
			int size = menuItems.size();
			for (int i = 0; i < size; i++) {
				if (menuItems.get(i).getLink().replace("https", "http").equals(url.replace("https", "http"))) {
					selectedIndex = i;
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置列表数据
	 */
	public final void setMenuItems(final List<FloatMenuItemTO> items) {
		// A null or empty list leaves the current items as they are, and preloading still runs on
		// them; otherwise the message entry (type 3, link "sdk_msg") goes after the caller's
		// items, so three items give four grid cells.
		if(items!=null&&!items.isEmpty()){
			menuItems.clear();
					menuItems.addAll(items);
			FloatMenuItemTO to = new FloatMenuItemTO();
			to.setType(3);
			to.setLink("sdk_msg");
			to.setTitle(context.getString(R.string.dcn_navi_menu_message));
			to.setPic("");
			to.setPicPress("");
			menuItems.add(to);
		}
		
		preloadImages(context, menuItems);
		adapter.notifyDataSetChanged();
	}

	private final class MenuAdapter extends BaseAdapter {
		private List<FloatMenuItemTO> items;

		private LayoutInflater inflater;

		public MenuAdapter(LayoutInflater inflater,
				List<FloatMenuItemTO> menuItems) {
			this.inflater = inflater;
			this.items = menuItems;
		}

		private void addItem(FloatMenuItemTO item) {
			items.add(item);
			notifyDataSetChanged();
		}

		public final int getCount() {
			return items == null ? 0 : items.size();
		}

		public final Object getItem(int position) {
			return items.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// Recycled views are reused; every branch below resets badge visibility, icon and text
			// color, so nothing from the previous row carries over.
			if (view == null) {
				view = inflater.inflate(
						R.layout.dcn_common_navigation_menu_item, null);
			}
			final ImageView iconView = (ImageView) ViewFinder.findView(view, R.id.dcn_icon);
			final TextView titleView = (TextView) ViewFinder.findView(view, R.id.dcn_title);
			final TextView msgCountView = (TextView) ViewFinder.findView(view, R.id.dcn_count);
			final FloatMenuItemTO item = items.get(position);
			titleView.setText(item.getTitle());
			Drawable normalDrawable = null;
			Drawable pressedDrawable = null;
			// The message entry uses bundled drawables and the live unread count instead of cached
			// network icons.
			if (item.getLink().startsWith("sdk_msg")) {	// Title - msg
				int count = Dorrevik.getInstance().getNewMsgNum();
				setBadgeCount(msgCountView, count);
				normalDrawable = context.getResources().getDrawable(R.drawable.dcn_nav_menu_msg_n);
				pressedDrawable = context.getResources().getDrawable(R.drawable.dcn_nav_menu_msg_s);
			} else {	// 普通item
				msgCountView.setVisibility(View.GONE);
				// Wraps the cached bitmap, or the default icon if that URL has not loaded yet, in
				// a new drawable on every call.
				normalDrawable = new BitmapDrawable(resources, getCachedBitmap(item.getPic()));
				pressedDrawable = new BitmapDrawable(resources, getCachedBitmap(item.getPicPress()));
			}
			if (position == selectedIndex) {
				// The highlight color is read once and reused for later rows.
				if (selectedColor == -1) {
					Resources resources = context.getResources();
					selectedColor = resources.getColor(R.color.dcn_orange_v403);
				}
				iconView.setImageDrawable(pressedDrawable);
				titleView.setTextColor(selectedColor);
			} else {
				iconView.setImageDrawable(normalDrawable);
				titleView.setTextColor(Color.WHITE);
			}
			view.setTag(item);
			return view;
		}
	}
	
	/** 获取缓存的Bitmap */
	private Bitmap getCachedBitmap(String key) {
		Bitmap b = bitmapCache.get(key);
		if (b == null) {
			b = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.dcn_floating_menu_default_icon)).getBitmap();
		}
		return b;
	}

	/**
	 * 设置itemclick
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		gridView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 消息计数
	 */
	public static void setBadgeCount(TextView msgCountView, int msgCount) {
		// Counts above 99 show "99+", so 150 shows "99+"; zero or negative counts still set the
		// text but hide the badge.
		if (msgCount > 99) {
			msgCountView.setText("99+");
		} else {
			msgCountView.setText(String.valueOf(msgCount));
		}
		msgCountView.setVisibility(msgCount > 0 ? View.VISIBLE : View.GONE);
	}

	private void init(Context context) {
		menuItems = new ArrayList<FloatMenuItemTO>();
		this.context = context;
		resources = context.getResources();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The inflated grid becomes this frame's only child.
		gridView = (GridView) inflater.inflate( R.layout.dcn_common_navigation_menu, null);
		addView(gridView);
		adapter = new MenuAdapter(LayoutInflater.from(context), menuItems);
		gridView.setAdapter(adapter);
	}

	/**
	 * Created while the view is constructed, so messages run on that thread's looper; any message
	 * redraws the grid, whatever its code.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public final boolean handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			return true;
		}
	});
	/** 预加载悬浮球列表中的图标 */
	private void preloadImages(Context context, List<FloatMenuItemTO> items) {
		if (items == null || items.size() == 0) {
			return;
		}
		// Each call swaps in a new counter and a new cache sized to the item count, dropping
		// earlier bitmaps; rows show the default icon until their loads finish.
		loadedCount = new AtomicInteger(0);
		bitmapCache = new HashMap<String, Bitmap>(items.size());
		if (imageLoader == null) {
			imageLoader = new BitmapLoader(context);
		}

		for (int i = 0; i < items.size(); i++) {
			FloatMenuItemTO item = items.get(i);
			Log.e("navmenu", "item.pic="+item.getPic());
			// Two loads per entry, normal and pressed, so four entries start eight loads; each
			// callback keys its bitmap by its item's own URL.
			imageLoader.loadImage(item.getPic(), new PicLoadCallback(this, item));
			Log.e("navmenu", "item.pic_press="+item.getPicPress());
			imageLoader.loadImage(item.getPicPress(), new PressedIconCallback(this, item));
		}


	}
}
