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
import com.dorrevik.android.volley.Response.ErrorListener;
import com.dorrevik.android.volley.Response.Listener;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ApiConfig;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.data.request.TypedRequest;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.fragment.InitHelper;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.AlarmHelper;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.CrashHandler;
import com.dorrevik.util.DeviceUtil;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButtonView;

import java.util.List;

public class Dorrevik {

    public static final String DJ_PREFIX_STR = "dj_";

    public static final String VERSION_NAME = "4.2.4";
    private static final String DJ_SDK_VERSION = "V" + VERSION_NAME;

    public static final String KEY_FLOATING_BUTTON_X_RATIO = "key_floating_button_x_ratio";
    public static final String KEY_FLOATING_BUTTON_Y_RATIO = "key_floating_button_y_ratio";

    public static final int LOCATION_LEFT_TOP = 0;
    public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
    public static final int LOCATION_LEFT_BOTTOM = 2;
    public static final int LOCATION_RIGHT_TOP = 3;
    public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
    public static final int LOCATION_RIGHT_BOTTOM = 5;

    public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
    
    private static final Object LOCK = new Object();   
   
    private static Dorrevik mInstance;
    
    private int mInitLocation=LOCATION_RIGHT_BOTTOM;
    
    private int mMsgNum;
    private boolean mShowDorrevikIconAfterLogin = true;
    private boolean mShowFloatView = true;

    // 商户ID
    private static String sMerchantId = null;
    // "游戏Key",初始化时得到
    private static String sAppId = null;
    // 配置的服务器区服
    private static String sServerSeqNum = null;
    // "签名时秘钥",初始化得到
    private static String sAppKey = null;
    
    // 渠道ID
    private String mChannelId = "null";
    // 设备ID
    private String mDeviceId = "null";
    private String mUserId = "null";
    private String mTime = "null";

    private Context mContext;
    /**
     * 主线程使用,异步任务使用{@link com.dorrevik.Dorrevik#runOnUiThread(Runnable)}
     */
    private Handler mHandler;
    private FloatingButtonView mFloatView;
    private Activity mActivity;
    private boolean mAddFloatButton = false;
    private InitHelper mInitManager;

    /**
     * <p>
     * 该方法在onCreate时调用，初始化SDK
     * </p>
     * 
     * @param activity
     *            当前的Activity
     * @param merchantId
     *            商家ID
     * @param appId
     *            游戏ID
     * @param serverSeqNum
     *            服务器区服，只能为数字
     * @param appKey
     *            签名时秘钥
     * @param initListener
     *            初始化监听事件
     */
    public synchronized static Dorrevik getInstance(Activity activity, String merchantId, String appId, String serverSeqNum, String appKey,
            InitListener initListener) {
        // serverSeqNum must be a non-empty run of digits; this check runs before the main-thread
        // check, so a bad value throws IllegalArgumentException even off the main thread.
        if (TextUtils.isEmpty(serverSeqNum) || !TextUtils.isDigitsOnly(serverSeqNum)) {
            throw new IllegalArgumentException("serverSeqNum只能为数字");
        }

        throwIfNotOnMainThread("Dorrevik getInstance");

        Context context = activity.getApplicationContext();
        ResourceLookup.init(context);

        // The listener is stored before construction so that anything the constructor starts can
        // already reach it; the constructor stores it again.
        CallbackHolder.initListener = initListener;
        // Only the first call builds the instance; later calls keep the first merchantId, appId
        // and appKey and ignore the new ones, but still replace CallbackHolder.initListener and
        // report completion at once.
        if (mInstance == null) {
            mInstance = new Dorrevik(activity, merchantId, appId, serverSeqNum, appKey, initListener);
        } else if (initListener != null) {
            initListener.onInitComplete();
        }
        return mInstance;
    }

    public static Dorrevik getInstance() {
        return mInstance;
    }

