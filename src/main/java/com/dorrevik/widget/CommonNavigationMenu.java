/*
 * Shows menu items in a grid and highlights one chosen by URL. setItems copies the given items
 * into the list the adapter also reads, appends a built-in message entry and starts asynchronous
 * loads of each item's normal and pressed icons. Each finished load stores its bitmap in
 * bitmapCache through MenuPicLoadCallback or MenuPicPressLoadCallback and posts a message to
 * handler. The handler calls notifyDataSetChanged, so getView redraws with the cached bitmaps, or
 * with the default icon for any bitmap not yet loaded.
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
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 导航菜单，以网格显示菜单项
 */
public class CommonNavigationMenu extends FrameLayout {
	private GridView gridView;
	private MenuAdapter adapter;
	private List<FloatMenuItemTO> items;
	/**
	 * Index of the highlighted item, -1 for none; getView compares each position against it.
	 */
	private int selectedIndex = -1;
	private Context context;
	private Resources resources;
	/**
	 * -1 marks the color as not yet read from resources, and getView loads it on first use. A
	 * resolved value of -1 (opaque white) would just be looked up again.
	 */
	private int selectedTextColor = -1;

	/**
	 * Static, so one loader serves every menu; it is built with the context of the first menu that
	 * preloads icons.
	 */
	private static AsyncImageLoader imageLoader;
	HashMap<String, Bitmap> bitmapCache;
	AtomicInteger loadedCount;
	private static final int MSG_REFRESH = 1;

