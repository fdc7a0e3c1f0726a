/*
 * Shows a bear image in its own floating WindowManager window, docks it to the left or right
 * screen edge and changes the picture to match the bear's state. Construction fills the static
 * layout params. On a background thread it seeds the bitmap map with local drawables, one per
 * image URL, then starts remote loads whose callbacks replace those entries. Once a cached success
 * brings the reported count up to the number of URLs, a handler message preloads the menu icons.
 * Position is kept both as pixel params and as x/y ratios of the screen, so it can be replayed
 * after rotation. Touches and gestures drag the window and open or close popups, and delayed
 * handler messages move the idle bear from normal to peep to hide.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.image.AsyncImageLoader;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BearView extends ImageView {
	/**
	 * The same delay is used twice: from normal to peep, and again from peep to hide.
	 */
	private static final int PEEP_DELAY_MS = 5000;

	/**
	 * MSG_NORMAL is a no-op in the callback. cancelMessages removes only these first four codes,
	 * so MSG_LOAD_DONE and MSG_RESET_POSITION stay queued through state changes.
	 */
	private static final int MSG_NORMAL = 0;
	private static final int MSG_STARE = 1;
	private static final int MSG_PEEP = 2;
	private static final int MSG_HIDE = 3;
	private static final int MSG_LOAD_DONE = 4;
	private static final int MSG_RESET_POSITION = 5;

	/**
	 * Static, so shared by every BearView. BearLoadCallback increments them, and they are reset
	 * when a load round starts and when cacheBitmap sees the total reached.
	 */
	static int loadedCount = 0;
	static int failedCount = 0;

	/**
	 * Static and replaced by each initialize. Its x and y hold the current pixel position that
	 * isOnLeftSide and snapToLastPosition read.
	 */
	private static WindowManager.LayoutParams floatingParams = null;

	private Activity activity;
	private Bitmap currentBitmap;
	private AsyncImageLoader imageLoader;
	/**
	 * Maps a state key such as "normal" or "peep_left" to a URL, while bitmaps is keyed by that
	 * URL. Every lookup therefore goes key, then URL, then bitmap.
	 */
	HashMap<String, String> drogueUrls;
	HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private WindowManager windowManager;
	private int bearWidth = 0;
	private int bearHeight = 0;
	private GestureDetectorCompat gestureDetector;
	private FloatMenuWindow menuPopup;
	private HintPopup bubblePopup;

	/**
	 * Position as a fraction of the orientation-adjusted screen size, written by moveTo. A value
	 * of -1 means the view has not been positioned yet.
	 */
	private float xRatio = -1F;
	private float yRatio = -1F;

	private boolean showBadge;

	private Dorrevik dorrevik;

	/**
	 * 初始化一个BearView
	 */
	public BearView(Context context, Dorrevik dorrevik) {
		super(context);
		this.dorrevik = dorrevik;
		initialize();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * 当前WindowManager所使用的布局参数
	 */
	public static WindowManager.LayoutParams getWindowParams() {
		return floatingParams;
	}

	/**
	 * The handler must exist before loadDrogueImages starts loads, because their callbacks reach
	 * cacheBitmap, which sends to it. The listener fields are already set here because field
	 * initializers run before the constructor body.
	 */
	private void initialize() {
		BearView.floatingParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		bearWidth = getResources().getDimensionPixelSize(ResourceLookup.DimenRes.dcnBearWidth);
		bearHeight = getResources().getDimensionPixelSize(
				ResourceLookup.DimenRes.dcnBearHeight);
		// Oreo and later take app windows over other apps only as an overlay.
		BearView.floatingParams.type = android.os.Build.VERSION.SDK_INT >= 26
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable leaves key input with the windows behind. Not touch modal lets touches
		// outside the bear's bounds pass through to other windows.
		BearView.floatingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		BearView.floatingParams.format = PixelFormat.RGBA_8888;
		BearView.floatingParams.width = bearWidth;
		BearView.floatingParams.height = bearHeight;
		// Top-left gravity makes x and y offsets from the screen's top-left corner, which is the
		// range moveTo clamps to.
		BearView.floatingParams.gravity = Gravity.LEFT | Gravity.TOP;
		gestureDetector = new GestureDetectorCompat(getContext(),
				gestureListener);
		handler = new Handler(messageCallback);
		imageLoader = new AsyncImageLoader(getContext());
		loadDrogueImages();
		setOnTouchListener(touchListener);
	}

	/**
	 * 把气泡从WindowManager移除
	 */
	public void removeFromWindow() {
		// All three steps share one catch, so if removeView throws, the messages are not cancelled
		// and the receiver stays registered.
		try {
			windowManager.removeView(this);
			cancelMessages();
			getContext().getApplicationContext().unregisterReceiver(
					loginReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把气泡添加到WindowManager中
	 */
	public void addToWindow() {
		try {
			// The view is added before restorePosition because positioning ends in
			// updateViewLayout, which needs an attached view. Afterwards a receiver for
			// "ACTION_LOGIN_SUCCESS" reloads the images.
			windowManager.addView(this, BearView.floatingParams);
			restorePosition();
			getContext()
					.getApplicationContext()
					.registerReceiver(
							loginReceiver,
							new IntentFilter(
									"ACTION_LOGIN_SUCCESS"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据保存的位置显示气泡
	 */
	private synchronized void restorePosition() {
		// Once any move has set a ratio, a later addToWindow keeps the current params position
		// instead of reading preferences again.
		if (xRatio >= 0 || yRatio >= 0) {
			return;
		}
		float savedX = Util.getFromSharedPreferences(
				"key_floating_button_x_ratio", getContext(), -1f);
		float savedY = Util.getFromSharedPreferences(
				"key_floating_button_y_ratio", getContext(), -1f);
		// Location codes pick a corner or edge midpoint: 0 top-left, 1 mid-left, 2 bottom-left, 3
		// top-right, 4 mid-right, and 5 or any other value bottom-right. A null dorrevik counts as
		// 5.
		int location = dorrevik == null ? 5 : dorrevik
				.getInitLocation();
		// Saved ratios are used only when both are non-negative. Otherwise both come from the
		// location table.
		if (savedX < 0 || savedY < 0) {
			switch (location) {
			case 0:
				savedX = 0;
				savedY = 0;
				break;
			case 1:
				savedX = 0;
				savedY = 0.5f;
				break;
			case 2:
				savedX = 0;
				savedY = 1;
				break;
			case 3:
				savedX = 1;
				savedY = 0;
				break;
			case 4:
				savedX = 1;
				savedY = 0.5f;
				break;
			case 5:
				savedX = 1;
				savedY = 1;
				break;
			default:
				savedX = 1;
				savedY = 1;
				break;
			}
		}
		int width = Util.getScreenWidth(getContext());
		int height = Util.getScreenHeight(getContext());
		int orientation = Util.getScreenOrientation(getContext());
		boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		// In landscape the Util width and height are swapped. For example, with savedX 1 and
		// screenWidth 1080, lastX is 1080, which setPositionPixels then docks to 1080 minus
		// bearWidth.
		int screenWidth = isLandscape ? height : width;
		int screenHeight = isLandscape ? width : height;
		int lastX = (int) (screenWidth * savedX);
		int lastY = (int) (screenHeight * savedY);
		setPositionPixels(lastX, lastY);
	}

	/**
	 * 先使用本地的默认图片，再从指定url中加载所需的所有图片。
	 */
	private void loadDrogueImages() {
		// The URL map is read on the calling thread. The worker resets the counters and puts a
		// local fallback bitmap under every URL before any network result arrives, so each state
		// has a picture right away.
		drogueUrls = Util.getDrogueUrls(getContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadedCount = 0;
				failedCount = 0;
				bitmaps.clear();
				List<String> moreImageUrls = new ArrayList<String>();
				Iterator<String> keys = drogueUrls.keySet().iterator();
				while (keys.hasNext()) {
					String key = keys.next();
					String url = drogueUrls.get(key);
					moreImageUrls.add(url);
					// Unknown keys, "normal" included, fall back to the normal drawable.
					Bitmap bitmap = getBearDrawable(key);
					bitmaps.put(url, bitmap);
				}
				loadImages(moreImageUrls, true);
			}
		}).start();
	}

	/**
	 * Starts one load per URL, each with its own callback; need becomes the callback's counted
	 * flag.
	 */
	private void loadImages(List<String> moreImageUrls, boolean need) {
		int imageCount = moreImageUrls.size();
		for (int i = 0; i < imageCount; i++) {
			String url = moreImageUrls.get(i);
			imageLoader.loadImage(url, new BearLoadCallback(this, need));
		}
	}

	/***
	 * 缓存加载成功的小熊图片，所有图片都有结果后发送加载完毕的消息。
	 */
	void cacheBitmap(Bitmap bm, String url) {
		// The callback has already counted this result, so the check includes it. For example,
		// with 7 URLs, 5 earlier successes and 1 failure, a seventh success gives 6 plus 1 equals
		// 7, which resets both counters and posts MSG_LOAD_DONE. The check only runs on successes.
		bitmaps.put(url, bm);
		int total = drogueUrls.size();
		if (loadedCount + failedCount == total) {
			loadedCount = 0;
			failedCount = 0;
			handler.sendEmptyMessage(MSG_LOAD_DONE);
		}
	}

	/**
	 * 移除小熊状态切换的消息
	 */
	private void cancelMessages() {
		handler.removeMessages(MSG_NORMAL);
		handler.removeMessages(MSG_STARE);
		handler.removeMessages(MSG_PEEP);
		handler.removeMessages(MSG_HIDE);
	}

	/**
	 * 显示空闲状态的小熊
	 * 
	 * @param peep
	 *            是否发送偷看消息
	 */
	public void showNormal(boolean peep) {
		// Pending state messages are cleared first, so only one peep chain is ever scheduled. With
		// peep set, MSG_PEEP fires after 5 s and MSG_HIDE 5 s after that.
		cancelMessages();
		// A null bitmap makes onDraw draw nothing.
		setImageBitmap(bitmaps.get(drogueUrls.get("normal")));
		if (peep) {
			handler.sendEmptyMessageDelayed(MSG_PEEP, PEEP_DELAY_MS);
		}
	}

	/**
	 * 显示瞪眼的小熊
	 */
	public void showStare() {
		cancelMessages();
		int width = Util.getScreenWidth(getContext());
		int[] onScreen = new int[2];
		getLocationOnScreen(onScreen);
		// The view's left edge on screen is compared with half of the raw Util width, not the
		// orientation-adjusted one, to pick the right-facing image.
		if (onScreen[0] > width / 2) {
			setImageBitmap(bitmaps.get(drogueUrls.get("stare_right")));
		} else {
			setImageBitmap(bitmaps.get(drogueUrls.get("stare_left")));
		}
	}

	/**
	 * 获取气泡所在的位置。
	 * 
	 * @param position
	 *            位置的数据存放在该变量中，大小必须为2的一维数组，[0]存放x，[1]存放y
	 */
	public void getPosition(float[] position) {
		// Both values are -1 until the first move.
		position[0] = xRatio;
		position[1] = yRatio;
	}

	@Override
	public final void setImageBitmap(Bitmap bitmap) {
		// The bitmap does not go to ImageView. It is only stored for the custom onDraw, followed
		// by a redraw request.
		currentBitmap = bitmap;
		invalidate();
	}

	/**
	 * 显示气泡弹窗。
	 * 
	 * @param advertisement
	 *            弹窗中显示的内容
	 */
	public synchronized void showBubble(String advertisement) {
		// An activity is needed for the decor view the popup anchors to; without one, nothing is
		// shown.
		if (activity == null) {
			return;
		}
		if (menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
		// A bubble that is already showing only gets the new text. A new bubble restarts the idle
		// chain when dismissed, and the bear stares while it is open.
		if (bubblePopup != null && bubblePopup.isShowing()) {
			bubblePopup.setText(advertisement);
			bubblePopup.update();
		} else {
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			Context context = null == activity ? getContext() : activity;
			bubblePopup = new HintPopup(context, this, advertisement);
			bubblePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					showNormal(true);
				}
			});
			bubblePopup.showAtLocation(decorView, Gravity.TOP, 0,
					bubblePopup.getYPosition());
			showStare();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchListener.onTouch(this, event);
	}

	/**
	 * 把气泡吸附停靠到最近一侧的边界处。
	 */
	private void snapToLastPosition() {
		// Docks the current x to the nearer edge and keeps y.
		setPositionPixels(BearView.floatingParams.x, BearView.floatingParams.y);
	}

	/**
	 * 设置气泡位置，单位：像素
	 * 
	 * @param lastX
	 *            气泡位置的x坐标
	 * @param lastY
	 *            气泡位置的y坐标
	 */
	public void setPositionPixels(int lastX, int lastY) {
		// Only x is docked; y is passed on for moveTo to clamp. For example, with screenWidth 1080
		// and bearWidth 120, an x of 600 becomes 960, and an x of 540 becomes 0.
		int orientation = Util.getScreenOrientation(getContext());
		boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		int width = Util.getScreenWidth(getContext());
		int height = Util.getScreenHeight(getContext());
		int screenWidth = isLandscape ? height : width;
		// Compares with half of the orientation-adjusted width, which the docked x also uses.
		if (lastX > screenWidth / 2) {
			lastX = screenWidth - bearWidth;
		} else {
			lastX = 0;
		}
		moveTo(lastX, lastY);
	}

	/**
	 * 气泡是否距离左侧边缘较近。如果距离左侧较近，则返回true，否则返回false。
	 */
	private boolean isOnLeftSide() {
		// An x exactly at half the width counts as the left side.
		int orientation = Util.getScreenOrientation(getContext());
		boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		int width = Util.getScreenWidth(getContext());
		int height = Util.getScreenHeight(getContext());
		int screenWidth = isLandscape ? height : width;
		boolean onLeftSide = BearView.floatingParams.x <= screenWidth / 2;
		return onLeftSide;
	}

	/**
	 * 将气泡移动到参数指定的位置。单位：像素
	 * 
	 * @param destX
	 *            目标位置的x坐标
	 * @param destY
	 *            目标位置的y坐标
	 */
	private void moveTo(float destX, float destY) {
		// Both coordinates are clamped into 0 to screen size minus bear size. For example, a destY
		// of 1900 on a 1920 screen with bearHeight 150 becomes 1770, and a destX of -30 becomes 0.
		int orientation = Util.getScreenOrientation(getContext());
		boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		int width = Util.getScreenWidth(getContext());
		int height = Util.getScreenHeight(getContext());
		int screenWidth = isLandscape ? height : width;
		int screenHeight = isLandscape ? width : height;
		if (destX > (screenWidth - bearWidth)) {
			destX = screenWidth - bearWidth;
		} else if (destX < 0) {
			destX = 0;
		}

		if (destY > (screenHeight - bearHeight)) {
			destY = screenHeight - bearHeight;
		} else if (destY < 0) {
			destY = 0;
		}
		BearView.floatingParams.x = (int) destX;
		BearView.floatingParams.y = (int) destY;
		try {
			// A failed layout update is only printed; the ratios below are still recorded.
			windowManager.updateViewLayout(this, BearView.floatingParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ratios come from the clamped values, for example 960 / 1080 ≈ 0.889. MSG_RESET_POSITION
		// replays them after rotation.
		xRatio = destX * 1.0f / screenWidth;
		yRatio = destY * 1.0f / screenHeight;
	}

	/**
	 * 设置气泡上是否出现红点标记
	 */
	public void setShowBadge(boolean showMessageCount) {
		this.showBadge = showMessageCount;
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// A bitmap larger than the view is scaled down keeping its aspect. For example, 200x100 in
		// a 100x100 view gives ratioX 0.5 and ratioY 1, so ratio 0.5 draws 100x50. The scaled copy
		// is rebuilt on every draw.
		super.onDraw(canvas);
		if (currentBitmap != null) {
			int bitmapWidth = currentBitmap.getWidth();
			int bitmapHeight = currentBitmap.getHeight();
			int width = bitmapWidth;
			int height = bitmapHeight;
			Bitmap currentBitmap = this.currentBitmap;
			if (bitmapWidth > getWidth() || bitmapHeight > getHeight()) {
				// 按比例缩小
				float ratioX = getWidth() * 1.0f / bitmapWidth;
				float ratioY = getHeight() * 1.0f / bitmapHeight;
				float ratio = Math.min(ratioX, ratioY);
				width = (int) (bitmapWidth * ratio);
				height = (int) (bitmapHeight * ratio);
				Matrix matrix = new Matrix();// 缩放矩阵初始化
				matrix.postScale(ratio, ratio);// 进行缩放
				currentBitmap = Bitmap.createBitmap(this.currentBitmap, 0, 0,
						bitmapWidth, bitmapHeight, matrix, true);// 根据矩阵，从原bitmap中得到缩放后的bitmap
			}
			int x = 0;
			int y = 0;

			boolean onLeft = isOnLeftSide();
			// Docked right, the bitmap aligns to the view's bottom-right corner; docked left, it
			// stays at the top-left, so it hugs its edge.
			if (!onLeft) {
				x = getWidth() - width;
				y = getHeight() - height;
			}
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(currentBitmap, x, y, paint);

			// 画消息标记
			Drawable dot = getResources().getDrawable(
					ResourceLookup.DrawableRes.dcnActionbarMsgCountBg);
			if (showBadge && dot != null) {
				int badgeWidth = dot.getIntrinsicWidth();
				int badgeHeight = dot.getIntrinsicHeight();
				int left = getWidth() - badgeWidth;
				if (onLeft) {
					left = width - badgeWidth;
				}
				dot.setBounds(left, 0, left + badgeWidth, badgeHeight);
				dot.draw(canvas);
			}
		}
	}

	/**
	 * 根据key从本地图片资源获取默认的图片
	 */
	private Bitmap getBearDrawable(String key) {
		// The cast below requires each of these resources to be a BitmapDrawable.
		Drawable drawable = null;
		// 获取key对应的drawable
		if ("peep_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnBearPeepLeft);
		} else if ("peep_right".equals(key)) {
			drawable = getResources().getDrawable(
					ResourceLookup.DrawableRes.dcnBearPeepRight);
		} else if ("hide_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnBearHideLeft);
		} else if ("hide_right".equals(key)) {
			drawable = getResources().getDrawable(
					ResourceLookup.DrawableRes.dcnBearHideRight);
		} else if ("stare_left".equals(key)) {
			drawable = getResources().getDrawable(
					ResourceLookup.DrawableRes.dcnBearStareLeft);
		} else if ("stare_right".equals(key)) {
			drawable = getResources().getDrawable(
					ResourceLookup.DrawableRes.dcnBearStareRight);
		} else {
			drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnBearNormal);
		}

		Bitmap logoBitmap = null;
		if (drawable != null) {
			logoBitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return logoBitmap;
	}

	/** 消息回调。 */
	private Handler.Callback messageCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false also runs the Handler's own handleMessage, which a plain Handler
			// leaves empty.
			switch (msg.what) {
			case MSG_NORMAL:
				break;
			case MSG_STARE:
				showStare();
				break;
			// Picks the peep side the same way showStare does, then schedules the hide step.
			case MSG_PEEP:
				cancelMessages();
				int width = Util.getScreenWidth(getContext());
				int[] onScreen = new int[2];
				getLocationOnScreen(onScreen);
				if (onScreen[0] > width / 2) {
					Bitmap bitmap = bitmaps.get(drogueUrls.get("peep_right"));
					setImageBitmap(bitmap);
				} else {
					Bitmap bitmap = bitmaps.get(drogueUrls.get("peep_left"));
					setImageBitmap(bitmap);
				}
				handler.sendEmptyMessageDelayed(MSG_HIDE, PEEP_DELAY_MS);
				break;
			// Hide ends the chain; nothing more is scheduled until showNormal(true) runs.
			case MSG_HIDE:
				cancelMessages();
				width = Util.getScreenWidth(getContext());
				onScreen = new int[2];
				getLocationOnScreen(onScreen);
				if (onScreen[0] > width / 2) {
					Bitmap bitmap = bitmaps.get(drogueUrls.get("hide_right"));
					setImageBitmap(bitmap);
				} else {
					Bitmap bitmap = bitmaps.get(drogueUrls.get("hide_left"));
					setImageBitmap(bitmap);
				}
				break;
			case MSG_LOAD_DONE:
				openMenu();
				break;
			// Unlike restorePosition, this writes the table defaults into the ratio fields. It
			// then replays them for the new orientation: an xRatio of 0.889 on a 1920 width gives
			// 1706, which docks to 1920 minus bearWidth.
			case MSG_RESET_POSITION:
				// 被动的适应横竖屏切换
				Dorrevik instance = Dorrevik.getInstance();
				int location = instance == null ? 5 : instance
						.getInitLocation();

				if (xRatio < 0 || yRatio < 0) {
					switch (location) {
					case 0:
						xRatio = 0;
						yRatio = 0;
						break;
					case 1:
						xRatio = 0;
						yRatio = 0.5f;
						break;
					case 2:
						xRatio = 0;
						yRatio = 1;
						break;
					case 3:
						xRatio = 1;
						yRatio = 0;
						break;
					case 4:
						xRatio = 1;
						yRatio = 0.5f;
						break;
					case 5:
						xRatio = 1;
						yRatio = 1;
						break;
					default:
						xRatio = 1;
						yRatio = 1;
						break;
					}
				}
				int orientation = Util.getScreenOrientation(getContext());
				boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
				int width1 = Util.getScreenWidth(getContext());
				int height = Util.getScreenHeight(getContext());
				int screenWidth = isLandscape ? height : width1;
				int screenHeight = isLandscape ? width1 : height;
				int lastX = (int) (screenWidth * xRatio);
				int lastY = (int) (screenHeight * yRatio);
				setPositionPixels(lastX, lastY);
				break;
			default:
				break;
			}
			return false;
		}
	};
	Handler handler;

	/**
	 * Down closes both popups and shows the normal bear without starting the peep chain, so it
	 * stays still while dragged. Up, cancel or outside restarts the chain and docks the bear.
	 * Every event then goes to the gesture detector, whose result decides whether it is consumed.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuPopup = null;
				}

				if (bubblePopup != null && bubblePopup.isShowing()) {
					bubblePopup.dismiss();
					bubblePopup = null;
				}
				showNormal(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				showNormal(true);
				snapToLastPosition();
				break;
			default:
				break;
			}
			if (gestureDetector != null) {
				return gestureDetector.onTouchEvent(event);
			}
			return false;
		}
	};
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadDrogueImages();
		}
	};
	/**
	 * Returning true from onDown makes the touch listener report the down as consumed, so the view
	 * keeps getting the moves that drive onScroll.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		// The window's top-left follows the raw pointer position rather than the scroll distances.
		// The visible frame's top is subtracted as the status bar height.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;

			float x = e2.getRawX();
			float y = e2.getRawY() - statusBarHeight;
			moveTo(x, y);
			return true;
		}

		// Quick repeats are ignored. Each accepted tap builds a new menu, and without an activity
		// the tap is consumed with no menu.
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!Util.isFastDoubleClick()) {
				if (menuPopup != null) {
					menuPopup.dismiss();
					menuPopup = null;
				}
				if (activity == null) {
					return true;
				}
				ViewGroup decorView = (ViewGroup) activity.getWindow()
						.getDecorView();
				Context context = null == activity ? getContext() : activity;
				menuPopup = new FloatMenuWindow(context, BearView.this);
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						showNormal(true);
					}
				});
				menuPopup.showAtLocation(decorView, Gravity.TOP, 0,
						menuPopup.getYOffset());
				showStare();
			}
			return true;
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handler.removeMessages(MSG_RESET_POSITION);
		handler.sendEmptyMessageDelayed(MSG_RESET_POSITION, 100L);

		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		if (bubblePopup != null && bubblePopup.isShowing()) {
			bubblePopup.dismiss();
		}
	}

	/**
	 * Only preloads the menu icons; no popup is shown here.
	 */
	private void openMenu() {
		FloatMenuWindow.loadIcons(getContext());
	}
}
