package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ServerUrls;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.fragment.InitManager;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.DeviceIdUtil;
import com.dorrevik.util.ResConstants;
import com.dorrevik.util.SdkCallbackHolder;
import com.dorrevik.util.SdkInitializer;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButton;
import com.dorrevik.widget.NewMessageHintView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dorrevik SDK 入口.主要的功能包括:充值,退出,登录等
 */
public class Dorrevik {

    private static final String DJ_SDK_VERSION = "sdkVer. 4.3.3";

    public static final String KEY_FLOATING_BUTTON_X_RATIO = "key_floating_button_x_ratio";
    public static final String KEY_FLOATING_BUTTON_Y_RATIO = "key_floating_button_y_ratio";
    /** 悬浮球显示位置：左上 */
    public static final int LOCATION_LEFT_TOP = 0;
    /** 悬浮球显示位置：左中 */
    public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
    /** 悬浮球显示位置：左下 */
    public static final int LOCATION_LEFT_BOTTOM = 2;
    /** 悬浮球显示位置：右上 */
    public static final int LOCATION_RIGHT_TOP = 3;
    /** 悬浮球显示位置：右中 */
    public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
    /** 悬浮球显示位置：右下 */
    public static final int LOCATION_RIGHT_BOTTOM = 5;

    /** 登录成功之后的广播 */
    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
    private Activity mActivity;
    private Context mContext;
    private int mInitLocation = LOCATION_RIGHT_BOTTOM;
    private static Dorrevik mInstance;
    private boolean mShowDorrevikIconAfterLogin = true;
    private boolean mShowFloatView = true;
    private String mUserId = "null";
    private static String sAppId = null;
    private static String sMerchantId = null;
    private static String sServerSeqNum = null;
    private static String sAppKey = null;
    private String mChannelId = "null";
    private String mDeviceId = "null";
    private String mTime = "null";
    private int mMsgNum;
    private FloatingButton mFloatView;
    private Handler mHandler;
    private NewMessageHintView newMessageHintView;
    private static final Object LOCK = new Object();
    private boolean mAddFloatButton = false;
    public static final String VERSION_NAME = "4.3.3";
    public static final String VERSION_CODE = "433";
    public static final String DJ_PREFIX_STR = "dj_";
    private static InitManager mInitManager;

    public static synchronized Dorrevik getInstance(Activity activity, String merchantId, String appId, String serverSeqNum,
            String appKey, InitListener initListener) {
        // The digit check runs before the thread check, so a bad serverSeqNum throws even off the
        // main thread.
        if (TextUtils.isEmpty(serverSeqNum) || !TextUtils.isDigitsOnly(serverSeqNum)) {
            throw new IllegalArgumentException("serverSeqNum只能为数字");
        }
        throwIfNotOnMainThread("Dorrevik getInstance");
        // The listener is stored on every call. Once an instance exists, the other arguments are
        // ignored and onInitComplete() fires synchronously.
        SdkCallbackHolder.initListener = initListener;
        if (mInstance == null) {
            mInstance = new Dorrevik(activity, merchantId, appId, serverSeqNum, appKey, initListener);
        } else {
            if (initListener != null) {
                initListener.onInitComplete();
            }
        }
        return mInstance;
    }

    public static InitManager getInitManager() {
        return mInitManager;
    }

    public static Dorrevik getInstance() {
        return mInstance;
    }

    /**
     * Drops only the singleton reference. Polling, the database and the float view are left as
     * they are.
     */
    public static void clearInstance() {
        mInstance = null;
    }

    public static String getMerchantId() {
        // These getters return "" for both null and empty values.
        return TextUtils.isEmpty(sMerchantId) ? "" : sMerchantId;
    }

    public static String getAppId() {
        return TextUtils.isEmpty(sAppId) ? "" : sAppId;
    }

    public static String getAppKey() {
        return TextUtils.isEmpty(sAppKey) ? "" : sAppKey;
    }

    public static String getServerSeqNum() {
        return TextUtils.isEmpty(sServerSeqNum) ? "" : sServerSeqNum;
    }

