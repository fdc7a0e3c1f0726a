/*
 * Builds the popup menu that opens beside the floating button: a header with the user's name,
 * level and a logout button sits above a single-row, horizontally scrolling grid of menu items,
 * and each item either launches SdkActivity or shows a toast. The static loadMenuItems should run
 * first. On a background thread it fills the shared menuItems, icon key and bitmap lists, requests
 * every normal icon, and requests the pressed icons once enough normal icons have arrived. Each
 * bitmap is stored at the index of its matching item. The constructor re-reads menuItems, measures
 * the content, picks a left or right position and an up or down background from the button's
 * window coordinates, and keeps the vertical offset that callers read through getYOffset.
 */
package com.dorrevik.widget;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ApiConfig;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.ResourceLookup.DimenRes;
import com.dorrevik.util.ResourceLookup.DrawableRes;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.LayoutRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.ResourceLookup.StyleRes;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 悬浮按钮弹出的窗口
 * 
 */
public final class FloatMenuPopup extends PopupWindow implements View.OnClickListener {
	private Context context;
	/**
	 * Y position for showing the popup, chosen in the constructor: the button's own y when the
	 * popup fits below it, otherwise the screen height minus the popup height.
	 */
	private int yOffset;

	private LayoutInflater inflater;
	private FloatMenuAdapter adapter;
	/**
	 * Width of one grid column (also used for each icon and title) and the gap between columns.
	 * Both come from Util.getInt and feed the grid width sum in bindViews, so they must be set
	 * before bindViews runs.
	 */
	private int itemWidth;
	private int spacing;

	private HorizontalScrollView scrollView;
	private GridView gridView;
	private View backgroundView;
	private TextView userNameView;
	private TextView levelView;
	private Button logoutButton;

	private View popupLayout;
	private FloatingButtonView anchor;
	private View contentView;
	/**
	 * Read once in the constructor from Dorrevik's new-message count; the adapter uses it to show
	 * the badge, and only on items of type 3.
	 */
	private boolean hasNewMessage = false;

	/**
	 * Shared by every popup and filled by loadMenuItems, indexed by menu item: the normal and
	 * pressed bitmaps (each starting as the default icon) and the normal and pressed icon URLs
	 * used as load keys.
	 */
	private static List<Bitmap> normalBitmaps = new ArrayList<Bitmap>();
	private static List<Bitmap> pressedBitmaps = new ArrayList<Bitmap>();
	private static List<String> normalIconKeys = new ArrayList<String>();
	private static List<String> pressedIconKeys = new ArrayList<String>();
	/**
	 * Shared with the adapter, the item click handler and the icon callbacks; both loadMenuItems
	 * and each constructor replace it with a fresh database query.
	 */
	static List<FloatMenuItemTO> menuItems;
	private List<FloatMenuItemTO> shortcutItems = new ArrayList<FloatMenuItemTO>();

	private static ImageLoader imageLoader;
	/**
	 * Counts non-null normal icons delivered since the last pass; when it reaches the number of
	 * normal bitmaps, the pressed icons are requested and the count goes back to zero.
	 */
	private static int loadedCount = 0;

	public FloatMenuPopup(Context context, FloatingButtonView anchor) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		
		inflater = LayoutInflater.from(this.context);
		itemWidth = Util.getInt(this.context, 40);
		spacing = Util.getInt(this.context, 15);
		// shortcutItems is used only by isShortcut. menuItems is assigned here, before bindViews,
		// so the adapter built there sees the current rows.
		shortcutItems = DatabaseUtil.getInstance(this.context).queryMenuItems(4);
		menuItems = DatabaseUtil.getInstance(this.context).queryMenuItems(1);
		