    public static String getMerchantId() {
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

    /**
     * <p>
     * 该方法在onDestroy时调用，做一些清理工作
     * </p>
     */
    public void destroy() {
        AlarmHelper.cancelRepeating(mContext, PollingService.class, "action.dorrevik.polling.service");
        DatabaseUtil.release();
        // Restores the request-method flag to true so a later session starts with that value
        // whatever setReqNetworkMothd last set.
        ApiConfig.reqNetworkMethod = true;
        ApiConfig.setSdkRunning(false);
        // 如果当前使用的Activity和增加浮动标识的Activity一致，则去Remove该ICON
        if (mFloatView != null && mActivity == mFloatView.getHostActivity()) {
            mFloatView.remove();
            mFloatView = null;
        }
        // After destroy, getInstance() returns null until getInstance(Activity, ...) is called
        // again, and that call builds a fresh instance with new credentials.
        mInstance = null;
    }

    /**
     * <p>
     * 该方法在GameActivity的onConfigurationChanged时调用
     * </p>
     * 
     * @param config
     *            屏幕配置
     */
    public void onConfigurationChanged(Configuration config) {
        if (mFloatView != null) {
            mFloatView.onConfigurationChanged(config);
        }
    }

    /**
     * <p>
     * 该方法在GameActivity的onResume时调用，主要是根据登录状态显示dj菜单
     * </p>
     * 
     * @param activity
     *            当前的Activity
     */
    public void resume(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity  should not be null in resume Method");
        }
        throwIfNotOnMainThread("Dorrevik resume");

        mActivity = activity;
        // All three conditions must hold for the button to show: a logged-in user, the post-login
        // flag, and the game not having hidden it through hideFloatView.
        if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
            showFloatingButton(activity);
        } else {
            hideFloatingButton();
        }
    }

    /**
     * <p>
     * 该方法在GameActivity的onPause时调用，主要是清除dj菜单
     * </p>
     */
    public void pause() {
        throwIfNotOnMainThread("Dorrevik pause");

        hideFloatingButton();
        // The position is saved after hiding so the ratio read is the one the button had when the
        // activity paused.
        saveFloatButtonLocation();
    }

    /**
     * 在游戏中，需要重新显示dj菜单时，调用此方法
     */
    public void showFloatView() {
        mShowFloatView = true;
        if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
            // mActivity is whatever resume last stored; if resume has never run it is null and is
            // handed to showFloatingButton as is.
            showFloatingButton(mActivity);
        } else {
            hideFloatingButton();
        }
    }

    /**
     * 在游戏中，当有些界面不希望显示dj菜单时，调用此方法
     */
    public void hideFloatView() {
        mShowFloatView = false;
        hideFloatingButton();
    }

    /**
     * 结束当前的游戏Activity
     */
    public void finishGameActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 获得用于游戏统计的字符串
     * 
     * @return 返回统计信息
     */
    public String getAnaltics() {
        // The user id falls back to the literal text "null", matching the value logout writes, so
        // the field always holds some text.
        mUserId = Util.getFromSharedPreferences("key_sp_current_user_id", mContext, "null");
        mTime = String.valueOf(System.currentTimeMillis());

        // Fields are joined with "|" and the string starts with one, for example
        // "|123|appid|merchant|channel|device|1700000000000"; sAppId and sMerchantId print as
        // "null" when they were never set.
        StringBuilder sb = new StringBuilder();
        sb.append("|");
        sb.append(mUserId).append("|");
        sb.append(sAppId).append("|");
        sb.append(sMerchantId).append("|");
        sb.append(mChannelId).append("|");
        sb.append(mDeviceId).append("|");
        sb.append(mTime);

        return sb.toString();
    }

    private Dorrevik(Activity activity, String merchantId, String appId, String serverSeqNum, String appKey, InitListener initListener) {
        // Only the application context is kept so the singleton does not hold a reference to the
        // activity passed here.
        mContext = activity.getApplicationContext();
        Util.init(mContext);
        sMerchantId = merchantId;
        sAppId = appId;
        sServerSeqNum = serverSeqNum;
        sAppKey = appKey;
        CallbackHolder.initListener = initListener;
        mChannelId = Util.getPackageChannel(mContext);
        mDeviceId = DeviceUtil.getDeviceId(mContext);
       
        // The handler must exist before any public method calls runOnUiThread, which posts through
        // it.
        initHandler();
        CrashHandler.getInstance(mContext);
        mInitManager = new InitHelper(activity);
        mInitManager.loadSoFileInfo();

    }
    
    /**
     * 获得SDK版本号<br>
     * @return SDK版本号，如V4.2.4
     */
    public static String getDjSdkVersion(){
        return TextUtils.isEmpty(DJ_SDK_VERSION) ? "" : DJ_SDK_VERSION;
    }

    /**
     * 打开登录框
     * 
     * @param activity
     * @param callbackListener
     */
    public void openLoginDialog(final Activity activity, CallbackListener<LoginInfo> callbackListener) {

        // A fast repeated tap is dropped silently and the callback is never stored or called.
        if (Util.isFastDoubleClick()) {
            return;
        }
        // The callback sits in a static holder, so a second login request replaces the first
        // listener before the screen opens.
        CallbackHolder.loginCallback = callbackListener;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 0);
                // NEW_TASK is set because the activity may be started from contexts outside the
                // current task; other dialogs here do not set it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setClass(activity, SdkActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 从游戏中进入账号中心<br>
     * 
     * @param activity
     */
    public void openMemberCenterDialog(final Activity activity) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (!Util.isLogined(activity)) {
            Util.showToast(activity, activity.getString(ResourceLookup.StringRes.dcnTipNoLogin));
            return;
        }

        // This assumes a stored user after the login check; a null UserTO here would fail on
        // getUserId.
        UserTO userTO = Util.getUserTO(mContext);
        final String url = ApiConfig.getMemberCenterUrl(activity.getApplicationContext(), userTO.getUserId(), userTO.getToken());
        List<FloatMenuItemTO> floatItemTOs = DatabaseUtil.getInstance(mContext).getFloatMenuItems(4);
        boolean showTitleBar = false;
        // The title bar is shown only when the member-centre URL matches one of the stored float
        // menu items (case ignored); a null URL never matches.
        for (FloatMenuItemTO floatMenuItemTO : floatItemTOs) {
            if (url != null && url.equalsIgnoreCase(floatMenuItemTO.getUrl())) {
                showTitleBar = true;
                break;
            }
        }
        final boolean tempShowTitleBar = showTitleBar;
        runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String title = mContext.getString(ResourceLookup.StringRes.dcnNaviMenuAccount);
                        Intent i = new Intent();
                        i.putExtra("KEY_POSITION", 5);
                        i.putExtra("KEY_LINK", url);
                        i.putExtra("KEY_TITLE", title);
                        i.putExtra("KEY_SHOW_TITLE_BAR", tempShowTitleBar);
                        i.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
                        i.setClass(mContext, SdkActivity.class);
                        activity.startActivity(i);
                    }
                });
    }

    private static long lastClickTimeForLogOut;

    private static boolean isFastDoubleClickForLogOut() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeForLogOut;
        // The 500 ms window rejects only a strictly positive gap, so a clock moved backwards never
        // blocks a call. The timestamp is updated only when the call is accepted, so a burst of
        // taps blocks for 500 ms after the first tap.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTimeForLogOut = time;

        return false;
    }

    /**
     * SDK提供给游戏开发方的注销接口。<br><br>
     * 
     * 在游戏内主动退出账号后的回调在 {@link LogoutListener#onLogoutSuccess()}和 {@link LogoutListener#onLogoutError(String)}
     * 
     * @param context
     *            上下文
     */
    public void logout(Context context) {
        if (isFastDoubleClickForLogOut()) {
            return;
        }
        // The double-tap check runs first, so a call with a null context still uses up the 500 ms
        // window.
        if (context == null) {
            return;
        }
        UserTO userTO = Util.getUserTO(mContext);

        // A user id of 0 or less counts as logged out and goes to onLogoutError.
        if (userTO != null && userTO.getUserId() > 0) {
            // 在线表示注销
            Uri posttUri = ApiConfig.getLogoutUri(context, userTO.getToken());
            TypedRequest<BaseTO> request = new TypedRequest<BaseTO>(1, posttUri.toString(), new Listener<BaseTO>() {
                @Override
                public void onResponse(BaseTO response) {
                }

            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, null, BaseTO.class);

            // The server request is fire-and-forget: both listeners ignore the result, and local
            // state is cleared at once whether or not the request succeeds.
            RequestDispatcher.dispatch(mContext, request);
            Util.cleanUserTO(mContext);
            hideFloatingButton();
            AlarmHelper.cancelRepeating(mContext, PollingService.class, "action.dorrevik.polling.service");
            // Writes the same "null" text that getAnaltics uses as its fallback.
            Util.sharedPreferencesSave("key_sp_current_user_id", "null", mContext);
            Util.sharedPreferencesSave(mContext, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
            DatabaseUtil.getInstance(mContext).clearUserData();
            // The counter is reset after a 500 ms delay on the main thread, not straight away.
            setNewMsgNum(0, null);
            if (CallbackHolder.logoutListener != null) {
                CallbackHolder.logoutListener.onLogoutSuccess();
            }
        } else {
            if (CallbackHolder.logoutListener != null) {
                CallbackHolder.logoutListener.onLogoutError("没有登录");
            }
        }
    }

    /**
     * 打开充值界面<br>
     * 
     * @param activity
     * @param money
     *            金额
     * @param productName
     *            商品名称
     * @param body
     *            商品描述
     * @param transNo
     *            订单号
     * @param serverName
     *            区服名称
     * @param playerName
     *            角色名称
     * @param callbackListener
     *            充值付款界面回调监听
     * @return 返回传入的transNo值；重复点击、未联网或未登录时返回null.
     */
    public String openPaymentDialog(final Activity activity, final float money, final String productName, final String body,
            final String transNo, final String serverName, final String playerName, final CallbackListener<String> callbackListener) {
        // Each early exit returns null, so a null result means nothing was opened; the network and
        // login failures both report code 2001.
        if (Util.isFastDoubleClick()) {
            return null;
        }

        // 未联网
        if (!Util.hasConnectedNetwork(mContext)) {
            if (callbackListener != null) {
                callbackListener.callback(2001, mContext.getString(ResourceLookup.StringRes.dcnNoNetwork));
            }
            return null;
        }

        // 未登录
        if (!Util.isLogined(mContext)) {
            if (callbackListener != null) {
                callbackListener.callback(2001, mContext.getString(ResourceLookup.StringRes.dcnTipNoLogin));
            }
            return null;
        }

        CallbackHolder.paymentCallback = callbackListener;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.putExtra("KEY_POSITION", 1);
                i.putExtra("KEY_MONEY", money);
                i.putExtra("KEY_PRDUCTNAME", productName);
                i.putExtra("KEY_BODY", body);
                i.putExtra("KEY_TRANS_NO", transNo);
                i.putExtra("KEY_SERVERNAME", serverName);
                i.putExtra("KEY_PLAYERNAME", playerName);
                // The full-screen theme is applied only to a positive amount; 0 or a negative
                // amount opens the screen with its default theme.
                if (money > 0) {
                    i.putExtra("KEY_THEME", ResourceLookup.StyleRes.dcnFullScreenActivity);
                }
                i.setClass(mContext, SdkActivity.class);
                activity.startActivity(i);
            }
        });
        // Returns the caller's transNo before the screen has even opened; it does not mean the
        // payment went through.
        return transNo;
    }

    /**
     * 退出游戏后的动作<br>
     * 
     * @param activity
     * @param callbackListener
     *            退出游戏回调监听
     */
    public void openExitDialog(final Activity activity, CallbackListener<String> callbackListener) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Both arguments are required; a null one is ignored silently, and the callback cannot
        // report it because it is null.
        if (activity == null || callbackListener == null) {
            return;
        }
        CallbackHolder.exitCallback = callbackListener;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent();
                i.putExtra("KEY_POSITION", 7);
                i.putExtra("KEY_CANCELABLE", false);
                i.setClass(activity, SdkActivity.class);
                activity.startActivity(i);
            }
        });
    }

    /**
     * 获取用户信息
     * 
     * @param context
     *            上下文
     * @param callbackListener
     *            回调监听，如果CODE为2000，获取成功{@link CallbackListener#callback(int, Object)}
     *            方法的第二个参数返回的是{@link UserInfo}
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

        UserTO userTO = Util.getUserTO(context);
        if (userTO == null || TextUtils.isEmpty(userTO.getToken())) {
            callbackListener.callback(2001, new UserInfo("没有登录"));
            return;
        }

        Uri uri = ApiConfig.getUserInfoUri(context, userTO.getToken());
        TypedRequest<UserTO> request = new TypedRequest<UserTO>(1, uri.toString(), new Listener<UserTO>() {
            @Override
            public void onResponse(UserTO response) {
                // Only code 2000 counts as success; the uid falls back to the numeric user id when
                // the server sends none.
                if (response != null && response.getCode() == 2000L) {
                    UserInfo userInfo = new UserInfo(response.getUid() != null ? response.getUid() : String.valueOf(response.getUserId()), response.getUserName(),
                            response.getNickName(), response.getAvatarUrl(), response.getGender(), String.valueOf(response.getLevel()), response.getPhone());
                    callbackListener.callback(2000, userInfo);
                } else {
                    // A null response is reported as 2001 with an empty message.
                    callbackListener.callback(2001, new UserInfo(response == null ? "" : response.getMessage()));
                }
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = "";
                if (error != null) {
                    msg = error.getMessage();
                }
                callbackListener.callback(2001, new UserInfo(msg));
            }
        }, null, UserTO.class);

        RequestDispatcher.dispatch(mContext, request);
    }

    public void runOnUiThread(Runnable runnable) {
        // The runnable is always posted to the main looper, even when the caller is already on the
        // main thread, so it runs later and never inside this call.
        mHandler.post(runnable);
    }

    /**
     * 设置登录成功后是否显示DJ菜单
     * 
     * @param isShow
     */
    public void showDorrevikIconAfterLogined(boolean isShow) {
        mShowDorrevikIconAfterLogin = isShow;
    }

    private void showFloatingButton(final Activity activity) {
        // mAddFloatButton makes show and hide idempotent: a second show is a no-op until a hide
        // clears the flag. The view is reused between calls, so its position is kept.
        synchronized (LOCK) {
            if (mAddFloatButton) {
                return;
            }
            mAddFloatButton = true;
            if (mFloatView == null) {
                mFloatView = new FloatingButtonView(mContext, this);
            }
            mFloatView.attach(activity);
            mFloatView.show();
            mFloatView.setActive(true);
        }
    }

    private void hideFloatingButton() {
        synchronized (LOCK) {
            if (!mAddFloatButton) {
                return;
            }
            // The view is removed only if it still has a parent, which guards against a removal
            // already done elsewhere.
            if (mFloatView != null && mFloatView.getParent() != null) {
                mFloatView.remove();
            }
            mAddFloatButton = false;
        }
    }

    private void saveFloatButtonLocation() {

        if (mFloatView == null) {
            return;
        }
        final float[] location = new float[2];
        mFloatView.getLocationRatio(location);
        // A position of (0, 0) is not saved, so a button exactly at the top-left corner leaves the
        // previously stored ratios in place.
        if (location[0] > 0 || location[1] > 0) {
            Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_X_RATIO, location[0], mContext);
            Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_Y_RATIO, location[1], mContext);
        }
    }

    /**
     * 返回设置的悬浮球位置参数<br>
     * 0，1，2:表示居左边（0：居左上，1：居左中，2：居左下）<br>
     * 3，4，5:表示居右边（3：居右上，4：居右中，5：居右下）<br>
     * 默认悬浮球位于右边底部
     * 
     * @return
     */
    public int getInitLocation() {
        return mInitLocation;
    }

    /**
     * 设置悬浮球位置,仅适用于开始显示悬浮球时。<br>
     * 
     * @param location
     *            LOCATION_LEFT_TOP表示居左上<br>
     *            LOCATION_LEFT_CENTER_VERTICAL表示居左中<br>
     *            LOCATION_LEFT_BOTTOM:表示居左下<br>
     *            LOCATION_RIGHT_TOP表示居右上<br>
     *            LOCATION_RIGHT_CENTER_VERTICAL表示居右中<br>
     *            LOCATION_RIGHT_BOTTOM:表示居右下<br>
     *            默认悬浮球位于右边底部
     * @see Dorrevik#LOCATION_LEFT_TOP
     * @see Dorrevik#LOCATION_LEFT_CENTER_VERTICAL
     * @see Dorrevik#LOCATION_LEFT_BOTTOM
     * @see Dorrevik#LOCATION_RIGHT_TOP
     * @see Dorrevik#LOCATION_RIGHT_CENTER_VERTICAL
     * @see Dorrevik#LOCATION_RIGHT_BOTTOM
     */
    public void setInitLocation(int location) {
        mInitLocation = location;
    }

    /**
     * 初始化未读消息数<br>
     * 
     * @param newMsgNum
     *            从游戏服务器或者其他地方获取到未读消息数,当newMsgNum>0时,表示有未读消息<br>
     */
    public void initLocalUnReadMsgNum(int newMsgNum) {
        mMsgNum = newMsgNum;
    }
    
    /**
     * 设置新消息数<br>
     * @param newMsgNum 从游戏服务器或者其他地方获取到未读消息数,当newMsgNum>0时,表示有未读消息<br>
     * @param showText 在悬浮球处显示的消息内容，如：您有新消息<br>
     */
    public void setNewMsgNum(int newMsgNum,String showText){									
	    // The update runs 500 ms later on the main thread, so it is safe to call from any thread;
	    // getNewMsgNum reflects the new count only after the delay.
	    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setNewMsgNumForFloating(newMsgNum,showText);
				
			}
		}, 500);
	    
	    
	}
    
    public  void setNewMsgNumForFloating(final int newMsgNum,String showText){
       this.mMsgNum = newMsgNum;
	    if (mFloatView!= null) {
			mFloatView.setHasNewMessage(mMsgNum > 0);
			
			// The badge is cleared whenever the count is 0 or less, but the message text is shown
			// only for a positive count, and only while the button is visible.
			if (newMsgNum> 0) {
				showFloatingMessage(showText);
			}	
		}

		// The count is saved even when no float view exists, so it survives the view being
		// recreated.
		DatabaseUtil.getInstance(mContext).saveUnreadMsgNum(this.mMsgNum);
    }

    /**
     * 服务器恢复时调用。
     * 
     * @param juid
     *            玩家uid
     */
    public void onServerResumed(String juid) {
        
        try{
            // The server-resumed flag is set even when there is no float view to update.
            ApiConfig.setServerResumed(true);
            if (mFloatView==null) {
            	return;
            }
        	mFloatView.setActive(true);
            mFloatView.onServerResumed(juid);
            
        }catch (Exception e) {
        	e.printStackTrace();
		}
       
    }

    /**
     * 获取新消息数
     * 
     * @return
     */
    public int getNewMsgNum() {
        return mMsgNum;
    }

    private void showFloatingMessage(String text) {
        if (mFloatView != null && mFloatView.getVisibility() == View.VISIBLE) {
            mFloatView.showMessage(text);
        }
    }

    /**
     * 设置接口请求方式<br>
     * 
     * @param flag
     *            请求网络的方式
     */
    public void setReqNetworkMothd(boolean flag) {
        ApiConfig.reqNetworkMethod = flag;
    }
    /**
     * @param serverSeqNum 配置的服务器区服
     * @param juid  未使用
     * @param appKey 未使用
     * @param extInfo 未使用
     * @deprecated 此方法已废弃，请用 {@link #setServerSeqNum(String serverSeqNum)}替代
     */
    @Deprecated
    public void setServerSeqNumAndOtherInfo(String serverSeqNum,String juid,String appKey,String... extInfo){
       setServerSeqNum(serverSeqNum);
    }
    /**设置区服
     * @param serverSeqNum 配置的服务器区服,只能为数字<br>
     */
    public void setServerSeqNum(String serverSeqNum){
    	// Unlike getInstance, this does no digit check, so any value, including null, is stored;
    	// getServerSeqNum then returns "" for null or empty.
    	sServerSeqNum = serverSeqNum;
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置注销监听事件<br>
     * 
     * @param listener
     *            在接口{@link Dorrevik#logout(Context)}调用后，LogoutListener的两个方法会收到回调<br>
     * 
     * @see LogoutListener
     * @see Dorrevik#logout(Context)
     */
    public void setLogoutListener(LogoutListener listener) {
        CallbackHolder.logoutListener = listener;
    }

    private static void throwIfNotOnMainThread(String methodName) {
        // This compares loopers, so a background thread that has its own Looper still throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(methodName + " must be invoked from the main thread.");
        }
    }
}