    public void destroy() {
        ServiceUtil.stopService(mContext, PollingService.class, "action.dorrevik.polling.service");
        DatabaseUtil.releaseInstance();
        // Resets the transport to HTTPS and turns polling off. The float view is removed only if
        // it belongs to the current activity. Nulling mInstance lets the next getInstance() build
        // a fresh one.
        ServerUrls.useHttps = true;
        ServerUrls.setPollingEnabled(false);
        if (mFloatView != null && mActivity == mFloatView.getAttachedActivity()) {
            mFloatView.remove();
            mFloatView = null;
        }
        mInstance = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mFloatView != null) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 启动/重启Activity或充值界面或退出界面onResume()的时候，需要调用resume()
     * 
     * @param activity 当前Activity
     */
    public void resume(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity  should not be null in resume Method");
        }
        throwIfNotOnMainThread("Dorrevik resume");
        mActivity = activity;
        // The button shows only when logged in and both display flags are true. Otherwise any hint
        // popup is dismissed too.
        if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
            showFloatingButton(activity);
        } else {
            hideFloatingButton();
            if (newMessageHintView != null) {
                newMessageHintView.dismiss();
            }
        }
    }

    /**
     * 启动/重启Activity或充值界面或退出界面onPause()的时候，需要调用pause()
     */
    public void pause() {
        throwIfNotOnMainThread("Dorrevik pause");
        // Hidden before the location is saved. The save reads mFloatView, which hiding does not
        // null.
        hideFloatingButton();
        saveFloatButtonLocation();
        if (newMessageHintView != null) {
            newMessageHintView.dismiss();
        }
    }

    /**
     * 显示悬浮球
     */
    public void showFloatView() {
        mShowFloatView = true;
        if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
            showFloatingButton(mActivity);
        } else {
            hideFloatingButton();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatView() {
        mShowFloatView = false;
        hideFloatingButton();
    }

    /**
     * 结束游戏Activity，清除用户信息
     */
    public void finishGameActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
        Util.cleanUserTO(mContext);
        clearInstance();
    }

    public String getAnaltics() {
        // Result format is "|userId|appId|merchantId|channelId|deviceId|millis". Missing values
        // appear as the text "null". For example: "|null|a1|m1|null|d9|1700".
        mUserId = Util.getFromSharedPreferences("key_sp_current_user_id", mContext, "null");
        mTime = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append("|").append(mUserId).append("|").append(sAppId).append("|").append(sMerchantId).append("|").append(mChannelId)
                .append("|").append(mDeviceId).append("|").append(mTime);
        return builder.toString();
    }

    private Dorrevik(Activity activity, String merchantId, String appId, String serverSeqNum, String appKey, InitListener initListener) {
        // mContext holds the application context, so it outlives the activity passed in.
        mContext = activity.getApplicationContext();
        Util.init(mContext);
        sMerchantId = merchantId;
        sAppId = appId;
        sServerSeqNum = serverSeqNum;
        sAppKey = appKey;
        SdkCallbackHolder.initListener = initListener;
        mChannelId = Util.getPackageChannel(mContext);
        mDeviceId = DeviceIdUtil.getDeviceId(mContext);
        // runOnUiThread() posts to mHandler, so the handler must exist before anything calls it.
        initHandler();
        SdkInitializer.init(mContext);
        // Static, so each new instance replaces the previous manager.
        mInitManager = new InitManager(activity);
        mInitManager.start();

    }

    public static String getDjSdkVersion() {
        // The constant is non-empty, so this always returns "sdkVer. 4.3.3".
        return TextUtils.isEmpty(DJ_SDK_VERSION) ? "" : DJ_SDK_VERSION;
    }

    /**
     * 打开登录界面
     * 
     * @param activity 当前Activity
     * @param loginCallback 登录回调
     */
    public void openLoginDialog(final Activity activity, CallbackListener<LoginInfo> loginCallback) {
        // A rapid second call returns silently, and the callback is not stored.
        if (Util.isFastDoubleClick()) {
            return;
        }
        SdkCallbackHolder.loginCallback = loginCallback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Each entry passes its own KEY_POSITION: 0 here, 5 for the member center, 1 for
                // payment, 7 for exit.
                intent.putExtra("KEY_POSITION", 0);
                // Only the login entry adds FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(activity, SdkActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 打开会员中心界面
     * 
     * @param activity 当前Activity
     */
    public void openMemberCenterDialog(final Activity activity) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (!Util.isLogined(activity)) {
            Util.showToast(activity, activity.getString(ResConstants.StringIds.STRING_NOT_LOGGED_IN));
        } else {
            UserTO uto = Util.getUserTO(mContext);
            final String url = ServerUrls.getMemberCenterUrl(activity.getApplicationContext(), uto.getUserId(), uto.getSessionToken());
            boolean show = false;
            List<FloatMenuItemTO> lists = DatabaseUtil.getInstance(mContext).getFloatMenuItems(4);
            // The title bar is shown only if the member center URL matches a menu item link,
            // ignoring case.
            for (FloatMenuItemTO item : lists) {
                if (url != null && url.equalsIgnoreCase(item.getLink())) {
                    show = true;
                    break;
                }
            }
            final boolean show1 = show;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = mContext.getString(ResConstants.StringIds.STRING_MEMBER_CENTER);
                    Intent intent = new Intent();
                    intent.putExtra("KEY_POSITION", 5);
                    intent.putExtra("KEY_LINK", url);
                    intent.putExtra("KEY_TITLE", title);
                    intent.putExtra("KEY_SHOW_TITLE_BAR", show1);
                    intent.putExtra("KEY_THEME", ResConstants.ThemeIds.THEME_NO_TITLEBAR);
                    intent.setClass(mContext, SdkActivity.class);
                    activity.startActivity(intent);
                }
            });

        }
    }

    private static long lastClickTimeForLogOut;

    private static boolean isFastDoubleClickForLogOut() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeForLogOut;
        // Logout has its own 500 ms window, separate from Util.isFastDoubleClick(). The stamp only
        // moves when a tap is accepted. A zero or negative gap, such as a clock set back, is
        // accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTimeForLogOut = time;
        return false;
    }

    /**
     * @param context 当前上下文
     */
    public void logout(Context context) {
        logout(context, null);
    }

    /**
     * @param context 当前上下文
     * @param logoutListener 注销监听
     */
    public void logout(Context context, final LogoutListener logoutListener) {
        // The debounce runs before the null check, so a call with a null context still starts the
        // 500 ms window.
        if (isFastDoubleClickForLogOut()) {
            return;
        }
        if (context == null) {
            return;
        }
        UserTO uto = null;
        // Logged in means a stored user with id > 0. The logout request is not waited on: local
        // state is cleared and success is reported whatever the server answers.
        if ((uto = Util.getUserTO(mContext)) != null && uto.getUserId() > 0) {
            Uri logoutUri = ServerUrls.getLogoutUrl(context, uto.getSessionToken());
            // 1 = POST
            GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1, logoutUri.toString(), new Response.Listener<BaseTO>() {
                @Override
                public void onResponse(BaseTO response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, null, BaseTO.class);
            RequestManager.add(mContext, request);
            Util.cleanUserTO(mContext);
            hideFloatingButton();
            ServiceUtil.stopService(mContext, PollingService.class, "action.dorrevik.polling.service");

            // 重启App切换账号修改变量
            Util.sharedPreferencesSave("key_sp_current_user_id", "null", mContext);
            Util.sharedPreferencesSave(mContext, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
            DatabaseUtil.getInstance(mContext).deleteSystemMessages();
            // Clears the unread badge through the same delayed path as other counts.
            setNewMsgNum(0,null);
            // The holder's listener is notified before the per-call listener. Both get the same
            // result.
            if (SdkCallbackHolder.logoutListener != null) {
                SdkCallbackHolder.logoutListener.onLogoutSuccess();
            }
            if (logoutListener != null) {
                logoutListener.onLogoutSuccess();
            }
        } else {
            if (SdkCallbackHolder.logoutListener != null) {
                SdkCallbackHolder.logoutListener.onLogoutError("没有登录");
            }
            if (logoutListener != null) {
                logoutListener.onLogoutError("没有登录");
            }
        }
    }

    /**
     * 打开充值界面
     * 
     * @param activity 当前Activity
     * @param money 充值金额
     * @param productName 产品名称
     * @param body 产品描述
     * @param transNo 游戏订单号
     * @param serverName 游戏区服
     * @param playerName 游戏角色
     * @param paymentCallback 充值结果回调
     * @return 游戏订单号
     */
    public String openPaymentDialog(final Activity activity, final float money, final String productName, final String body,
            final String transNo, final String serverName, final String playerName, CallbackListener<String> paymentCallback) {

        // Returns null when debounced, offline or logged out. Only the last two report code 2001
        // to the callback.
        if (Util.isFastDoubleClick()) {
            return null;
        }
        if (!Util.hasConnectedNetwork(mContext)) {
            if (paymentCallback != null) {
                paymentCallback.callback(2001, mContext.getString(ResConstants.StringIds.STRING_NO_NETWORK));
            }
            return null;
        }
        if (!Util.isLogined(mContext)) {
            if (paymentCallback != null) {
                paymentCallback.callback(2001, mContext.getString(ResConstants.StringIds.STRING_NOT_LOGGED_IN));
            }
            return null;
        }
        SdkCallbackHolder.paymentCallback = paymentCallback;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 1);
                intent.putExtra("KEY_MONEY", money);
                intent.putExtra("KEY_PRDUCTNAME", productName);
                intent.putExtra("KEY_BODY", body);
                intent.putExtra("KEY_TRANS_NO", transNo);
                intent.putExtra("KEY_SERVERNAME", serverName);
                intent.putExtra("KEY_PLAYERNAME", playerName);
                // The no-title-bar theme applies only for a positive amount.
                if (money > 0) {
                    intent.putExtra("KEY_THEME", ResConstants.ThemeIds.THEME_NO_TITLEBAR);
                }
                intent.setClass(mContext, SdkActivity.class);
                activity.startActivity(intent);
            }
        });
        // Returns the game order number once the screen is queued, before any payment result.
        return transNo;
    }

    /**
     * 打开退出界面
     * 
     * @param activity 要显示界面的Activity
     * @param exitCallback 退出回调
     */
    public void openExitDialog(final Activity activity, CallbackListener<String> exitCallback) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Both arguments are required. A missing one is ignored silently.
        if (activity == null || exitCallback == null) {
            return;
        }
        SdkCallbackHolder.exitCallback = exitCallback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 7);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.setClass(activity, SdkActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 获取用户信息
     * 
     * @param context 当前上下文
     * @param callbackListener 用户信息回调
     */
    public void getInfo(final Context context, final CallbackListener<UserInfo> callbackListener) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (context == null || callbackListener == null) {
            return;
        }
        if (!Util.hasConnectedNetwork(context)) {
            callbackListener.callback(2001, new UserInfo("网络不可用"));
            return;
        }
        UserTO uto = Util.getUserTO(context);
        if (uto != null && !TextUtils.isEmpty(uto.getSessionToken())) {
            Uri infoUri = ServerUrls.getUserInfoUrl(context, uto.getSessionToken());
            GsonRequest<UserTO> request = null;
            // 1 = POST
            request = new GsonRequest<UserTO>(1, infoUri.toString(), new Response.Listener<UserTO>() {

                @Override
                public void onResponse(UserTO response) {
                    // Result code 2000 means success and 2001 failure. The nickname falls back to
                    // the user id as text.
                    if (response != null && response.getResultCode() == 2000L) {
                        String nickName = response.getNickname() != null ? response.getNickname() : String.valueOf(response.getUserId());
                        UserInfo ui = new UserInfo(nickName, response.getUsername(), response.getPhone(), response.getAvatarUrl(),
                                response.getRealName(), String.valueOf(response.getPoints()), response.getRegisterTime());
                        callbackListener.callback(2000, ui);
                    } else {
                        callbackListener.callback(2001, new UserInfo(response == null ? "" : response.getMessage()));
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMessage = "";
                    if (error != null) {
                        // The message may be null if the error carries none.
                        errorMessage = error.getMessage();
                    }
                    callbackListener.callback(2001, new UserInfo(errorMessage));
                }
            }, null, UserTO.class);
            RequestManager.add(mContext, request);
        } else {
            callbackListener.callback(2001, new UserInfo("没有登录"));
        }
    }

    public void runOnUiThread(Runnable action) {
        // Always posts, even on the main thread, so the action runs after the caller returns.
        mHandler.post(action);
    }

    /**
     * 登陆后是否显示游币悬浮球默认是开启
     */
    public void showDorrevikIconAfterLogined(boolean show) {
        mShowDorrevikIconAfterLogin = show;
    }

    private void showFloatingButton(Activity activity) {
        // mAddFloatButton makes repeated shows a no-op. An activity passed while the button is
        // already added is not attached; hideFloatingButton() must clear the flag first.
        synchronized (LOCK) {
            if (!mAddFloatButton) {
                mAddFloatButton = true;
                if (mFloatView == null) {
                    mFloatView = new FloatingButton(mContext, this);
                }
                mFloatView.attachTo(activity);
                mFloatView.show();
                mFloatView.setIconVisible(true);
            }
        }
    }

    private void hideFloatingButton() {
        synchronized (LOCK) {
            if (mAddFloatButton) {
                // Removed only while it still has a parent. The flag is reset either way, so the
                // next show attaches again.
                if (mFloatView != null && mFloatView.getParent() != null) {
                    mFloatView.remove();
                }
                mAddFloatButton = false;
            }
        }
    }

    private void saveFloatButtonLocation() {
        if (mFloatView == null) {
            return;
        }
        float[] location = new float[2];
        mFloatView.getLocation(location);
        // A (0, 0) location is not saved, so the previously stored ratios stay.
        if (location[0] > 0 || location[1] > 0) {
            Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_X_RATIO, location[0], mContext);
            Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_Y_RATIO, location[1], mContext);
        }
    }

    /**
     * 初始化弹窗显示位置
     */
    public int getInitLocation() {
        return mInitLocation;
    }

    public void initLocalUnReadMsgNum(int count) {
        mMsgNum = count;
    }

    public void setNewMsgNum(final int num, final List<CenterMessageTO> msgs) {
        setNewMsgNum(num, msgs, false);
    }

    public void setNewMsgNum(final int num, final List<CenterMessageTO> msgs, final boolean isPopWindow) {
        // When the all-messages setting is off, nothing runs: no badge update and no unread count
        // saved. The setting defaults to on.
        if (!Util.getFromSharedPreferences(mContext, "dj_KEY_SETTING_ALL_MSG", true)) {
            return;
        }
        // Applied 500 ms later on the main looper, so the badge changes after this call returns.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // After sorting, the loop scans from the end, so it picks the newest message with
                // id 8888. Without one, the newest message overall is used.
                if (msgs != null && msgs.size() > 0) {
                    sortMsg(msgs);
                    CenterMessageTO msg = null;
                    for (int i = msgs.size() - 1; i >= 0; i--) {
                        CenterMessageTO to1 = msgs.get(i);
                        if (to1.getId() == 8888) {
                            msg = to1;
                            break;
                        }
                    }
                    if (msg != null) {
                        setNewMsgNumForFloating(num, msg, isPopWindow);
                    } else {
                        setNewMsgNumForFloating(num, msgs.get(msgs.size() - 1), isPopWindow);
                    }
                } else {
                    setNewMsgNumForFloating(num, null, isPopWindow);
                }
            }
        }, 500);

    }

    /**
     * Stable insertion sort, ascending by create time. A message goes in before the first entry
     * with a strictly later time, so equal times keep their input order. For example, times [5, 3,
     * 5] become [3, 5, 5], with the first 5 still ahead of the second. The caller's list is
     * rewritten in place.
     */
    private void sortMsg(final List<CenterMessageTO> msgs) {
        List<CenterMessageTO> sortedList = new ArrayList<CenterMessageTO>();
        for (CenterMessageTO to : msgs) {
            CenterMessageTO sortTo = to;
            long createTime = sortTo.getCreateTime();
            boolean added = false;
            for (int i = 0; i < sortedList.size(); i++) {
                if (sortedList.get(i).getCreateTime() > createTime) {
                    sortedList.add(i, sortTo);
                    added = true;
                    break;
                }
            }
            if (!added) {
                sortedList.add(sortTo);
            }
        }
        msgs.clear();
        msgs.addAll(sortedList);
    }

    /**
     * 设置所有新消息
     */
    public void setAllMsgToHint(List<CenterMessageTO> msgs,boolean isPopWindow) {
        Dorrevik dj = Dorrevik.getInstance();
        int totalNewCount = 0;
        List<CenterMessageTO> list = new ArrayList<CenterMessageTO>();
        for (int i = 0; i < msgs.size(); i++) {
            CenterMessageTO msg = msgs.get(i);
            // countText must parse as an int, or NumberFormatException is thrown. Id 113 never
            // counts toward the total or the hint list, but every message is still saved. For
            // example, counts "2", "0" and "3" with the third at id 113 give a total of 2.
            int unReadNum = Integer.parseInt(msg.getCountText());
            if (unReadNum > 0 && msg.getId() != 113L) {
                list.add(msg);
                totalNewCount += unReadNum;
            }
        }
        DatabaseUtil.getInstance(mContext).saveCenterMessages(msgs);
        if (dj != null) {
            dj.setNewMsgNum(totalNewCount, list,isPopWindow);
        }
    }

    public void setNewMsgNumForFloating(final int num, final CenterMessageTO msg, final boolean isPopWindow) {
        mMsgNum = num;
        if (mFloatView != null) {
            mFloatView.setNewMsgHint(num > 0);
            if (num > 0) {
                if (newMessageHintView != null) {
                    closeNewMsgHintView();
                }
                if (mFloatView != null) {
                    if (isPopWindow) {
                        newMessageHintView = new NewMessageHintView(mContext, msg);
                        long currentTime = System.currentTimeMillis();
                        // lastShowTime is static, so a popup only shows for a message newer than
                        // the last one shown by any hint view.
                        if (msg.getCreateTime() > NewMessageHintView.lastShowTime) {
                            newMessageHintView.show();
                            NewMessageHintView.lastShowTime = msg.getCreateTime();
                        }
                    }
                }
            } else {
                closeNewMsgHintView();
            }
        } else {
            // With no float view yet, this retries once after 500 ms on a worker thread. The retry
            // runs only if an activity is set, the user is logged in and both display flags are
            // true.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mActivity != null && Util.isLogined(mContext)
                            && mShowDorrevikIconAfterLogin && mShowFloatView) {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setNewMsgNumForFloating(num, msg, isPopWindow);
                            }
                        });
                    }
                }
            }).start();
        }
        // The count is saved on every call, including the branch that schedules a retry.
        DatabaseUtil.getInstance(mContext).saveUnreadCount(mMsgNum);
    }

    public void closeNewMsgHintView() {
        if (newMessageHintView != null) {
            newMessageHintView.dismiss();
            newMessageHintView = null;
        }
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public int getNewMsgNum() {
        return mMsgNum;
    }

    /**
     * 设置初始弹出位置
     */
    public void setInitLocation(int location) {
        mInitLocation = location;
    }

    private void showFloatingMessage(String message) {
        if (mFloatView != null && mFloatView.getVisibility() == View.VISIBLE) {
            mFloatView.showMessage(message);
        }
    }

    public void onServerResumed(String message) {
        try {
            ServerUrls.setServerResumed(true);
            if (mFloatView == null) {
                return;
            }
            mFloatView.setIconVisible(true);
            mFloatView.updateMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置网络传输方式
     */
    public void setReqNetworkMothd(boolean useHttps) {
        // Static and shared by all instances. destroy() sets it back to true.
        ServerUrls.useHttps = useHttps;
    }

    /**
     * 请使用 setServerSeqNum
     */
    @Deprecated
    public void setServerSeqNumAndOtherInfo(String serverSeqNum, String key, String sign, String... serverName) {
        // Only serverSeqNum is applied. key, sign and serverName are ignored.
        setServerSeqNum(serverSeqNum);
    }

    /**
     * 设置区服ID
     */
    public void setServerSeqNum(String serverSeqNum) {
        // Unlike getInstance(), this skips the digit check.
        sServerSeqNum = serverSeqNum;
    }

    private static void throwIfNotOnMainThread(String methodName) {
        // Only getInstance(), resume() and pause() enforce this.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(methodName + " must be invoked from the main thread.");
        }
    }

    /*
     * 如果需要从sdk提供的回调接口中，获取账号登陆情况，请设置该监听
     */
    public void setLogoutListener(LogoutListener listener) {
        SdkCallbackHolder.logoutListener = listener;
    }
}