		contentView = inflater.inflate(LayoutRes.dcnFloatMenuNew, null);
		// Consumes every touch on the content view and dismisses on the first finger down, so any
		// touch that no child takes closes the menu.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				if(action == MotionEvent.ACTION_DOWN){
					dismiss();
				}
				return true;
			}
		});
		bindViews(contentView);
		
		Dorrevik instance = Dorrevik.getInstance();
		hasNewMessage = instance != null && instance.getNewMsgNum() > 0;
		
		int screenWidth = Util.getScreenWidth(this.context);
		int screenHeight = Util.getScreenHeight(this.context);
		int popupWidth = this.context.getResources().getDimensionPixelSize(DimenRes.dcnFloatMenuWidth);
		// Measuring with unspecified specs gives the popup's natural height, which is used below
		// to decide whether it fits under the button.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupHeight = contentView.getMeasuredHeight();
		WindowManager.LayoutParams windowParams = FloatingButtonView.getWindowParams();
		// The button's window x picks the side. On a 1080-pixel screen, x = 200 is left, so the
		// panel starts one button width in. x = 900 is right, and with a 600-pixel popup and a
		// 100-pixel button the margin is 1080 - 600 - 100 = 380.
		boolean isLeft = windowParams.x < screenWidth/2;
		int leftMargin = isLeft ? anchor.getWidth() : (screenWidth - popupWidth-anchor.getWidth());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupLayout.getLayoutParams();
		params.leftMargin = leftMargin;
		popupLayout.setLayoutParams(params);
		
		// Room below the button. For a 1920-pixel screen, a 100-pixel button at y = 1500 and a
		// 400-pixel popup, the room is 320; that is less than 400, so yOffset is 1920 - 400 = 1520
		// and isDown is true.
		int spaceinY = screenHeight - anchor.getHeight() - windowParams.y;
		if(spaceinY > popupHeight){
			//顶部对齐
			yOffset = windowParams.y;
		} else {
			//底部对齐
			yOffset = screenHeight - popupHeight;
		}
		// When the room equals the popup height, yOffset takes the bottom-aligned branch above
		// while isDown is false, so an up background is used.
		boolean isDown = (spaceinY < popupHeight) ? true : false;
		if(!isLeft && isDown){
			backgroundView.setBackgroundResource(DrawableRes.dcnFloatBgRightDown);
		} else if(!isLeft && !isDown){
			backgroundView.setBackgroundResource(DrawableRes.dcnFloatBgRightUp);
		} else if(isLeft && !isDown){
			backgroundView.setBackgroundResource(DrawableRes.dcnFloatBgLeftUp);
		} else if(isLeft && isDown){
			backgroundView.setBackgroundResource(DrawableRes.dcnFloatBgLeftDown);
		}
		
		// Focusable lets the popup receive key events such as back. Because the width spans the
		// screen, the left margin set above, not the window x, places the visible panel.
		setContentView(contentView);
		setFocusable(true);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//点击PopupWindow之外部分后自动消失 
	}

	/**
	 * 绑定控件，设置相关属性。
	 * 
	 */
	private void bindViews(View layout) {
		popupLayout = layout.findViewById(IdRes.dcnFloatingMenuLy);

		gridView = (GridView) layout.findViewById(IdRes.dcnFloatingMenuGridview);
		scrollView = (HorizontalScrollView) layout.findViewById(IdRes.dcnFloatingHorizontalScrollView);
		scrollView.setHorizontalScrollBarEnabled(false);
		// popupLayout and backgroundView are looked up by the same id, so the left margin and the
		// direction background are applied to one view.
		backgroundView = layout.findViewById(IdRes.dcnFloatingMenuLy);
		userNameView = (TextView) layout.findViewById(IdRes.dcnFloatingMenuUserName);
		userNameView.setOnClickListener(this);
		UserTO userTO = Util.getUserTO(context);
		userNameView.setText(userTO.getUsername());
		levelView = (TextView) layout.findViewById(IdRes.dcnFloatingMenuLevelVip);
		// Grade 3 with VIP 2 gives "LV3 VIP2". A negative grade drops the LV part and leaves "
		// VIP2", and VIP 0 leaves just "LV3".
		String levelVip = "";
		if (userTO.getGrade() >= 0) {
			levelVip = "LV" + userTO.getGrade();
		}
		if (userTO.getVip() > 0) {
			levelVip += " VIP" + userTO.getVip();
		}
		levelView.setText(levelVip);
		logoutButton = (Button) layout.findViewById(IdRes.dcnFloatingMenuLogoutButton);
		logoutButton.setOnClickListener(this);

		adapter = new FloatMenuAdapter(context);
		gridView.setAdapter(adapter);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// One row with a column per item. With itemWidth 40 and spacing 15, four items give 4 * 40
		// + 4 * 15 = 220, and the scroll view pans when that exceeds the visible width.
		params.width = itemWidth * adapter.getCount() + adapter.getCount() * spacing;
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(adapter.getCount());
		gridView.setHorizontalSpacing(spacing);
		gridView.setColumnWidth(itemWidth);
		gridView.setLayoutParams(params);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 3 opens SdkActivity at position 2, and type 6 opens it at position 6. Any
				// other type opens its URL, with parameters appended by ApiConfig, in SdkActivity
				// at position 5, or shows a coming-soon toast when the URL is empty.
				if (3 == menuItems.get(position).getType()) {
					Intent intent = new Intent();
					intent.putExtra("KEY_POSITION", 2);
					intent.putExtra("KEY_THEME", StyleRes.dcnFullScreenActivity);
					intent.setClass(context, SdkActivity.class);
					// Starting an activity from a context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK.
					if(!(context instanceof Activity))
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} else if (6 == menuItems.get(position).getType()) {
					Intent intent = new Intent();
					intent.putExtra("KEY_POSITION", 6);
					intent.setClass(context, SdkActivity.class);
					if(!(context instanceof Activity))
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} else {
					String url = menuItems.get(position).getUrl();
					if (!TextUtils.isEmpty(url)) {
						Intent intent = new Intent();
						intent.putExtra("KEY_POSITION", 5);
						Uri.Builder linkBuilder = Uri.parse(url).buildUpon();
						ApiConfig.appendParams(context, linkBuilder);
						String link = linkBuilder.toString();
						intent.putExtra("KEY_LINK", link);
						intent.putExtra("KEY_TITLE", menuItems.get(position).getName());
						intent.putExtra("IS_FORUM", true);
						intent.putExtra("KEY_THEME", StyleRes.dcnFullScreenActivity);
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						intent.putExtra("KEY_SHOW_TITLE_BAR", true);
						intent.setClass(context, SdkActivity.class);
						context.startActivity(intent);
					}else{
						Util.showToast(context, context.getString(StringRes.dcnTipComingSoon));
					}
				}
				// Runs after every branch, including the toast, so any item tap closes the menu.
				dismiss();
			}
		});
	}
	

	public final int getYOffset() {
		return yOffset;
	}

	/**
	 * 加载浮动按钮菜单数据及图标。
	 * 
	 * @param context
	 */
	public static void loadMenuItems(final Context context) {
		// Replaced on each call and read later by loadIcons from the background thread.
		imageLoader = new ImageLoader(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Clears earlier results before refilling; the counter is reset together with the
				// bitmaps so a fresh pass starts from zero.
				if (!normalBitmaps.isEmpty() || !pressedBitmaps.isEmpty()) {
					loadedCount = 0;
					normalBitmaps.clear();
					pressedBitmaps.clear();
				}
				if (!normalIconKeys.isEmpty() || !pressedIconKeys.isEmpty()) {
					normalIconKeys.clear();
					pressedIconKeys.clear();
				}
				if(menuItems != null && !menuItems.isEmpty()){
					menuItems.clear();
				}
				
				// A single decoded default bitmap fills every slot, so items whose icons never
				// arrive, or arrive as null, keep showing it.
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						context.getResources(),
						DrawableRes.dcnFloatingMenuDefaultIcon);
				menuItems = DatabaseUtil.getInstance(context)
						.queryMenuItems(1);
				// The lists are filled in item order, so index i of each list matches menuItems
				// index i.
				for (int i = 0; i < menuItems.size(); i++) {
					normalBitmaps.add(i, defaultBitmap);
					pressedBitmaps.add(i, defaultBitmap);
					normalIconKeys.add(i, menuItems.get(i).getNormalIconUrl());
					pressedIconKeys.add(i, menuItems.get(i).getPressedIconUrl());
				}
				// Only normal icons are requested here; the pressed ones are requested later from
				// onNormalIconLoaded.
				loadIcons(context, normalIconKeys, true);
			}
		}).start();
	}

	/**
	 * Out-of-range positions, for example when the lists have not been filled yet, fall back to
	 * the default icon's bitmap.
	 */
	private Bitmap getNormalBitmap(int position) {
		if (position >= 0 && position < normalBitmaps.size()) {
			return normalBitmaps.get(position);
		}
		Drawable drawable = context.getResources().getDrawable(
				DrawableRes.dcnFloatingMenuDefaultIcon);
		return ((BitmapDrawable) drawable).getBitmap();
	}

	private Bitmap getPressedBitmap(int position) {
		if (position >= 0 && position < pressedBitmaps.size()) {
			return pressedBitmaps.get(position);
		}
		Drawable drawable = context.getResources().getDrawable(
				DrawableRes.dcnFloatingMenuDefaultIcon);
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * 浮动菜单网格的适配器
	 */
	private final class FloatMenuAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		private Resources resources;

		public FloatMenuAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);

			resources = context.getResources();
		}

		@Override
		public int getCount() {
			// Reads the shared static list, so the count follows whichever query last assigned
			// menuItems.
			return menuItems.size();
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
			// Icon, badge and title are set only when a new view is inflated; a recycled view
			// keeps what it was built with, and only its holder is fetched.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						LayoutRes.dcnFloatMenuGridviewItem, parent, false);

				// 加载菜单项图标
				holder.iconView = (ImageView) convertView
						.findViewById(IdRes.dcnFloatMenuItemIv);
				holder.badgeView = (ImageView) convertView
						.findViewById(IdRes.dcnFloatMenuNewMsgIv);
				ViewGroup.LayoutParams iconLayout = holder.iconView
						.getLayoutParams();
				iconLayout.height = itemWidth;
				iconLayout.width = itemWidth;
				holder.iconView.setLayoutParams(iconLayout);
				// The pressed state shows the pressed bitmap. The empty state set matches every
				// state, so it must be added last or it would shadow the pressed entry.
				BitmapDrawable normal = new BitmapDrawable(resources,
						getNormalBitmap(position));
				BitmapDrawable pressed = new BitmapDrawable(resources,
						getPressedBitmap(position));
				StateListDrawable drawable = new StateListDrawable();
				drawable.addState(new int[] { android.R.attr.state_pressed },
						pressed);
				drawable.addState(new int[] {}, normal);
				StateListDrawable bgDrawable = drawable;
				if (Util.hasJellyBean()) {
					holder.iconView.setBackground(bgDrawable);
				} else {
					holder.iconView.setBackgroundDrawable(bgDrawable);
				}

				holder.titleView = (TextView) convertView
						.findViewById(IdRes.dcnFloatMenuItemTx);
				
				// The new-message badge appears only on type 3 items, and only if hasNewMessage
				// was true when the popup was built.
				if (3 == menuItems.get(position).getType()) {
					if (hasNewMessage) {
						holder.badgeView.setVisibility(View.VISIBLE);
					} else {
						holder.badgeView.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.badgeView.setVisibility(View.INVISIBLE);
				}
				
				ViewGroup.LayoutParams titleLayout = holder.titleView
						.getLayoutParams();
				titleLayout.width = itemWidth;
				titleLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.titleView.setLayoutParams(titleLayout);
				holder.titleView.setText(menuItems.get(position).getName());
			} else {
				// 优化代码，放置Holder对象，只需执行一次查找
				holder = (ViewHolder) convertView.getTag();
			}

			// Stores the holder on new views; for recycled views it re-stores the same holder.
			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Caches an item's child views on its tag so they are looked up once.
	 */
	static final class ViewHolder {
		ImageView iconView;
		ImageView badgeView;
		TextView titleView;
	}

	/**
	 * Tapping the user name opens the account page, built from the stored user id and access
	 * token, in SdkActivity; the title bar extra is added only when that URL matches a shortcut
	 * item. The logout button calls Dorrevik's logout. Either click then dismisses the popup.
	 */
	@Override
	public void onClick(View v) {
		if (v == userNameView) {
			UserTO user = Util.getUserTO(context);
			String uid = user.getMid();
			String token = user.getAccessToken();
			String forumUrl = ApiConfig.buildForumUrl(context, uid, token);
			String title = context.getResources().getString(StringRes.dcnNaviMenuAccount);

			Intent intent = new Intent();
			intent.putExtra("KEY_POSITION", 5);
			intent.putExtra("KEY_LINK", forumUrl);
			intent.putExtra("KEY_TITLE", title);
			if (isShortcut(forumUrl)) {
				intent.putExtra("KEY_SHOW_TITLE_BAR", true);
			}
			intent.putExtra("KEY_THEME", StyleRes.dcnFullScreenActivity);
			intent.setClass(context, SdkActivity.class);
			if(!(context instanceof Activity))
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else if (v == logoutButton) {
			Dorrevik.getInstance().logout(context);
		}
		dismiss();
	}

	private static void loadIcons(final Context context,
			final List<String> keys, final boolean normal) {
		// Each key is requested once. The normal flag decides which list the result fills and
		// whether it counts toward starting the pressed pass.
		for (int i = 0; i < keys.size(); i++) {
			imageLoader.loadImage(keys.get(i), new ImageLoader.ImageCallback() {

				@Override
				public void onImageLoaded(Bitmap bitmap, String url) {
					// Null results are ignored, so they neither replace the default icon nor raise
					// loadedCount.
					if (bitmap != null) {
						if (normal) {
							loadedCount++;
							onNormalIconLoaded(context, bitmap, url);
						} else {
							onPressedIconLoaded(bitmap, url);
						}
					}
				}
			});
		}
	}

	private static void onNormalIconLoaded(Context context, Bitmap bitmap, String normalIconUrlKey) {
		// Only the first item with a matching URL gets the bitmap; a later item that shares the
		// URL keeps the default icon.
		for (int i = 0; i < menuItems.size(); i++) {
			String urlKey = menuItems.get(i).getNormalIconUrl();
			if (urlKey.equals(normalIconUrlKey)) {
				normalBitmaps.set(i, bitmap);
				break;
			}
		}
		// With three items, the third non-null normal icon brings the count to 3 and triggers the
		// pressed requests. If any normal icon comes back null, the count stays below the size and
		// pressed icons are not requested.
		if (loadedCount == normalBitmaps.size()) {
			loadIcons(context, pressedIconKeys, false);
			loadedCount = 0;
		}
	}

	private static void onPressedIconLoaded(Bitmap bitmap, String pressedIconUrlKey) {
		// Same first-match rule as for normal icons, keyed by the pressed URL.
		for (int i = 0; i < menuItems.size(); i++) {
			String urlKey = menuItems.get(i).getPressedIconUrl();
			if (urlKey.equals(pressedIconUrlKey)) {
				pressedBitmaps.set(i, bitmap);
				break;
			}
		}
	}

	private boolean isShortcut(String link) {
		// Empty or null links never match; any other link is compared with each shortcut URL,
		// ignoring case.
		if (TextUtils.isEmpty(link)) {
			return false;
		}
		for (FloatMenuItemTO item : shortcutItems) {
			if (link.equalsIgnoreCase(item.getUrl())) {
				return true;
			}
		}
		return false;
	}

}
