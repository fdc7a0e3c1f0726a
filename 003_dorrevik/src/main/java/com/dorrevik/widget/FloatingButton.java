/*
 * Runs a draggable overlay button in its own WindowManager window, whose picture follows a timed
 * state cycle and a server status flag. addToWindow adds the view and places it from saved or
 * configured screen ratios; drags move the window through updatePosition, and release snaps it to
 * the nearer side through moveToEdge. A Handler drives the pictures: showNormalImage schedules a
 * peep after five seconds, and the peep schedules a half-hidden picture five seconds later, while
 * touches and popups clear those messages. Pictures are first filled from bundled drawables on a
 * worker thread, then replaced by asynchronously loaded images keyed by url. Taps open a popup
 * menu or, with server status on, a message or error dialog that can restart the process.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.UrlBuilder;
import com.dorrevik.dialog.CommonDialog;
import com.dorrevik.util.ActivityStack;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.dorrevik.util.WindowObserver;
import com.dorrevik.util.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FloatingButton extends ImageView {

	/**
	 * Delay, in milliseconds, between normal and peep and between peep and hide; with 5000 a
	 * released button peeps after 5 s and hides 5 s later.
	 */
	private static final int HIDE_DELAY_MS = 5000;
	/**
	 * Handler message codes; clearMessages removes codes 0 to 3 by their literal values, so
	 * renumbering these also means changing clearMessages.
	 */
	private static final int MSG_IDLE = 0;
	private static final int MSG_STARE = 1;
	private static final int MSG_PEEP = 2;
	private static final int MSG_HIDE = 3;
	/**
	 * Kept outside the 0 to 3 range that clearMessages removes, so a pending reposition after a
	 * configuration change survives picture changes.
	 */
	private static final int MSG_INIT_POSITION = 5;
	/**
	 * Shared preferences key for the text shown when a tap arrives while server status is enabled
	 * and the server is ok.
	 */
	public static final String RESUME_MESSAGE_KEY = "SERVER_RESUME_MESSAGE";

	/**
	 * Static, so every instance reads and writes the same layout parameters; x and y here are the
	 * live window position.
	 */
	private static WindowManager.LayoutParams windowParams = null;
	private WindowManager windowManager;
	private AsyncImageLoader imageLoader;
	/**
	 * Static counters shared by all instances; onImageLoaded compares their sum with the url count
	 * and resets both to zero once they match.
	 */
	static int successCount = 0;
	static int failureCount = 0;
	private Handler handler;
	private Bitmap currentBitmap;

	/**
	 * Maps a state key such as "normal" or "peep_left" to an image url; pictures are looked up in
	 * two steps, key to url, then url to bitmap.
	 */
	HashMap<String, String> urls;
	/**
	 * Keyed by url, not by state key, so two keys with the same url share one bitmap and the later
	 * one stored wins.
	 */
	HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private GestureDetectorCompat gestureDetector;
	private FloatWindow dragHelper;

	private int buttonWidth = 0;
	private int buttonHeight = 0;
	/**
	 * Position as fractions of screen width and height; -1 means not placed yet, and
	 * updatePosition rewrites both on every move.
	 */
	private float ratioX = -1.0f;
	private float ratioY = -1.0f;

	private boolean pressed = false;
	private boolean hovering = false;

	private int state = MSG_IDLE;
	private int maxSize = 200;
	/**
	 * When true, onDraw paints the small hint dot over the picture.
	 */
	private boolean showHint;

	private HintPopup bubblePopup;
	private PeepPopup peepPopup;

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		// Returning true on down lets the detector see the rest of the gesture, so scroll and tap
		// callbacks can fire.
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Consumes flings without moving the window; the final snap happens on ACTION_UP in
			// touchListener.
			return true;
		}

		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {

			// convert the raw y to window coordinates by removing the status bar
			Rect frame = new Rect();
			// The visible frame's top is the status bar height; subtracting it converts the
			// screen-based raw y into the window's y, since the window is placed from the
			// top-left.
			getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			float windowY = e2.getRawY() - statusBarHeight;

			updatePosition(e2.getRawX(), windowY);

			// show the drag helper once the drag passes its threshold
			if (Math.abs((int) (e2.getRawX() - e1.getRawX())) >= dragHelper.edgeMargin
					|| Math.abs((int) (e2.getRawY() - e1.getRawY())) >= dragHelper.edgeMargin) {
				dragHelper.show();
				setHovering(true);
			}

			// The helper receives the point half a button size right and down of the finger;
			// buttonWidth / 2 is integer division, so 151 gives 75.
			final float floatingButtonCenterX = e2.getRawX() + buttonWidth / 2;
			final float floatingButtonCenterY = e2.getRawY() + buttonHeight / 2;
			dragHelper.onTouch(floatingButtonCenterX, floatingButtonCenterY);

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps that Util.isFastDoubleClick rejects are ignored entirely, including the stare
			// picture below.
			if (!Util.isFastDoubleClick()) {

				if (UrlBuilder.isServerStatusEnabled()) {
					if (activity == null)
						return true;
					if (UrlBuilder.isServerOk()) {
						// Prefers the stored text and falls back to the string resource when the
						// stored value is null or empty.
						String SERVER_RESUME_MESSAGE = Util.getFromSharedPreferences(RESUME_MESSAGE_KEY, activity, null);
						if (TextUtils.isEmpty(SERVER_RESUME_MESSAGE)) {
							SERVER_RESUME_MESSAGE = activity.getString(ResourceIds.Strings.serverResumeMessage);
						}
						showMessageDialog(SERVER_RESUME_MESSAGE);
					} else {
						// Only one dialog is kept in the field; any showing one is dismissed
						// before it is replaced.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = new CommonDialog(activity);
						dialog.setTitleText(activity.getString(ResourceIds.Strings.serverErrorTitle));
						dialog.setMessageText(activity.getString(ResourceIds.Strings.serverErrorMessage));
						dialog.setIconResource(ResourceIds.Drawables.serverErrorIcon);
						dialog.getMessageView().setTextColor(Color.parseColor("#FF7800"));

						// Here the first button restarts and the second cancels, the reverse of
						// the order used in showMessageDialog.
						dialog.setButtons(activity.getString(ResourceIds.Strings.serverErrorRestart), activity.getString(ResourceIds.Strings.serverErrorCancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										restartApp();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// dismiss and show button
										showNormalImage(true);
										dialog.dismiss();
									}
								});
						dialog.show();

					}
				} else {
					dismissMenu();

					if (activity == null)
						return true;

					// The popup is anchored to the activity's decor view at the top, offset by the
					// popup's own y value.
					ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
					Context context = activity == null ? getContext() : activity;
					peepPopup = new PeepPopup(context, FloatingButton.this);

					peepPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							// dismiss and show button
							showNormalImage(true);
						}
					});
					peepPopup.showAtLocation(decor, Gravity.TOP, 0, peepPopup.getYOffset());
				}
				// Runs after either branch, so the button shows its stare picture while the dialog
				// or popup is open.
				showStareImage();
			}
			return true;
		}
	};
	private CommonDialog dialog;
	private Dorrevik dorrevik;
	private Activity activity;
	private WindowObserver windowObserver;
	/**
	 * A login success broadcast reloads the url map and all pictures, so a new map takes effect
	 * without re-adding the view.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadDrogueImages();
		}
	};
	private Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_STARE:
					showStareImage();
					break;
				case MSG_PEEP: {
					// Clears pending state messages first so an older peep or hide cannot fire
					// after this one.
					clearMessages();
					if (!UrlBuilder.isServerStatusEnabled()) {
						// The peep picture faces the side of the screen the button sits on; a left
						// x above half the width counts as the right side.
						int screenWidth = Util.getScreenWidth(getContext());
						int[] locations = new int[2];
						getLocationOnScreen(locations);
						if (locations[0] > screenWidth / 2) {
							setImageBitmap(bitmaps.get(urls.get("peep_right")));
						} else {
							setImageBitmap(bitmaps.get(urls.get("peep_left")));
						}
						handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
					} else {
						// With server status on there is no peep picture, so the hide picture
						// follows after 1 ms.
						handler.sendEmptyMessageDelayed(MSG_HIDE, 1);
					}
					// in landscape with a hidden navigation bar, hide the button on the right side
					if (isNavigationHidden() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						int[] locations = new int[2];
						getLocationOnScreen(locations);
						int screenWidth = Util.getScreenWidth(getContext());
						if (locations[0] > screenWidth / 2) {
							setVisibility(View.GONE);
						}
					}
					break;
				}
				case MSG_HIDE:
					clearMessages();
					// Chooses the half-hidden picture by side, and by server state when that is
					// enabled; e.g. on a 1080 px wide screen a left x of 930 picks the right
					// variant.
					int screenWidth = Util.getScreenWidth(getContext());
					int[] locations = new int[2];
					getLocationOnScreen(locations);
					if (locations[0] > screenWidth / 2) {
						// show right
						Bitmap bitmap;
						if (UrlBuilder.isServerStatusEnabled()) {
							if (UrlBuilder.isServerOk()) {
								bitmap = bitmaps.get(urls.get("server_ok_hide_right"));
							} else {
								bitmap = bitmaps.get(urls.get("server_error_hide_right"));
							}
						} else {
							bitmap = bitmaps.get(urls.get("hide_right"));
						}
						setImageBitmap(bitmap);
					} else {
						//show left
						Bitmap bitmap;
						if (UrlBuilder.isServerStatusEnabled()) {
							if (UrlBuilder.isServerOk()) {
								bitmap = bitmaps.get(urls.get("server_ok_hide_left"));
							} else {
								bitmap = bitmaps.get(urls.get("server_error_hide_left"));
							}
						} else {
							bitmap = bitmaps.get(urls.get("hide_left"));
						}
						setImageBitmap(bitmap);
					}
					break;
				case MSG_INIT_POSITION:
					// Falls back to 5, the bottom-right corner, when no instance is available.
					int initLocation = 5;
					Dorrevik dorrevik = Dorrevik.getInstance();
					if (dorrevik != null) {
						initLocation = dorrevik.getInitLocation();
					}
					// Existing ratios are kept, so after rotation the button returns to the same
					// fraction of the new screen size; the table applies only before any
					// placement.
					if ((ratioX < 0) || (ratioY < 0)) {
						switch (initLocation) {
							// Codes 0 to 2 are the left edge at top, middle and bottom; 3 to 5 are
							// the right edge at the same heights; any other value acts like 5.
							case 0:
								ratioX = 0f;
								ratioY = 0f;
								break;
							case 1:
								ratioX = 0f;
								ratioY = 0.5f;
								break;
							case 2:
								ratioX = 0f;
								ratioY = 1f;
								break;
							case 3:
								ratioX = 1f;
								ratioY = 0f;
								break;
							case 4:
								ratioX = 1f;
								ratioY = 0.5f;
								break;
							case 5:
								ratioX = 1f;
								ratioY = 1f;
								break;
							default:
								ratioX = 1f;
								ratioY = 1f;
								break;
						}

					}
					screenWidth = Util.getScreenWidth(getContext());
					int screenHeight = Util.getScreenHeight(getContext());
					// For example ratioX 0.861 on a new width of 1920 gives 1653, which moveToEdge
					// then snaps to the right edge.
					int initX = (int) (ratioX * screenWidth);
					int initY = (int) (ratioY * screenHeight);
					moveToEdge(initX, initY);
					break;
			}
			return false;
		}

	};

	public void setHovering(boolean hovering) {
		// Returning on no change avoids clearing pending messages and redrawing on every scroll
		// event.
		if (this.hovering == hovering) {
			return;
		} else {
			this.hovering = hovering;
		}
		clearMessages();
		Bitmap bitmap;
		// Server status takes priority: while it is on, hovering shows the server picture and
		// leaves the pressed flag as it was.
		if (UrlBuilder.isServerStatusEnabled()) {
			if (UrlBuilder.isServerOk()) {
				bitmap = bitmaps.get(urls.get("server_ok_normal"));
			} else {
				bitmap = bitmaps.get(urls.get("server_error_normal"));
			}
		} else if (hovering) {
			pressed = true;
			bitmap = pressedBitmap;
		} else {
			pressed = false;
			bitmap = bitmaps.get(urls.get("normal"));
		}
		setImageBitmap(bitmap);
	}

	private boolean isNavigationHidden() {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// Masks bit 2 of the decor view's system UI flags and compares it with
			// SYSTEM_UI_FLAG_HIDE_NAVIGATION; with no attached activity it reports false.
			return activity != null && (activity.getWindow().getDecorView().getSystemUiVisibility() & 2) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			return false;
		}
	}

	/**
	 * Must run before taps, bubbles or dialogs are used, since those read activity and return
	 * early or fail without it.
	 */
	public void attachActivity(Activity newActivity) {
		activity = newActivity;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// Replaces any visibility listener already set on this decor view, because a view
			// holds only one.
			activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {

					// Hides the button when the navigation bar is hidden in landscape and the
					// button is on the right half, and shows it again whenever the bar comes back.
					if (isNavigationHidden()) {
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
							int[] locations = new int[2];
							getLocationOnScreen(locations);
							int screenWidth = Util.getScreenWidth(getContext());
							if (locations[0] > screenWidth / 2) {
								setVisibility(View.GONE);
							}
						}
					} else {
						setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	private int getNavigationBarSize() {
		Context context = getContext();
		Resources resources = context.getResources();
		int orientation = resources.getConfiguration().orientation;
		int resourceId;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Looks up the platform dimension by name, using the bar's width in landscape and its
			// height otherwise.
			resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
		} else {
			resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		}
		return resources.getDimensionPixelSize(resourceId);
	}

	public FloatingButton(Context context, Dorrevik dorrevik) {
		super(context);
		this.dorrevik = dorrevik;
		// initLayout runs first and sets the window parameters, handler and touch listener before
		// the drag helper exists.
		initLayout();
		dragHelper = new FloatWindow(getContext(), new FloatWindow.OnCloseListener() {
			@Override
			public void onClose() {
				// Closing through the drag helper shows the one-time hint dialog, then hides the
				// button.
				showHintDialog();
				setVisibility(View.GONE);
			}
		});
		pressedBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.Drawables.floatingButtonPressed);
	}

	public Activity getActivity() {
		return activity;
	}

	private void restartApp() {
		try {
			// Turning server status off first means the relaunched app starts in normal mode.
			UrlBuilder.setServerStatusEnabled(false);

			Intent intent = null;

			ActivityStack.finishAll();
			PackageManager pm = activity.getPackageManager();
			intent = pm.getLaunchIntentForPackage(activity.getPackageName());
			// CLEAR_TOP with CLEAR_TASK makes the relaunch start a fresh task instead of stacking
			// on old activities.
			int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
			intent.addFlags(flag);

			PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// relaunch the app shortly after the process exits
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, restartIntent);
			System.exit(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an attached activity; the first button closes the dialog and the second restarts the
	 * process.
	 */
	public void showMessageDialog(String message) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new CommonDialog(activity);
		dialog.setTitleText(activity.getString(ResourceIds.Strings.messageDialogTitle));
		dialog.setMessageText(message);
		dialog.setIconResource(ResourceIds.Drawables.messageDialogIcon);

		dialog.setButtons(activity.getString(ResourceIds.Strings.messageDialogCancel), activity.getString(ResourceIds.Strings.messageDialogRestart), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				restartApp();
			}
		});
		dialog.show();
	}

	public static WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	/**
	 * windowParams is static, so every instance shares, and overwrites, the same layout
	 * parameters. API 26+ uses an overlay window, API 19+ a toast window; older versions use a system
	 * alert window.
	 */
	private void initLayout() {
		windowParams = new WindowManager.LayoutParams();
		// Uses the application context's window manager so the overlay is not tied to one
		// activity's window.
		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		buttonWidth = getResources().getDimensionPixelSize(ResourceIds.Dimens.floatingButtonWidth);
		buttonHeight = getResources().getDimensionPixelSize(ResourceIds.Dimens.floatingButtonHeight);
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else if (android.os.Build.VERSION.SDK_INT >= 19) {
			windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		// Not focusable and not touch modal: the overlay takes touches only inside its own bounds,
		// and keys and outside touches still reach the app below.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.width = buttonWidth;
		windowParams.height = buttonHeight;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
		handler = new Handler(handlerCallback);
		imageLoader = new AsyncImageLoader(getContext());
		// Starts image loading at construction, so pictures may still be empty until the worker
		// thread posts its results.
		loadDrogueImages();
		setOnTouchListener(touchListener);
	}

	/**
	 * Undoes addToWindow; the steps share one try block, so an exception in an earlier step skips
	 * the later ones.
	 */
	public void detach() {
		try {
			windowManager.removeView(this);
			clearMessages();
			getContext().getApplicationContext().unregisterReceiver(loginReceiver);
			windowObserver.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addToWindow() {
		try {
			// The view is added before positioning, because updatePosition calls updateViewLayout,
			// which works only on a view the window manager holds.
			windowManager.addView(this, windowParams);
			setInitialPosition();
			getContext().getApplicationContext().registerReceiver(loginReceiver, new IntentFilter("ACTION_LOGIN_SUCCESS"));

			// Each window change flips visibility: a visible button shows the one-time hint and
			// hides, a hidden one reappears.
			windowObserver = new WindowObserver(getContext(), new WindowObserver.WindowListener() {
				@Override
				public void onChange() {
					if (getVisibility() == View.VISIBLE) {
						showHintDialog();
						setVisibility(View.GONE);
					} else {
						setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void setInitialPosition() {
		// Runs once per instance: after any placement updatePosition has set both ratios, so later
		// calls return here.
		if (ratioX >= 0 || ratioY >= 0) {
			return;
		}
		// Saved ratios default to -1; if either is missing the configured location code is used
		// instead.
		final float lastRatioX = Util.getFromSharedPreferences("key_floating_button_x_ratio", getContext(), -1f);
		final float lastRatioY = Util.getFromSharedPreferences("key_floating_button_y_ratio", getContext(), -1f);
		int initLocation = 5;
		if (dorrevik != null) {
			initLocation = dorrevik.getInitLocation();
		}
		float xRatio = 1;
		float yRatio = 1;
		if ((lastRatioX < 0) || (lastRatioY < 0)) {
			switch (initLocation) {
				case 0:
					xRatio = 0f;
					yRatio = 0f;
					break;
				case 1:
					xRatio = 0f;
					yRatio = 0.5f;
					break;
				case 2:
					xRatio = 0f;
					yRatio = 1f;
					break;
				case 3:
					xRatio = 1f;
					yRatio = 0f;
					break;
				case 4:
					xRatio = 1f;
					yRatio = 0.5f;
					break;
				case 5:
					xRatio = 1f;
					yRatio = 1f;
					break;
				default:
					xRatio = 1f;
					yRatio = 1f;
					break;
			}
		} else {
			xRatio = lastRatioX;
			yRatio = lastRatioY;
		}

		int screenWidth = Util.getScreenWidth(getContext());
		int screenHeight = Util.getScreenHeight(getContext());
		// For example ratios 1 and 0.5 on a 1080 by 1920 screen give 1080 and 960; moveToEdge then
		// clamps x to the right edge.
		int initX = (int) (xRatio * screenWidth);
		int initY = (int) (yRatio * screenHeight);
		moveToEdge(initX, initY);
	}

	/**
	 * Two-stage load: bundled drawables fill every state at once, then remote images replace them
	 * as they arrive.
	 */
	private void loadDrogueImages() {
		urls = Util.getDrogueUrls(getContext());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HashMap<String, Bitmap> loaded = new HashMap<String, Bitmap>();
				final List<String> toLoadUrls = new ArrayList<String>();
				// Runs on a worker thread; the map is filled off the handler and swapped in as one
				// object, so readers never see a half-filled map.
				for (String key: urls.keySet()) {
					final String url = urls.get(key);
					toLoadUrls.add(url);
					Bitmap bitmap = loadBitmapForKey(key);
					loaded.put(url, bitmap);
				}
				// Posted to the handler so the swap and the counter reset happen on the handler's
				// thread, before any remote load starts.
				handler.post(new Runnable() {
					@Override
					public void run() {
						successCount = 0;
						failureCount = 0;
						bitmaps = loaded;
						loadImages(toLoadUrls, true);
					}
				});
			}
		}).start();

	}

	private void loadImages(final List<String> urls, boolean needCache) {
		final int size = urls.size();
		for (int i = 0; i < size; i++) {
			// Each url gets its own listener that calls back into onImageLoaded on this view.
			imageLoader.loadImage(urls.get(i), true, new ImageLoadListener(FloatingButton.this, needCache));
		}
	}

	void onImageLoaded(Bitmap bitmap, String url) {
		// A null result keeps the bundled bitmap already stored for that url.
		if (bitmap != null) {
			bitmaps.put(url, bitmap);
		}
		int allCount = urls.size();
		// Completion is detected by count: when success plus failure equals the url count, the
		// tips are refreshed once and the counters reset.
		if (successCount + failureCount == allCount) {
			successCount = 0;
			failureCount = 0;
			//count complete,update tips
			updateTip();
		}
	}

	private void clearMessages() {
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
	}

	/**
	 * With true, the peep and hide cycle restarts after HIDE_DELAY_MS; with false, as on touch
	 * down, the picture stays normal until later input.
	 */
	public void showNormalImage(boolean showEvenReachedEdge) {
		clearMessages();
		Bitmap bitmap;
		if (UrlBuilder.isServerStatusEnabled()) {
			if (UrlBuilder.isServerOk()) {
				bitmap = bitmaps.get(urls.get("server_ok_normal"));
			} else {
				bitmap = bitmaps.get(urls.get("server_error_normal"));
			}
		} else {
			bitmap = bitmaps.get(urls.get("normal"));
		}
		setImageBitmap(bitmap);
		if (showEvenReachedEdge) {
			handler.sendEmptyMessageDelayed(MSG_PEEP, HIDE_DELAY_MS);
		}
	}

	public void showStareImage() {
		clearMessages();
		// The stare picture faces the side the button is on, unless server status is on, which
		// shows the server picture instead.
		int screenWidth = Util.getScreenWidth(getContext());
		int[] locations = new int[2];
		getLocationOnScreen(locations);
		Bitmap bitmap;
		if (UrlBuilder.isServerStatusEnabled()) {
			if (UrlBuilder.isServerOk()) {
				bitmap = bitmaps.get(urls.get("server_ok_normal"));
			} else {
				bitmap = bitmaps.get(urls.get("server_error_normal"));
			}
		} else if (locations[0] > screenWidth / 2) {
			bitmap = bitmaps.get(urls.get("stare_right"));
		} else {
			bitmap = bitmaps.get(urls.get("stare_left"));
		}
		setImageBitmap(bitmap);
	}

	/**
	 * Caller supplies an array of at least two elements; -1 values mean the button has not been
	 * placed.
	 */
	public void getPositionRatio(float[] ratio) {
		ratio[0] = ratioX;
		ratio[1] = ratioY;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The ImageView's own drawable is never set; the bitmap is kept here and painted by
		// onDraw.
		currentBitmap = bm;
		invalidate();
	}

	/**
	 * Needs an attached activity; a bubble already showing gets its text updated instead of a
	 * second popup being opened.
	 */
	public synchronized void showBubble(String text) {
		if (activity == null) {
			return;
		}
		dismissMenu();
		if (bubblePopup != null && bubblePopup.isShowing()) {
			bubblePopup.setText(text);
			bubblePopup.update();
			return;
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		Context context = activity == null ? getContext() : activity;
		bubblePopup = new HintPopup(context, this, text);

		// Dismissing the bubble restores the normal picture and restarts the peep timer.
		bubblePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// dismiss and show button
				showNormalImage(true);
			}
		});
		bubblePopup.showAtLocation(decor, Gravity.TOP, 0, bubblePopup.getYPosition());
		showStareImage();
	}

	/**
	 * Touches reaching onTouchEvent go through the same listener as the one set in initLayout.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return touchListener.onTouch(this, event);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// On down, open popups close and the normal picture shows without a timer, so
					// the button does not hide under the finger.
					dismissMenu();
					if (bubblePopup != null && bubblePopup.isShowing()) {
						bubblePopup.dismiss();
						bubblePopup = null;
					}
					showNormalImage(false);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					// On release or cancel, the pressed state ends, the timer restarts, the window
					// snaps to the nearer side and the drag helper hides.
					setHovering(false);
					showNormalImage(true);
					restorePosition();
					dragHelper.hide();
					break;

			}
			if (gestureDetector != null) {
				return gestureDetector.onTouchEvent(event);
			} else {
				return false;
			}
		}
	};
	/**
	 * Snaps using the last window position written by updatePosition.
	 */
	private void restorePosition() {
		int x = windowParams.x;
		int y = windowParams.y;
		moveToEdge(x, y);
	}

	public void moveToEdge(int x, int y) {
		int screenWidth = Util.getScreenWidth(getContext());
		// The window's left x decides the side; on a 1080 px screen with a 150 px button, x 600
		// goes to 930 and x 540 goes to 0.
		int toX = x > (screenWidth / 2) ? (screenWidth - buttonWidth) : 0;
		updatePosition(toX, y);
	}

	private boolean isOnLeftSide() {
		int screenWidth = Util.getScreenWidth(getContext());
		return windowParams.x <= screenWidth / 2;
	}

	/**
	 * Clamps the top-left corner so the whole button stays on screen; with a 1080 px width and 150
	 * px button, x 1000 becomes 930.
	 */
	private void updatePosition(float x, float y) {
		int screenWidth = Util.getScreenWidth(getContext());
		int screenHeight = Util.getScreenHeight(getContext());
		if (x > (screenWidth - buttonWidth)) {
			x = screenWidth - buttonWidth;
		} else if (x < 0) {
			x = 0;
		}
		if (y > (screenHeight - buttonHeight)) {
			y = screenHeight - buttonHeight;
		} else if (y < 0) {
			y = 0;
		}
		windowParams.x = (int) x;
		windowParams.y = (int) y;

		try {
			windowManager.updateViewLayout(this, windowParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ratios use the clamped values, so 930 on 1080 stores about 0.861, the value reused after
		// rotation and by getPositionRatio.
		ratioX = x * 1.0f / screenWidth;
		ratioY = y * 1.0f / screenHeight;
	}

	public void setShowHint(boolean showHint) {
		this.showHint = showHint;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentBitmap != null) {
			int bitmapWidth = currentBitmap.getWidth();
			int bitmapHeight = currentBitmap.getHeight();
			int newWidth = bitmapWidth;
			int newHeight = bitmapHeight;
			Bitmap drawBitmap = currentBitmap;
			// Only oversized pictures are scaled, down by the smaller of the two ratios to keep
			// the aspect; a 200 by 100 bitmap in a 100 by 100 view scales by 0.5 to 100 by 50.
			if (bitmapWidth > getWidth() || bitmapHeight > getHeight()) {
				float widthRatio = getWidth() * 1.0f / bitmapWidth;
				float heightRatio = getHeight() * 1.0f / bitmapHeight;
				float ratio = Math.min(widthRatio, heightRatio);
				newWidth = (int) (ratio * bitmapWidth);
				newHeight = (int) (ratio * bitmapHeight);
				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				drawBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, bitmapWidth,
						bitmapHeight, matrix, true);
			}
			int startDrawLeft = 0;
			int startDrawTop = 0;

			boolean isOnLeftSide = isOnLeftSide();
			//on the right
			if (!isOnLeftSide) {
				startDrawLeft = getWidth() - newWidth;
				startDrawTop = getHeight() - newHeight;
			}
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			canvas.drawBitmap(drawBitmap, startDrawLeft, startDrawTop, mPaint);

			Drawable logo = getResources().getDrawable(ResourceIds.Drawables.floatingButtonHintDot);
			if (showHint && logo != null) {
				int drawableDefWidth = Util.dip2px(getContext(), 8);
				int drawableDefHeight = Util.dip2px(getContext(), 8);
				int drawableMargin = Util.dip2px(getContext(), 6);

				// The dot is 8 dp square, at the view's right edge and 6 dp down on the right
				// side, or at the picture's right edge and top 0 on the left side.
				int drawableLeft = getWidth() - drawableDefWidth;
				int drawableTop = drawableMargin;

				if (isOnLeftSide) {
					drawableLeft = newWidth - drawableDefWidth;
					drawableTop = 0;
				}
				//draw tips icon
				logo.setBounds(drawableLeft, drawableTop, drawableLeft + drawableDefWidth, drawableTop + drawableDefHeight);
				logo.draw(canvas);
			}
		}
	}

	/**
	 * Returns the bundled picture for a state key; keys without their own branch, including
	 * "normal", fall back to the default floating picture.
	 */
	private Bitmap loadBitmapForKey(String key) {
		Drawable drawable = null;
		if ("peep_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingPeepLeft);
		} else if ("peep_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingPeepRight);
		} else if ("hide_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingHideLeft);
		} else if ("hide_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingHideRight);
		} else if ("stare_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingStareLeft);
		} else if ("stare_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingStareRight);
		} else if ("server_error_hide_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingServerErrorHideLeft);
		} else if ("server_error_hide_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingServerErrorHideRight);
		} else if ("server_error_normal".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingServerErrorNormal);
		} else if ("server_ok_hide_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingServerOkHideLeft);
		} else if ("server_ok_hide_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingServerOkHideRight);
		} else if ("server_ok_normal".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingServerOkNormal);
		} else {
			drawable = getResources().getDrawable(ResourceIds.Drawables.floatingNormal);
		}
		Bitmap bitmap = null;
		if (drawable != null) {
			// Assumes each of these resources decodes to a bitmap drawable.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// set the position in the handler
		handler.removeMessages(MSG_INIT_POSITION);
		handler.sendEmptyMessageDelayed(MSG_INIT_POSITION, 100);
		dismissMenu();
		if (bubblePopup != null && bubblePopup.isShowing()) {
			bubblePopup.dismiss();
		}
	}

	/**
	 * Called once the images of all states are loaded, to refresh the tips.
	 */
	private void updateTip() {
		PeepPopup.updateTips(getContext());
	}

	public void dismissMenu() {
		// Clears the reference after dismissing so the next check sees no menu.
		if (peepPopup != null && peepPopup.isShowing()) {
			peepPopup.dismiss();
			peepPopup = null;
		}
	}

	/**
	 * Decoded once in the constructor and shown while the button is dragged with server status
	 * off.
	 */
	private Bitmap pressedBitmap;

	public void showHintDialog() {
		if (activity == null) {
			return;
		}
		String hideHintTag = "dcn_hideHintTag";
		// The flag is saved before the dialog is shown, so the hint appears at most once across
		// launches even if it is never confirmed.
		final int tag = Util.getFromSharedPreferences(hideHintTag, activity, 0);
		if (tag == 0) {
			Util.sharedPreferencesSave(hideHintTag, 1, activity);
			final CommonDialog hintDialog = new CommonDialog(activity);
			hintDialog.setTitleText(activity.getString(ResourceIds.Strings.hideHintTitle));
			hintDialog.setMessageText(activity.getString(ResourceIds.Strings.hideHintMessage));
			hintDialog.setIconResource(ResourceIds.Drawables.hideHintIcon);
			hintDialog.getTitleView().setGravity(Gravity.CENTER_HORIZONTAL);
			hintDialog.setButton(activity.getString(ResourceIds.Strings.hideHintConfirm), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hintDialog.dismiss();
				}
			});
			hintDialog.show();
		}
	}
}
