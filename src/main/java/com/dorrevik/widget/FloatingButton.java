/*
 * Shows an animated floating button in its own window over the host activity. The user can drag
 * it, it snaps to the nearest screen side, and a tap opens the SDK activity or a server-notice
 * dialog. A Handler runs an idle animation: each message records currentState, picks a left- or
 * right-facing frame from bitmaps (looked up through urls) and posts the next message, until
 * MSG_SETTLE. Position is kept both as pixels in the static layoutParams and as ratioX/ratioY
 * screen fractions, so a configuration change can re-place the button in proportion. The
 * constructor runs reinitialize, which must come before attachToWindow; removeFromWindow undoes
 * the window, receiver and shake listener that attachToWindow sets up.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorrevik.Dorrevik;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.dialog2.ImageConfirmDialog;
import com.dorrevik.fragment.DrogueMenuFragment;
import com.dorrevik.util.ActivityCollector;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.ShakeDetector;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浮标控件
 */
public final class FloatingButton extends ImageView {
    /**
     * Shared-preference key for the message shown when the server has resumed; an empty stored
     * value falls back to a bundled default string in onSingleTapConfirmed.
     */
    public static final String SERVER_RESUME_KEY = "SERVER_RESUME_MESSAGE";
    /** 全局布局参数 我们可以把整个浮标看成是一社直接添加到窗口上的浮动元素 */
    private static WindowManager.LayoutParams layoutParams = null;
    /** 眨一次眼的时间间隔 */
    private static final int LONG_DELAY = 3000;
    /** 闭眼时间 */
    private static final int BLINK_DELAY = 100;
    /** 睁眼后停留的时间 */
    private static final int DEFAULT_DELAY = 1000;
    /** 偷瞄盯视时间 */
    private static final int PEEP_LONG_DELAY = 3000;
    /** 闭眼时间 */
    private static final int PEEP_BLINK_DELAY = 100;
    /** 浮标隐藏到一侧的时间 */
    private static final int DEFAULT_HIDE_DELAY = 1000;
    /** 一侧的浮标显示出来的时间 */
    private static final int DEFAULT_SHOW_DELAY = 1000;
    /** 当前表情：盯着 */
    private static final int MSG_NORMAL = 1000;
    /** 当前动作：闭眼 */
    private static final int MSG_NORMAL_CLOSE_EYE = 1001;
    /** 当前动作：重新睁眼 */
    private static final int MSG_NORMAL_REOPEN = 1002;
    /** 当前表情：偷瞄 */
    private static final int MSG_PEEP_START = 1003;
    /** 当前动作：闭眼 */
    private static final int MSG_PEEP_CLOSE_EYE = 1004;
    /** 当前动作：重新睁眼 */
    private static final int MSG_PEEP_REOPEN = 1005;
    /** 当前动作：继续偷瞄 */
    private static final int MSG_PEEP_HOLD = 1006;
    /** 当前动作：隐藏到一侧 */
    private static final int MSG_SETTLE = 1007;
    /** 当前的动作编号 */
    private int currentState = MSG_NORMAL;
    /** 睁眼看（固定帧） */
    private static final int MSG_STARE = 1;
    /** 调整位置消息 */
    private static final int MSG_LOCATION = 5;
    /** 是否有未读消息 */
    private boolean hasNewMessage;
    /** 图片数据 */
    private AsyncImageLoader imageLoader;
    /** 加载完成的图片数量 */
    static int loadedCount = 0;
    /** 加载失败的图片数量 */
    static int failedCount = 0;
    /**
     * Maps image keys such as "normal" or "peep_left" (plus float_width, float_height and
     * float_id) to URLs. Frames are fetched as bitmaps.get(urls.get(key)), so a key missing at
     * either step gives a null frame.
     */
    private HashMap<String, String> urls;
    /**
     * Keyed by URL, not by image key. loadImages replaces it wholesale on the handler's thread,
     * then cacheImageReal adds downloaded bitmaps as they arrive.
     */
    HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /** 手势检测器 */
    private GestureDetectorCompat gestureDetector;
    /** 隐藏动作指导popup */
    private FloatMenuWindow hintPopup;
    /** 提示弹窗 */
    private MenuPopup tipPopup;
    /** 当前显示的图片 */
    private Bitmap currentBitmap;
    /** 浮标图片的透明度 */
    private int alpha = 255;
    /** 浮标的父界面 */
    private Activity activity;
    /** SDK入口 */
    private Dorrevik dorrevik;
    /** 统一弹窗 */
    private ImageConfirmDialog dialog;
    /** 浮标的宽，由配置的 float_width 决定 */
    private int buttonWidth = 0;
    /**
     * Always equal to buttonWidth, because reinitialize derives both from the same dp value.
     */
    private int buttonHeight = 0;
    /** 浮标当前位置在整个屏幕上的X方向的比例，在布局变化的时候保持比例不变 */
    private float ratioX = -1;
    /** 浮标当前位置在整个屏幕上的Y方向的比例，在布局变化的时候保持比例不变 */
    private float ratioY = -1;
    /** WindowManager */
    private WindowManager windowManager;
    /** 拖动控制器 */
    private FloatTipWindow dragController;
    /** 屏幕状态监听 */
    private ShakeDetector screenListener;
    /**
     * Set by setDragging to match whether the drag_bright frame was chosen.
     */
    private boolean dragBright = false;
    /** 消息处理事件 */
    private Handler handler;