	/**
	 * Built without an explicit looper, so it runs on the thread that constructed the view and
	 * load callbacks refresh the adapter there. The message's what value is not checked.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			return true;
		}
	});

	public CommonNavigationMenu(Context context) {
		super(context);
		initView(context);
	}

	public CommonNavigationMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CommonNavigationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void setItems(List<FloatMenuItemTO> items) {
		if (items != null && !items.isEmpty()) {
			// Cleared and refilled rather than replaced because the adapter holds this same list
			// instance.
			this.items.clear();
			this.items.addAll(items);
			
			FloatMenuItemTO msgItem = new FloatMenuItemTO();
			msgItem.setType(3);
			msgItem.setUrl("sdk_msg");
			msgItem.setName(context.getString(StringRes.dcnNaviMenuMessage));
			msgItem.setPic("");
			msgItem.setPicPress("");
			this.items.add(msgItem);
		}

		// A null or empty argument leaves the current items unchanged, but they are still reloaded
		// and redrawn.
		preloadIcons(this.context, this.items);
		this.adapter.notifyDataSetChanged();
	}

	private void initView(Context context) {
		this.items = new ArrayList<FloatMenuItemTO>();
		this.context = context;
		this.resources = context.getResources();
		this.gridView = (GridView) LayoutInflater.from(this.context).inflate(
				LayoutRes.dcnCommonNavigationMenu, null);
		this.addView(gridView);

		this.adapter = new MenuAdapter(LayoutInflater.from(this.context),
				this.items);
		this.gridView.setAdapter(adapter);
	}

	public final void setOnItemClickListener(
			android.widget.AdapterView.OnItemClickListener l) {
		this.gridView.setOnItemClickListener(l);
	}

	public final void selectByUrl(String url) {
		if (TextUtils.isEmpty(url) || this.items == null
				|| this.items.size() == 0) {
			this.selectedIndex = -1;
		} else {
			int length = this.items.size();
			for (int i = 0; i < length; i++) {
				if (this.items.get(i).getUrl().replace("https", "http")
						.equals(url.replace("https", "http"))) {
					this.selectedIndex = i;
					break;
				}
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	private final class MenuAdapter extends BaseAdapter {
		private List<FloatMenuItemTO> items;
		private LayoutInflater inflater;

		public MenuAdapter(LayoutInflater inflater, List<FloatMenuItemTO> items) {
			this.inflater = inflater;
			this.items = items;
		}

		private void addItem(FloatMenuItemTO item) {
			this.items.add(item);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = this.inflater.inflate(
						LayoutRes.dcnCommonNavigationMenuItem, null);
			}
			ImageView iconView = (ImageView) ViewUtil.findViewCached(convertView,
					IdRes.dcnIcon);
			TextView titleView = (TextView) ViewUtil.findViewCached(convertView,
					IdRes.dcnTitle);
			TextView countView = (TextView) ViewUtil.findViewCached(convertView,
					IdRes.dcnCount);
			FloatMenuItemTO item = this.items.get(position);
			titleView.setText(item.getName());

			Drawable drawableN = null;
			Drawable drawableS = null;

			// The message entry appended by setItems shows the unread badge and built-in drawables
			// instead of downloaded icons.
			if(item.getUrl().startsWith("sdk_msg")){
				setBadgeCount(countView,
						Dorrevik.getInstance().getNewMsgNum());
				
				drawableN = context.getResources().getDrawable(
						DrawableRes.dcnNavMenuMsgN);
				drawableS = context.getResources().getDrawable(
						DrawableRes.dcnNavMenuMsgS);
			} else {
				countView.setVisibility(View.GONE);
				// An icon not yet in bitmapCache is drawn as the default icon until a load
				// callback triggers another refresh.
				drawableN = new BitmapDrawable(resources, getBitmap2(item.getPic()));
				drawableS = new BitmapDrawable(resources, getBitmap2(item.getPicPress()));
			}
			// 选中项变色
			if (position == selectedIndex) {
				if (selectedTextColor == -1) {
					Resources resources = CommonNavigationMenu.this.context
							.getResources();
					selectedTextColor = resources
							.getColor(ResourceLookup.ColorRes.dcnOrangeV403);
				}
				iconView.setImageDrawable(drawableS);
				titleView.setTextColor(selectedTextColor);
			} else {
				iconView.setImageDrawable(drawableN);
				titleView.setTextColor(Color.WHITE);
			}

			// Stores the item on the row so a click listener can read it back from the view.
			convertView.setTag(item);
			return convertView;
		}
	}

	/**
	 * bitmapCache exists whenever getView calls this: rows are only drawn for a non-empty list,
	 * and any non-empty list has gone through preloadIcons.
	 */
	private Bitmap getBitmap2(String imageUrl) {
		Bitmap cliped = null;
		cliped = this.bitmapCache.get(imageUrl);
		if (cliped == null) {
			cliped = ((BitmapDrawable) context.getResources().getDrawable(DrawableRes.dcnFloatingMenuDefaultIcon))
					.getBitmap();
		}
		return cliped;
	}

	/**
	 * Values above 99 show "99+" (150 gives "99+"), and zero or below hides the badge.
	 */
	public static void setBadgeCount(TextView countView, int num) {
		if (num > 99) {
			countView.setText("99+");
		} else {
			countView.setText(String.valueOf(num));
		}
		countView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	private void preloadIcons(Context context, List<FloatMenuItemTO> items) {
		if (items == null || items.size() == 0) {
			return;
		}
		// Replaced on each preload. Callbacks read these fields when they complete, so a load
		// started by an earlier call writes into the new map.
		this.loadedCount = new AtomicInteger(0);
		this.bitmapCache = new HashMap<String, Bitmap>(items.size());
		if (imageLoader == null) {
			imageLoader = new AsyncImageLoader(context);
		}
		for (int i = 0; i < items.size(); i++) {
			FloatMenuItemTO item = items.get(i);
			new StringBuilder("item.pic=").append(item.getPic());
			// Two loads per item, one for pic and one for picPress; each callback stores its
			// bitmap under the URL that getBitmap2 later looks up.
			imageLoader.loadImage(item.getPic(), new MenuPicLoadCallback(this, item));

			new StringBuilder("item.pic_press=").append(item.getPicPress());
			imageLoader.loadImage(item.getPicPress(), new MenuPicPressLoadCallback(this, item));
		}
	}
}
