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

import com.android.volley.Response;
import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.ViewUtil;
import com.dorrevik.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 底部菜单
 */
public class CommonNavigationMenu extends FrameLayout {
	private static final int VIEW_TYPE_ITEM = 1;
	/** Item存放地 */
	private List<FloatMenuItemTO> items;
	/** 上下文 */
	private Context context;
	/** 资源 */
	private Resources resources;
	/** 主GridView */
	private GridView gridView;
	/** GridView的适配器 */
	private MenuAdapter menuAdapter;
	/** 当前选择的菜单项 */
	private int selectedIndex = -1;
	/** 选中项的文字颜色 */
	private int selectedColor = -1;
	/** 图片加载 */
	private static ImageLoader imageLoader;

	public CommonNavigationMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CommonNavigationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private CommonNavigationMenu(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 设置并展现Item，末尾追加消息菜单项
	 * @param Items 菜单项
	 */
	private void setItems(final List<FloatMenuItemTO> Items) {
		// A null or empty argument keeps the previous items rather than clearing the menu.
		if (Items != null && !Items.isEmpty()) {
			items.clear();
			items.addAll(Items);
			// Builds a synthetic message entry keyed by the "sdk_msg" URL; getView recognises it
			// by that prefix and draws local icons with the unread badge.
			FloatMenuItemTO item = new FloatMenuItemTO();
			item.setType(3);
			item.setUrl("sdk_msg");
			item.setName(context.getString(ResourceIds.StringRes.msgMenuName));
			item.setPic("");
			item.setPicPress("");
			items.add(item);
		}

		Context context = this.context;
		List<FloatMenuItemTO> itemList = items;
		if (itemList != null && itemList.size() != 0) {
			// Each call replaces the cache, so callbacks from an earlier load write into a map
			// that is no longer read.
			pendingLoads = new AtomicInteger(0);
			bitmapCache = new HashMap<String, Bitmap>(itemList.size());

			if (imageLoader == null) {
				imageLoader = new ImageLoader(context);
			}
			for (int i = 0; i < itemList.size(); i++) {
				FloatMenuItemTO imgInfo = itemList.get(i);
				// 正常图
				new StringBuilder("item.pic=").append(imgInfo.getPic());
				// Loads run asynchronously; the grid shows the default icon until an adapter
				// refresh after the bitmap arrives.
				imageLoader.load(imgInfo.getPic(),
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								bitmapCache.put(imgInfo.getPic(), response);
							}
						});
				// 按下图
				new StringBuilder("item.pic_press=").append(imgInfo.getPicPress());
				imageLoader.load(imgInfo.getPicPress(),
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								bitmapCache.put(imgInfo.getPicPress(), response);
							}
						});
			}
		}
		menuAdapter.notifyDataSetChanged();
	}

	private void initView(Context context) {
		items = new ArrayList<FloatMenuItemTO>();
		this.context = context;
		resources = context.getResources();
		gridView = (GridView) LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes.navigationMenu,
				null);
		addView(gridView);
		menuAdapter = new MenuAdapter(LayoutInflater.from(this.context), items);
		gridView.setAdapter(menuAdapter);
	}

	private void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		gridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 选择指定item
	 * @param url 菜单项的地址
	 */
	private void selectItemByUrl(final String url) {
		if (TextUtils.isEmpty(url) || items == null || items.size() == 0) {
			selectedIndex = -1;
		} else {
			for (int i = 0, size = items.size(); i < size; i++) {
				// Compares with https rewritten to http, so the two schemes match; if no URL
				// matches, the previous selectedIndex stays.
				if (items.get(i).getUrl().replace("https", "http")
						.equals(url.replace("https", "http"))) {
					selectedIndex = i;
					break;
				}
			}
		}
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * 从缓存中(若不存在则从资源文件中)获取图片
	 * @param picUrl 图片地址
	 */
	private Bitmap getCachedBitmap(String picUrl) {
		// Throws if called before any load has created bitmapCache.
		Bitmap bitmap = bitmapCache.get(picUrl);
		if (bitmap == null) {
			bitmap = ((BitmapDrawable) context.getResources().getDrawable(ResourceIds.DrawableRes.defaultMenuIcon))
					.getBitmap();
		}
		return bitmap;
	}

	private final class MenuAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<FloatMenuItemTO> items;

		public MenuAdapter(LayoutInflater inflater, List<FloatMenuItemTO> items) {
			this.inflater = inflater;
			this.items = items;
		}

		@SuppressWarnings("unused")
		private void addItem(final FloatMenuItemTO item) {
			this.items.add(item);
			notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = this.inflater.inflate(ResourceIds.LayoutRes.navigationMenuItem, null);
			}

			ImageView iconViewImageView = (ImageView) ViewUtil.findViewCached(view,
					ResourceIds.IdRes.icon);
			TextView nameTextView = (TextView) ViewUtil.findViewCached(view,
					ResourceIds.IdRes.title);
			TextView badgeTextView = (TextView) ViewUtil.findViewCached(view,
					ResourceIds.IdRes.badge);

			FloatMenuItemTO item = this.items.get(position);

			nameTextView.setText(item.getName());
			Drawable image_normal = null;
			Drawable image_press = null;
			// The message entry shows a badge with the unread count and uses bundled icons instead
			// of loaded ones.
			if (item.getUrl().startsWith("sdk_msg")) {
				int newMsgNum = Dorrevik.getInstance().getNewMsgNum();
				CommonNavigationMenu.setBadgeCount(badgeTextView, newMsgNum);
				image_normal = CommonNavigationMenu.this.context.getResources().getDrawable(
						ResourceIds.DrawableRes.msgIcon);
				image_press = CommonNavigationMenu.this.context.getResources().getDrawable(
						ResourceIds.DrawableRes.msgIconPressed);
			} else { // 网络图片
				badgeTextView.setVisibility(View.GONE);
				image_normal = new BitmapDrawable(resources, getCachedBitmap(item.getPic()));
				image_press = new BitmapDrawable(resources, getCachedBitmap(item.getPicPress()));
			}

			if (position == selectedIndex) {
				// The selected colour is read from resources once, on first use, then kept; -1
				// marks it as not yet read.
				if (selectedColor == -1) {
					Resources res = CommonNavigationMenu.this.context.getResources();
					selectedColor = res.getColor(ResourceIds.ColorRes.menuSelectedText);
				}
				iconViewImageView.setImageDrawable(image_press);
				nameTextView.setTextColor(selectedColor);
			} else {
				iconViewImageView.setImageDrawable(image_normal);
				nameTextView.setTextColor(Color.WHITE);
			}

			view.setTag(item);

			return view;
		}
	}

	/**
	 * 设置徽章的数字
	 * @param badgeView 控制徽章的textView
	 * @param msgNum 数字
	 */
	public static void setBadgeCount(TextView badgeView, int msgNum) {
		// Counts over 99 show as "99+"; zero or negative hides the badge.
		if (msgNum > 99) {
			badgeView.setText("99+");
		} else {
			badgeView.setText(String.valueOf(msgNum));
		}
		badgeView.setVisibility(msgNum > 0 ? VISIBLE : GONE);
	}

	/**
	 * 加载图片
	 * @param context 上下文
	 * @param items 菜单项
	 */
	private void loadBitmaps(Context context, List<FloatMenuItemTO> items) {
		if (items == null || items.size() == 0) {
			return;
		}
		pendingLoads = new AtomicInteger(0);
		bitmapCache = new HashMap<String, Bitmap>(items.size());

		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
		for (int i = 0; i < items.size(); i++) {
			FloatMenuItemTO imgInfo = items.get(i);
			// 正常图
			new StringBuilder("item.pic=").append(imgInfo.getPic());
			imageLoader.load(imgInfo.getPic(),
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							bitmapCache.put(imgInfo.getPic(), response);
						}
					});
			// 按下图
			new StringBuilder("item.pic_press=").append(imgInfo.getPicPress());
			imageLoader.load(imgInfo.getPicPress(),
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							bitmapCache.put(imgInfo.getPicPress(), response);
						}
					});
		}
	}

	/** 图片的缓存 */
	HashMap<String, Bitmap> bitmapCache;
	/** 正在加载的图片数 */
	AtomicInteger pendingLoads;

	/**
	 * Any message posted to this handler refreshes the grid, for example after images finish
	 * loading.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			menuAdapter.notifyDataSetChanged();
			return true;
		}
	});

}