    /** 消息处理器回调 */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        // Drives the idle chain MSG_NORMAL → NORMAL_CLOSE_EYE → NORMAL_REOPEN → PEEP_START →
        // PEEP_CLOSE_EYE → PEEP_REOPEN → PEEP_HOLD → SETTLE. Each step shows its frame and waits a
        // delay before the next: 3000+100+1000+3000+100+1000+1000 = 9200 ms from MSG_NORMAL to
        // settling. Returning false lets the Handler's own handleMessage run, which does nothing
        // for a plain Handler.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NORMAL_CLOSE_EYE:
                    currentState = MSG_NORMAL_CLOSE_EYE;
                    scheduleState(MSG_NORMAL_REOPEN, BLINK_DELAY, "normal_close_eye",
                            "normal_close_eye");
                    break;
                case MSG_NORMAL_REOPEN:
                    currentState = MSG_NORMAL_REOPEN;
                    scheduleState(MSG_PEEP_START, DEFAULT_DELAY, "normal", "normal");
                    break;
                case MSG_PEEP_START:
                    currentState = MSG_PEEP_START;
                    scheduleState(MSG_PEEP_CLOSE_EYE, LONG_DELAY, "peep_left", "peep_right");
                    break;
                case MSG_PEEP_CLOSE_EYE:
                    currentState = MSG_PEEP_CLOSE_EYE;
                    scheduleState(MSG_PEEP_REOPEN, PEEP_BLINK_DELAY, "peep_left_close_eye",
                            "peep_right_close_eye");
                    break;
                case MSG_PEEP_REOPEN:
                    currentState = MSG_PEEP_REOPEN;
                    scheduleState(MSG_PEEP_HOLD, DEFAULT_DELAY, "peep_left", "peep_right");
                    break;
                case MSG_PEEP_HOLD:
                    currentState = MSG_PEEP_HOLD;
                    scheduleState(MSG_SETTLE, DEFAULT_HIDE_DELAY, "peep_left", "peep_right");
                    break;
                case MSG_SETTLE:
                    currentState = MSG_SETTLE;
                    // Clearing the queue here ends the chain; nothing restarts it until
                    // showNormal(true) posts MSG_NORMAL again.
                    cancelMessages();
                    int screenWidth = Util.getScreenWidth(getContext());
                    int[] location = new int[2];
                    FloatingButton.this.getLocationOnScreen(location);
                    Bitmap bitmap;
                    // While a server notice is active, the side-hiding frames are replaced by the
                    // ok or error image, and the method returns before the side check.
                    if (RequestUrls.isServerNoticeActive()) {
                        if (RequestUrls.isServerResumed()) {
                            bitmap = bitmaps.get(urls.get("server_ok_normal"));
                        } else {
                            bitmap = bitmaps.get(urls.get("server_error_normal"));
                        }
                        setImageBitmap(bitmap);
                        return false;
                    }
                    // Side comes from the on-screen x. For example, with a 1080 px screen a
                    // right-snapped button at x 960 is past 540, so hide_right is shown.
                    if (location[0] > (screenWidth / 2)) {
                        bitmap = bitmaps.get(urls.get("hide_right"));
                    } else {
                        bitmap = bitmaps.get(urls.get("hide_left"));
                    }
                    setImageBitmap(bitmap);
                    break;
                // Shows the stare frame only; it schedules no follow-up message.
                case MSG_STARE:
                    showStare();
                    break;
                case MSG_NORMAL:
                    currentState = MSG_NORMAL;
                    scheduleState(MSG_NORMAL_CLOSE_EYE, LONG_DELAY, "normal", "normal");
                    break;
                /** 修正横竖屏切换时浮标出现在合适位置 */
                case MSG_LOCATION:
                    // Posted by onConfigurationChanged. It re-applies the saved screen fractions
                    // to the new screen size. If no fractions exist yet, initLocation picks a
                    // preset, and a null SDK instance counts as 5 (bottom right).
                    Dorrevik instance = Dorrevik.getInstance();
                    int initLocation = (instance == null) ? 5 : instance.getInitLocation();
                    // The empty branch keeps the current fractions when both are known. Presets: 0
                    // top-left, 1 left middle, 2 bottom-left, 3 top-right, 4 right middle, 5 and
                    // any other value bottom-right.
                    if (ratioX >= 0 && ratioY >= 0) {
                    } else {
                        switch (initLocation) {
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

                    int screenWidth1 = Util.getScreenWidth(getContext());
                    int screenHeight1 = Util.getScreenHeight(getContext());

                    // For example, ratioX 1 and ratioY 0.5 on 1920×1080 give (1920, 540).
                    // snapToSide then moves x to 1920 - buttonWidth, and setPosition stores the
                    // clamped fractions back into ratioX/ratioY.
                    int x = (int) (screenWidth1 * ratioX);
                    int y = (int) (screenHeight1 * ratioY);

                    snapToSide(x, y);
                    break;
            }
            return false;
        }
    };

    /**
     * 在执行完某项动作后触发预设的延时事件
     * 
     * @param action 动作信息
     * @param delay 动作时间
     * @param left 左边浮标图片
     * @param right 右边浮标图片
     */
    public final void scheduleState(int action, int delay, String left, String right) {
        // Cancelling first keeps a single animation chain pending, even if this is called while
        // another step is still queued.
        cancelMessages();
        Bitmap bitmap;
        // Frame side is judged from the on-screen x against half the screen width. A null frame,
        // for example one not loaded yet, is skipped, so the previous image stays visible.
        if (!RequestUrls.isServerNoticeActive()) {
            int screenWidth = Util.getScreenWidth(getContext());
            int[] location = new int[2];
            FloatingButton.this.getLocationOnScreen(location);

            if (location[0] > (screenWidth / 2)) {
                bitmap = bitmaps.get(urls.get(right));
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            } else {
                bitmap = bitmaps.get(urls.get(left));
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
            handler.sendEmptyMessageDelayed(action, delay);
            return;
        }

        // With a server notice active, the normal frames are bypassed and MSG_SETTLE follows 1 ms
        // later to show the server image.
        handler.sendEmptyMessageDelayed(MSG_SETTLE, 1);
    }

    /** 手势监听 */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Returning true on down is needed for GestureDetector to deliver the later scroll and tap
        // callbacks of the same gesture.
        public boolean onDown(MotionEvent e) {
            return true;
        }

        // Flings are consumed with no action; the release is handled in touchListener on
        // ACTION_UP.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        /***
         * 拖拽 浮动窗口
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The top of the visible display frame, which is the status bar height when it shows,
            // is subtracted from the raw y before the point is used as the window's y.
            Rect frame = new Rect();
            FloatingButton.this.getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            // The finger's raw point becomes the button's top-left corner; setPosition clamps it
            // inside the screen.
            float x = e2.getRawX();
            float y = e2.getRawY() - statusBarHeight;
            // 跟随手指移动
            setPosition(x, y);
            // Deltas are measured from the gesture's first down event, so edgeMargin limits total
            // travel, not per-step movement. Once past it, the drag controller is shown and the
            // drag frame set. The controller then gets the finger point shifted by half the button
            // size on each scroll.
            int deltaX = (int) (e2.getRawX() - e1.getRawX());
            int deltaY = (int) (e2.getRawY() - e1.getRawY());

            // 判断是否发生拖动
            if (Math.abs(deltaX) >= dragController.edgeMargin
                    || Math.abs(deltaY) >= dragController.edgeMargin) {
                // 显示拖拽删除窗体
                dragController.show();
                // 标记是否发生拖动
                setDragging(true);
            }
            // 处理拖拽删除窗体中的特定效果
            dragController.handleTouch(e2.getRawX() + buttonWidth / 2, e2.getRawY() + buttonHeight
                    / 2);

            return true;
        }

        /***
         * 点击事件，显示窗口
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap counted as a fast repeat is consumed and ignored.
            if (Util.isFastDoubleClick()) {
                return true;
            }

            StatsManager.logEvent(activity, "A001");
            // There are three outcomes. Server resumed: the resume dialog shows the saved message
            // or the default. Server error: a dialog offers restart or cancel, and cancel restarts
            // the idle animation. No notice: the hint popup is closed and SdkActivity is launched.
            if (RequestUrls.isServerNoticeActive()) {
                if (RequestUrls.isServerResumed()) {
                    String errorMessage = Util.getFromSharedPreferences(
                            FloatingButton.SERVER_RESUME_KEY, activity, null);
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = activity.getString(ResourceLookup.StringRes.dcnServerResumeDefaultMessage);
                    }
                    showServerErrorDialog(errorMessage);
                } else {
                    // Any dialog still showing is dismissed before the field is overwritten, so it
                    // is not left on screen without a reference.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    dialog = new ImageConfirmDialog(activity);
                    dialog.setTitle(activity.getString(ResourceLookup.StringRes.dcnServerErrorTitle));
                    dialog.setSubtitle(activity.getString(ResourceLookup.StringRes.dcnServerErrorMessage));
                    dialog.setIconResource(ResourceLookup.DrawableRes.dcnServerErrorIcon);
                    dialog.getNegativeButton().setTextColor(Color.parseColor("#FF7800"));
                    dialog.showTwoButtons(activity.getString(ResourceLookup.StringRes.dcnServerErrorRestart),
                            activity.getString(ResourceLookup.StringRes.dcnServerErrorCancel), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    restartApp();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showNormal(true);
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            } else {
                dismissTip();
                // With no activity set there is nothing to launch from. This return also skips the
                // showStare call below.
                if (activity == null) {
                    return true;
                }
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 17);
                    intent.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnSdkTheme);
                    intent.setClass(activity, SdkActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(ResourceLookup.AnimRes.dcnSdkActivityEnter, 0);
                }
            }
            // Stopping the animation on the stare frame leaves the button still until the next
            // touch or a showNormal(true) call.
            showStare();
            return true;
        }
    };

    /**
     * Registered in attachToWindow for the "ACTION_LOGIN_SUCCESS" action. Each broadcast reloads
     * every frame through loadImages.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadImages();
        }
    };

    /**
     * 获取图片对象
     */
    private Bitmap loadBitmap(String imageKey) {
        Bitmap bitmap = null;
        Drawable drawable = null;
        if ("peep_left".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatPeepLeft);
        } else if ("peep_right".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatPeepRight);
        } else if ("hide_left".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatHideLeft);
        } else if ("hide_right".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatHideRight);
        } else if ("stare_left".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatStareLeft);
        } else if ("stare_right".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatStareRight);
        } else if ("server_error_hide_left".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatServerErrorHideLeft);
        } else if ("server_error_hide_right".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatServerErrorHideRight);
        } else if ("server_error_normal".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatServerErrorNormal);
        } else if ("server_ok_hide_left".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatServerOkHideLeft);
        } else if ("server_ok_hide_right".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatServerOkHideRight);
        } else if ("server_ok_normal".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatServerOkNormal);
        } else if ("normal_close_eye".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatNormalCloseEye);
        } else if ("drag_bright".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatDragBright);
        } else if ("peep_left_close_eye".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatPeepLeftCloseEye);
        } else if ("peep_right_close_eye".equals(imageKey)) {
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatPeepRightCloseEye);
        } else { // normal
            drawable = getResources().getDrawable(ResourceLookup.DrawableRes.dcnFloatNormal);
        }
        if (drawable != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    /**
     * setDragging acts only when this flag changes.
     */
    private boolean dragging = false;

    /**
     * urls must be filled before reinitialize, which reads the size and image URLs from it. The
     * activity argument goes only to the drag controller and its stats. this.activity stays null
     * until setActivity, so taps, tips and hints need that call first.
     */
    public FloatingButton(final Activity activity, Dorrevik dorrevik) {
        super(activity);
        this.dorrevik = dorrevik;
        urls = Util.getDrogueUrls(getContext());
        // Dorrevik.getInstance() must be non-null when the button is built, or this line throws.
        hasNewMessage = Dorrevik.getInstance().getNewMsgNum() > 0;
        reinitialize();
        dragController = new FloatTipWindow(activity, new FloatTipWindow.HideListener() {
            // When the drag controller reports a hide, the event is logged, the one-time hint
            // dialog may show, and the button is set to GONE.
            @Override
            public void onHidden() {
                StatsManager.logEvent(activity, "A002");
                showHideHint();
                setVisibility(View.GONE);
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks the decor view's hide-navigation flag on API 11 and above; returns false on older
     * versions or with no activity set.
     */
    private boolean isNavigationHidden() {
        if (Build.VERSION.SDK_INT >= 11) {
            if (activity == null) {
                return false;
            } else {
                int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                return (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the platform navigation bar dimension for the current orientation: width in landscape,
     * height otherwise.
     */
    private int getNavigationBarSize() {
        Resources res = getContext().getResources();
        int orientation = res.getConfiguration().orientation;
        int id = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            id = res.getIdentifier("navigation_bar_width", "dimen", "android");
        } else {
            id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        }
        int value = res.getDimensionPixelSize(id);
        return value;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Steps in order: clear the server notice, finish the tracked activities, schedule the
     * launcher intent 300 ms ahead with AlarmManager, then end the process. The alarm must be set
     * before System.exit, or nothing would relaunch the app. Any exception is caught and printed,
     * and the process then keeps running.
     */
    private void restartApp() {
        try {
            RequestUrls.setServerNoticeActive(false);
            ActivityCollector.finishAll();
            final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
                    activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, restartIntent); // 重启应用

            System.exit(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Replaces any showing dialog with one that uses the resume title and icon and the given
     * message. The first button only closes it; the second calls restartApp.
     */
    public void showServerErrorDialog(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new ImageConfirmDialog(activity);
        dialog.setTitle(activity.getString(ResourceLookup.StringRes.dcnServerResumeTitle));
        dialog.setSubtitle(message);
        dialog.setIconResource(ResourceLookup.DrawableRes.dcnServerResumeIcon);
        dialog.showTwoButtons(activity.getString(ResourceLookup.StringRes.dcnServerResumeClose),
                activity.getString(ResourceLookup.StringRes.dcnServerResumeRestart), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        restartApp();
                    }
                });
        dialog.show();
    }

    /**
     * The params are static, so every instance shares them and the latest reinitialize call
     * replaces them.
     */
    public static WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParams;
    }

    /**
     * 重新初始化布局参数
     */
    private void reinitialize() {

        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE);

        // float_width is parsed, halved and used as dp for both sides. For example, "120" becomes
        // 60 dp, which is 180 px at density 3. An empty value or "0" keeps 40 dp; a non-numeric
        // value throws NumberFormatException.
        String floatWidth = urls.get("float_width");
        urls.get("float_height");
        int defaultWidth = 40, defaultHeight = 40;

        if (!TextUtils.isEmpty(floatWidth) && !floatWidth.equals("0")) {
            defaultWidth = (int) (Integer.parseInt(floatWidth) / 2f);
            defaultHeight = defaultWidth;
        }
        buttonWidth = Util.dip2px(getContext(), defaultWidth);
        buttonHeight = Util.dip2px(getContext(), defaultHeight);

        // FLAG_NOT_TOUCH_MODAL lets touches outside the button reach the windows behind it.
        // FLAG_NOT_FOCUSABLE leaves key input with the activity. LEFT|TOP gravity makes x and y
        // offsets from the top-left corner, which setPosition and snapToSide rely on.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        gestureDetector = new GestureDetectorCompat(this.getContext(), gestureListener);
        handler = new Handler(handlerCallback);
        imageLoader = new AsyncImageLoader(this.getContext());

        loadImages();
        this.setOnTouchListener(touchListener);
    }

    /**
     * 从屏幕上移除浮动按钮
     */
    public void removeFromWindow() {
        Log.i("owl--------->", "removeFromWindow");
        try {
            windowManager.removeView(FloatingButton.this);
            cancelMessages();
            getContext().getApplicationContext().unregisterReceiver(screenReceiver);
            screenListener.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加浮动按钮到屏幕上
     */
    public void attachToWindow() {
        Log.i("owl--------->", "attachToWindow");
        try {
            windowManager.addView(FloatingButton.this, layoutParams);
            setInitialPosition();
            getContext().getApplicationContext().registerReceiver(screenReceiver,
                    new IntentFilter("ACTION_LOGIN_SUCCESS"));
            screenListener = new ShakeDetector(getContext(), new ShakeDetector.ShakeListener() {

                @Override
                public void onShake() {
                    StatsManager.logEvent(getContext(), "A003");
                    if (getVisibility() == View.VISIBLE) {
                        showHideHint();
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

    /**
     * 设置浮标的初始位置
     */
    private synchronized void setInitialPosition() {
        if (ratioX >= 0 || ratioY >= 0) {

        } else {
            ratioX = Util.getFromSharedPreferences(
                    "key_floating_button_x_ratio", FloatingButton.this.getContext(), -1f);
            ratioY = Util.getFromSharedPreferences(
                    "key_floating_button_y_ratio", FloatingButton.this.getContext(), -1f);
            int initLocation = (dorrevik == null) ? 5 : dorrevik.getInitLocation();
            if (ratioX >= 0 && ratioY >= 0) {

            } else {
                switch (initLocation) {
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

            // For example, fractions (1, 1) on a 1080×1920 screen give (1080, 1920). The snap and
            // clamp then place the button at (1080 - buttonWidth, 1920 - buttonHeight).
            int x = (int) (Util.getScreenWidth(getContext()) * ratioX);
            int y = (int) (Util.getScreenHeight(getContext()) * ratioY);

            snapToSide(x, y);
        }
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadedCount = 0;
                failedCount = 0;
                // The counters are reset at the start of every load, including the reloads
                // triggered by ACTION_LOGIN_SUCCESS. The map is replaced on the main thread.
                final HashMap<String, Bitmap> loaded = new HashMap<String, Bitmap>();

                final List<String> needLoadKeys = new ArrayList<String>();
                for (String key : urls.keySet()) {
                    if (key.equals("float_width") || key.equals("float_height")
                            || key.equals("float_id"))
                        continue;

                    String url = urls.get(key);
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    Bitmap cached = AsyncImageLoader.getBitmap(url);
                    if (cached == null) {
                        Bitmap bitmap = loadBitmap(key);
                        // The placeholder is stored under the URL so frames can show at once;
                        // cacheImageReal overwrites it once the download succeeds.
                        loaded.put(url, bitmap);
                        needLoadKeys.add(url);
                    } else {
                        loaded.put(url, cached);
                    }
                }
                // The swap runs on the handler's thread, where handleMessage and onDraw also read
                // bitmaps, so the map does not change under them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmaps.clear();
                        bitmaps.putAll(loaded);
                        preloadImages(needLoadKeys, true);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts one load per queued URL. Each callback carries the batch length used by
     * cacheImageReal to detect completion.
     */
    private void preloadImages(List<String> needLoadKeys, boolean isFirst) {
        int length = needLoadKeys.size();
        for (int i = 0; i < length; i++) {
            imageLoader.loadImage(needLoadKeys.get(i), true,
                    new ImageResultCallback(this, isFirst, length));
        }
    }

    /**
     * A null bitmap leaves the placeholder in place. When the static loadedCount plus failedCount
     * reaches length, both are reset and the menu images are cached once. For example, with length
     * 3, two successes and one failure make 2 + 1 == 3.
     */
    void cacheImageReal(int length, Bitmap bitmap, String url) {
        if (bitmap != null) {
            bitmaps.put(url, bitmap);
        }
        // 所有图片处理完毕后缓存菜单图片
        if (loadedCount + failedCount == length) {
            loadedCount = 0;
            failedCount = 0;
            DrogueMenuFragment.cacheMenuImages(getContext());
        }

    }

    /** 003's form of {@link #cacheImageReal}, for a batch of all the urls (ImageLoadListener). */
    void onImageLoaded(Bitmap bitmap, String url) {
        cacheImageReal(urls.size(), bitmap, url);
    }

    /**
     * 取消消息队列
     */
    private void cancelMessages() {
        handler.removeMessages(MSG_STARE);
        handler.removeMessages(MSG_NORMAL);
        handler.removeMessages(MSG_NORMAL_CLOSE_EYE);
        handler.removeMessages(MSG_NORMAL_REOPEN);
        handler.removeMessages(MSG_PEEP_START);
        handler.removeMessages(MSG_PEEP_CLOSE_EYE);
        handler.removeMessages(MSG_PEEP_REOPEN);
        handler.removeMessages(MSG_PEEP_HOLD);
        handler.removeMessages(MSG_SETTLE);
    }

    /**
     * 显示浮标普通状态
     */
    public void showNormal(boolean needHandleState) {
        currentState = MSG_NORMAL;
        cancelMessages();
        Bitmap bitmap;
        if (RequestUrls.isServerNoticeActive()) {
            if (RequestUrls.isServerResumed()) {
                bitmap = bitmaps.get(urls.get("server_ok_normal"));
            } else {
                bitmap = bitmaps.get(urls.get("server_error_normal"));
            }
        } else {
            bitmap = bitmaps.get(urls.get("normal"));
        }

        setImageBitmap(bitmap);

        if (needHandleState) {
            handler.sendEmptyMessageDelayed(MSG_NORMAL, 0);
        }
    }

    /**
     * 设置正在拖动状态
     */
    public final void setDragging(boolean dragging) {
        if (this.dragging == dragging) {
            return;
        }
        this.dragging = dragging;
        cancelMessages();
        Bitmap bitmap;

        if (RequestUrls.isServerNoticeActive()) {
            if (RequestUrls.isServerResumed()) {
                bitmap = bitmaps.get(urls.get("server_ok_normal"));
            } else {
                bitmap = bitmaps.get(urls.get("server_error_normal"));
            }
        } else {
            if (dragging) {
                dragBright = true;
                bitmap = bitmaps.get(urls.get("drag_bright"));
            } else {
                dragBright = false;
                bitmap = bitmaps.get(urls.get("normal"));
            }
        }
        setImageBitmap(bitmap);
    }

    /**
     * 显示浮标注视前方图片
     */
    public final void showStare() {
        cancelMessages();
        int screenWidth = Util.getScreenWidth(getContext());
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        Bitmap bitmap;

        if (RequestUrls.isServerNoticeActive()) {
            if (RequestUrls.isServerResumed()) {
                bitmap = bitmaps.get(urls.get("server_ok_normal"));
            } else {
                bitmap = bitmaps.get(urls.get("server_error_normal"));
            }
        } else {
            if (location[0] > (screenWidth / 2)) {
                bitmap = bitmaps.get(urls.get("stare_right"));
            } else {
                bitmap = bitmaps.get(urls.get("stare_left"));
            }
        }
        setImageBitmap(bitmap);
    }

    /**
     * 得到浮标位置比例
     * 
     * @param position 数据的出口参数，它将会其中值设置为浮标的位置比例
     */
    public void getPosition(float[] position) {
        position[0] = ratioX;
        position[1] = ratioY;
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        // 图片全不透明
        this.alpha = 255;
        this.currentBitmap = bm;
        this.invalidate();
    }

    /**
     * 设置浮标图片并且自动刷新
     */
    private void setBitmap(final Bitmap bm) {
        // 图片全不透明
        this.alpha = 255;
        this.currentBitmap = bm;
        invalidate();
    }

    /**
     * 显示提示
     */
    public synchronized void showTip(String tipText) {
        if (activity == null) {
            return;
        }
        // 删除之前的
        dismissTip();
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.setTitle(tipText);
            tipPopup.update();
        } else {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            Context context = (activity == null) ? this.getContext() : activity;
            tipPopup = new MenuPopup(context, this, tipText);
            tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    FloatingButton.this.showNormal(true);
                }
            });

            tipPopup.showAtLocation(rootView, Gravity.TOP, 0, tipPopup.getYPosition());
            this.showStare();
        }
    }

    /**
     * Routes touches through the same listener that reinitialize installs with setOnTouchListener.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return touchListener.onTouch(this, event);
    }

    /**
     * 保持当前浮标位置不变，获取当前的位置并且调整到最近的边框
     */
    private void refreshPosition() {
        snapToSide(layoutParams.x, layoutParams.y);
    }

    /**
     * 吸附到最近的边
     * @param x
     * @param y
     */
    public void snapToSide(int x, int y) {
        int screenWidth = Util.getScreenWidth(getContext());

        if (x > screenWidth / 2) {
            x = screenWidth - buttonWidth;
        } else {
            x = 0;
        }
        setPosition(x, y);
    }

    /**
     * The midpoint counts as the left half.
     */
    private boolean isOnLeftHalf() {
        int screenWidth = Util.getScreenWidth(getContext());
        return (layoutParams.x <= screenWidth / 2);
    }

    /**
     * 设置浮标位置（ x，y），超出屏幕时限制在边界内，默认坐标为屏幕左上角
     * 
     * @param x
     * @param y
     */
    private void setPosition(float x, float y) {
        int screenWidth = Util.getScreenWidth(getContext());
        int screenHeight = Util.getScreenHeight(getContext());
        // 当超出边界时( X 方向/Y 方向 )使用默认的最小/大值
        if (x > screenWidth - buttonWidth) {
            x = screenWidth - buttonWidth;
        } else if (x < 0) {
            x = 0;
        }
        if (y > screenHeight - buttonHeight) {
            y = screenHeight - buttonHeight;
        } else if (y < 0) {
            y = 0;
        }
        layoutParams.x = (int) x;
        layoutParams.y = (int) y;

        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ratioX = 1f * x / screenWidth;
        ratioY = 1f * y / screenHeight;
    }

    /**
     * The redraw makes onDraw add or drop the badge.
     */
    public void setHasNewMessage(boolean value) {
        hasNewMessage = value;
        this.invalidate();
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Anti-aliasing and bitmap filtering smooth the scaled frame.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        if (currentBitmap != null) {

            int bmpWidth = currentBitmap.getWidth();
            int bmpHeight = currentBitmap.getHeight();
            int width = this.getWidth();
            int height = this.getHeight();
            float wScale = width * 1f / bmpWidth;
            float hScale = height * 1f / bmpHeight;
            float scale = Math.min(wScale, hScale);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            int screenWidth = Util.getScreenWidth(getContext());
            boolean isLeft = layoutParams.x <= screenWidth / 2;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(alpha);
            canvas.drawBitmap(currentBitmap, matrix, paint);
            Drawable newDrawable = this.getResources().getDrawable(ResourceLookup.DrawableRes.dcnNewMessageBadge);
            // 显示提示标志
            if (hasNewMessage && newDrawable != null) {
                int newDrawableWidth = Util.dip2px(getContext(), 8f);
                int newDrawableHeight = Util.dip2px(getContext(), 8f);
                int paddingTop = Util.dip2px(getContext(), 6f);
                int paddingLeft = this.getWidth() - newDrawableWidth;

                // On the left half the badge moves to the very top. During peep and settle states
                // it moves left by half the view width. For example, width 120 and badge 24 px
                // give x 96, then 36.
                if (isLeft) {

                    paddingTop = 0;
                    paddingLeft = (int) (width - newDrawableWidth);

                    switch (currentState) {
                        case MSG_PEEP_START:
                        case MSG_PEEP_CLOSE_EYE:
                        case MSG_PEEP_REOPEN:
                        case MSG_PEEP_HOLD:
                        case MSG_SETTLE:
                            paddingLeft -= width * 0.5;

                            break;
                    }
                }

                newDrawable.setBounds(paddingLeft, paddingTop, paddingLeft + newDrawableWidth,
                        paddingTop + newDrawableHeight);
                newDrawable.draw(canvas);
            }
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {

        // On down, the hint and tip popups close and the plain frame shows without restarting the
        // animation. On up, cancel or outside, setDragging(false) runs before showNormal(true),
        // because its cancelMessages would otherwise remove the freshly posted MSG_NORMAL; the
        // button then snaps and the drag controller hides. Every event also reaches the gesture
        // detector for scrolls and taps.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    dismissTip();
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismiss();
                        tipPopup = null;
                    }
                    showNormal(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    setDragging(false);
                    showNormal(true);
                    snapToSide(layoutParams.x, layoutParams.y);

                    // 处理释放浮标相关画面
                    dragController.hide();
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.removeMessages(MSG_LOCATION);
        handler.sendEmptyMessageDelayed(MSG_LOCATION, 100);
        StatsManager.logEvent(activity, "A003");

        dismissTip();
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }

    }

    /**
     * Closes only the hint popup; tipPopup is handled by callers.
     */
    public void dismissTip() {
        if (hintPopup != null && hintPopup.isShowing()) {
            hintPopup.dismiss();
            hintPopup = null;
        }
    }

    /**
     * The flag is saved as 1 before the dialog shows, so the hint appears only while the stored
     * value is 0, that is, once. Needs an activity.
     */
    public void showHideHint() {

        final String hideHintKey = "dcn_hideHintTag";
        final int value = Util
                .getFromSharedPreferences(hideHintKey, activity, 0);
        if (value == 0) {
            Util.sharedPreferencesSave(hideHintKey, 1,
                    activity);
            final ImageConfirmDialog dialog = new ImageConfirmDialog(activity);
            dialog.setTitle(activity.getString(ResourceLookup.StringRes.dcnHideHintTitle));
            dialog.setSubtitle(activity.getString(ResourceLookup.StringRes.dcnHideHintMessage));
            dialog.setIconResource(ResourceLookup.DrawableRes.dcnHideHintIcon);
            dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
            dialog.showSingleButton(activity.getString(ResourceLookup.StringRes.dcnDialogOk), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }
}
