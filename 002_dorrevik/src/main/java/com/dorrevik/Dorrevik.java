/*
 * Singleton entry point of the SDK. getInstance(...) runs on the main thread, stores the merchant,
 * app, product and key values in static fields, records the channel and device ids, and posts a
 * delayed launch of SdkActivity. Most later calls store a callback in LoginCallbackHolder and post
 * an intent for SdkActivity through the main-looper handler. The floating button follows resume,
 * pause and login state, guarded by LOCK and mAddFloatButton. logout clears the user's local data.
 * destroy stops the polling service and drops the singleton, so the next getInstance(...) builds a
 * new instance.
 */
package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.JsonRequest;
import com.dorrevik.data.net.RequestDispatcher;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.CrashHandler;
import com.dorrevik.util.DeviceUtil;
import com.dorrevik.util.LoginCallbackHolder;
import com.dorrevik.util.R;
import com.dorrevik.util.ServiceUtil;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatView;

import java.util.List;

/**
 * SDK初始化完成后通过此类对外提供服务，对于大部分初始化，登录，关闭以及获取信息操作都是通过此类进行。
 */
public class Dorrevik {

	/**
	 * 锁 ，用于处理floatview attach和dettach同步
	 */
	private static final Object LOCK = new Object();

	/**
	 * Plain version string; getDjSdkVersion returns the "V"-prefixed DJ_SDK_VERSION instead.
	 */
	public static final String VERSION_NAME = "4.2";
	/**
	 * 当前版本
	 */
	private static final String DJ_SDK_VERSION = "V4.2";
	public static final String DJ_PREFIX_STR = "dj_";
	/**
	 * 记录ding按钮x比例 key
	 */
	public static final String KEY_FLOATING_BUTTON_X_RATIO = "key_floating_button_x_ratio";
	/**
	 * 记录ding按钮y比例 key
	 */
	public static final String KEY_FLOATING_BUTTON_Y_RATIO = "key_floating_button_y_ratio";
	
	/**
	 * 悬浮按钮初始位置
	 */
	
	public static final int LOCATION_LEFT_TOP = 0;
	public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;
	public static final int LOCATION_LEFT_BOTTOM = 2;
	public static final int LOCATION_RIGHT_TOP = 3;
	public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;
	public static final int LOCATION_RIGHT_BOTTOM = 5;
	

	/**
	 * Read through getInitLocation; setInitLocation stores any int without checking that it lies
	 * in the LOCATION_ range 0–5.
	 */
	private int mInitLocation = LOCATION_RIGHT_BOTTOM;
	
	/**
	 * Set by the first getInstance(...) call and reset to null by destroy; until it is set again,
	 * getInstance() returns null.
	 */
	private static Dorrevik mInstance;
	/**
	 * 系统消息个数
	 */
	private int mMsgNum;
	/**
	 * Changed only by showDorrevikIconAfterLogined; together with mShowFloatView and the login
	 * state it decides whether resume and showFloatView attach the button.
	 */
	private boolean mShowDorrevikIconAfterLogin = true;
	/**
	 * 悬浮按钮显示隐藏开关，默认为显示
	 */
	private boolean mShowFloatView = true;
	/**
	 * 用户id,没有登陆的时候值为 “null”
	 */

	private String mUserId = "null";
	/**
	 * APP id
	 */
	private static String sAppId = null;

	/**
	 * 商户id
	 */
	private static String sMerchantId = null;

	/**
	 * 平台产品id
	 */
	private static String sServerSeqNum = null;

	/**
	 * 安全密钥
	 */
	private static String sAppKey = null;
	
	/**
	 * 渠道id
	 */

	private String mChannelId = "null";
	/**
	 * 设备id
	 */

	private String mDeviceId = "null";

	/**
	 * 时间
	 */
	private String mTime = "null";
	/**
	 * Kept as passed in, not converted to the application context; used for preferences, the
	 * database, services and starting activities.
	 */
	private Context mContext;
	/**
	 * Created in the constructor before anything is posted; the startup launch and every
	 * runOnUiThread call go through it.
	 */
	private Handler mHandler;
	private FloatView mFloatView;
	/**
	 * Activity from the latest resume; showFloatView and finishGameActivity act on it, and it is
	 * null until the first resume.
	 */
	private Activity mActivity;
	/**
	 * True while the button counts as attached; read and written only under LOCK, so repeated show
	 * or hide calls act once.
	 */
	private boolean mAddFloatButton = false;

	/**
	 * 方法，返回一个Downjoy 对象，初始化SDK。 需要初始化成功之后才能调用其它方法。
	 * 
	 * @param context
	 *            传递你的 activity
	 * @param merchantId
	 *            商户唯一id，
	 * @param appId
	 *            应用id
	 * @param serverSeqNum
	 *            产品唯一id
	 * @param appKey
	 *            安全密钥
	 * @param initListener
	 *            初始化监听
	 * @return 返回 Dorrevik 对象
	 */
	public static synchronized Dorrevik getInstance(Context context,
			String merchantId, String appId, String serverSeqNum,
			String appKey, InitListener initListener) {
		// Throws IllegalStateException off the main thread before any state is touched.
		throwIfNotOnMainThread("Dorrevik getInstance");

		// R and the init listener are refreshed on every call, even when the instance already
		// exists.
		R.init(context.getApplicationContext());
		LoginCallbackHolder.initListener = initListener;
		// Only the first call after startup or destroy applies the given ids and key; later calls
		// ignore them and fire onInitComplete at once, while on the first call the listener is
		// only stored in LoginCallbackHolder.
		if (mInstance == null) {
			mInstance = new Dorrevik(context, merchantId, appId, serverSeqNum, appKey,
					initListener);
		}else{
			if(initListener!=null){
				initListener.onInitComplete();
			}
		}

		return mInstance;
	}

	/**
	 * 返回Downjoy 对象 在getInstance 方法之后调用才有效
	 * 
	 * @return Dorrevik 对象
	 */
	public static Dorrevik getInstance() {
		return mInstance;
	}

	/**
	 * 返回商户号
	 * @return
	 */
	public static String getMerchantId() {
		// Null and empty are both mapped to "", so these getters never return null.
		if (TextUtils.isEmpty(sMerchantId)) {
			return "";
		}
		return sMerchantId;
	}

	/**
	 * 返回应用id
	 * @return
	 */
	public static String getAppId() {
		if (TextUtils.isEmpty(sAppId)) {
			return "";
		}
		return sAppId;
	}

	/**
	 * 获取安全密钥
	 * @return
	 */
	public static String getAppKey() {
		if (TextUtils.isEmpty(sAppKey)) {
			return "";
		}
		return sAppKey;
	}

	/**
	 * 获取产品id
	 * @return
	 */
	public static String getServerSeqNum() {
		if (TextUtils.isEmpty(sServerSeqNum)) {
			return "";
		}
		return sServerSeqNum;
	}

	/**
	 * 清理数据, 在activity 销毁时候调用，当游戏中有切换账号时，在切换账号前调用。
	 */
	public void destroy(){
		// Stops polling, closes the database and resets ApiUrls.useHttps to true, undoing any
		// setReqNetworkMothd(false).
		ServiceUtil.stopService(mContext, PollingService.class,
				"action.dorrevik.polling.service");
		Log.i("com.dorrevik", "unload----");
		DatabaseUtil.close();
		ApiUrls.useHttps = true;
		// The view is removed only when it is attached to the last resumed activity. The static
		// ids and key are not cleared, so getter results survive destroy.
		if (mFloatView != null && mActivity == mFloatView.getAttachedActivity()) {
			mFloatView.removeFromParent();
			mFloatView = null;
		}
		mInstance = null;
	}

	/**
	 * 在有播放器横竖屏切换时调用，调整界面位置
	 * 
	 * @param newConfig
	 *            新的配置
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (mFloatView != null) {
			mFloatView.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * 在activity onResume 方法调用来显示悬浮窗
	 * 
	 * @param activity
	 *            游戏界面activity
	 */
	public void resume(Activity activity) {
		// The null check runs before the main-thread check, so a null activity fails with
		// IllegalArgumentException on any thread.
		if (activity == null) {
			throw new IllegalArgumentException(
					"activity  should not be null in resume Method");
		}
		throwIfNotOnMainThread("Dorrevik resume");
		this.mActivity = activity;
		// The button shows only when the user is logged in, icons are allowed after login, and
		// hideFloatView has not been called; otherwise it is removed.
		if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
			showFloatingButton(activity);
		} else {
			hideFloatingButton();
		}
	}

	/**
	 * 在acitivity onPause 方法调用， 用来隐藏掉悬浮窗
	 */
	public void pause() {
		throwIfNotOnMainThread("Dorrevik pause");
		hideFloatingButton();
		// The view reference survives hiding, so the position can still be read and saved after
		// removal.
		saveFloatButtonLocation();
	}

	/**
	 * 开启悬浮窗显示，默认为开启状态
	 */
	public void showFloatView() {
		mShowFloatView = true;
		// mShowFloatView was just set to true, so only the login state and
		// mShowDorrevikIconAfterLogin decide; the button attaches to the activity from the last
		// resume.
		if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
			showFloatingButton(mActivity);
		} else {
			hideFloatingButton();
		}
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hideFloatView() {
		mShowFloatView = false;
		hideFloatingButton();
	}

	/**
	 * 退出 activity 
	 */
	public void finishGameActivity() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	/**
	 * Builds a record with a leading pipe, |userId|appId|merchantId|channelId|deviceId|millis,
	 * e.g. "|null|a1|m1|c1|d1|<millis>" before login. The user id is reread from preferences, with
	 * "null" as the default, and mTime is refreshed on each call.
	 */
	public String getAnaltics(){
		StringBuilder sb = new StringBuilder();
		mUserId = Util.getFromSharedPreferences(
				"key_sp_current_user_id", mContext, "null");
		mTime = String.valueOf(System.currentTimeMillis());
		sb.append("|").append(mUserId).append("|").append(sAppId).append("|").append(sMerchantId).append("|")
		.append(mChannelId).append("|").append(mDeviceId).append("|").append(mTime);
		Log.d("Analtics String = ", sb.toString());
		return sb.toString();
	}
	private Dorrevik(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener initListener) {
		mContext = context;
		Util.init(mContext);
		sMerchantId = merchantId;
		sAppId = appId;
		sServerSeqNum = serverSeqNum;
		sAppKey = appKey;
		LoginCallbackHolder.initListener = initListener;
		mChannelId = Util.getPackageChannel(mContext);
		mDeviceId = DeviceUtil.getDeviceId(mContext);
		// The handler must exist before postDelayed below.
		initHandler();

		CrashHandler.getInstance(mContext);
		
		// The SdkActivity launch waits 1 ms normally, or 3000 ms when the Cocos2d-x activity class
		// is loadable.
		long delay = 1;
		if(isCocos2d()){
			delay = 3000;
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(mContext, SdkActivity.class);
				intent.putExtra("KEY_POSITION", 7);
				// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
				// non-Activity context.
				if(!(mContext instanceof Activity)){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
				
			}
		},delay);
		
	}
	
	/**
	 * Detection is by class lookup only; a ClassNotFoundException gives false.
	 */
	private boolean isCocos2d() {
		try {
			Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getDjSdkVersion() {
		// The constant is non-empty, so this returns "V4.2".
		if (!TextUtils.isEmpty(DJ_SDK_VERSION)) {
			return DJ_SDK_VERSION;
		}
		return "";
	}

	public void getWeiboToken(final Activity activity){
		// Returns without notice when not logged in; the check uses the given activity rather than
		// mContext.
		if(!Util.isLogined(activity)){
			return;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 73);
				intent.putExtra("KEY_THEME", R.style.dcn_full_screen_activity);
				intent.setClass(activity, SdkActivity.class);
				activity.startActivity(intent);
			}
		});
	}
	/**
	 * 打开登录对话框
	 * 
	 * @param activity
	 *            activity
	 * @param listener
	 *            登陆回调参数
	 */
	public void openLoginDialog(final Activity activity,
			CallbackListener<LoginInfo> listener) {
		// A rapid repeat, as judged by Util.isFastDoubleClick, is dropped without calling the
		// listener.
		if (Util.isFastDoubleClick()) {
			return;
		}
		// Replaces any earlier login callback held in LoginCallbackHolder; it is stored before the
		// intent is posted.
		LoginCallbackHolder.loginCallback = listener;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 0);
				// setFlags replaces all flags, so the launch always uses NEW_TASK, even from an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(activity, SdkActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 会员中心
	 * 
	 * @param activity
	 *            activity
	 */
	public void openMemberCenterDialog(final Activity activity) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		if (!Util.isLogined(activity)) {
			Util.showToast(activity,
					activity.getString(R.string.dcn_tip_no_login));
			return;
		}
		UserTO user = Util.getUserTO(mContext);
		String url = ApiUrls.buildAccountIndexUrl(user.getUserId(),
				user.getSessionId());
		boolean showTitleBar = false;
		// The title bar is shown only when the account URL matches the URL of one of the menu
		// items returned for 4, ignoring case.
		List<FloatMenuItemTO> items = DatabaseUtil.getInstance(mContext)
				.getFloatMenuItems(4);
		for (FloatMenuItemTO item : items) {
			if (url != null && url.equalsIgnoreCase(item.getUrl())) {
				showTitleBar = true;
				break;
			}
		}
		final boolean showTitleBarFinal = showTitleBar;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String menuTitle = mContext.getString(R.string.dcn_navi_menu_account);
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 5);

				intent.putExtra("KEY_LINK", url);
				intent.putExtra("KEY_TITLE", menuTitle);
				intent.putExtra("KEY_SHOW_TITLE_BAR", showTitleBarFinal);
				intent.putExtra("KEY_THEME",
						R.style.dcn_full_screen_activity);

				intent.setClass(mContext, SdkActivity.class);
				activity.startActivity(intent);
			}
		});

	}
	/**
	 * Kept apart from Util's click timestamp, so logout throttling does not depend on the other
	 * dialogs.
	 */
	private static long lastClickTimeForLogOut;

	/**
	 * Example: a last accepted call at 1000 ms and a new one at 1300 ms gives an interval of 300
	 * in (0, 500), so it counts as fast and the timestamp is not moved. A call in the same
	 * millisecond (interval 0) is not treated as fast.
	 */
	private static boolean isFastDoubleClickForLogOut() {
		// 如果两次点击时间间隔大于0且小于我们规定的最小连击时间间隔，则认为是快速点击事件
		long time = System.currentTimeMillis();
		long timeInterval = time - lastClickTimeForLogOut;
		if (0 < timeInterval && timeInterval < 500) {
			return true;
		}
		lastClickTimeForLogOut = time;
		return false;
	}

	/**
	 * 注销
	 * 
	 * @param context
	 *            context
	 */
	public void logout(Context context) {
		// The throttle runs before the null check, so a call with a null context still updates the
		// timestamp.
		if (isFastDoubleClickForLogOut()) {
			return;
		}
		if (context == null) {
			return;
		}
		// The context argument is only null-checked; everything else uses mContext.
		UserTO user = Util.getUserTO(mContext);
		// The user counts as logged in only when the stored user id is positive.
		if (user != null && user.getUserId() > 0) {
			Uri uri = ApiUrls.buildLogoutUri(user.getSessionId());
			JsonRequest<BaseTO> req = new JsonRequest<BaseTO>(1, uri.toString(), new Response.Listener<BaseTO>() {

				@Override
				public void onResponse(BaseTO response) {
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			}, null, BaseTO.class);
			// The request is only dispatched; local cleanup and the success callback below run at
			// once, without waiting for the reply.
			RequestDispatcher.dispatch(mContext, req);
			Util.cleanUserTO(mContext);
			hideFloatingButton();
			ServiceUtil.stopService(mContext, PollingService.class,
					"action.dorrevik.polling.service");

			// Resets to the same "null" string that getAnaltics uses as its default.
			Util.sharedPreferencesSave(
					"key_sp_current_user_id", "null", mContext);
			Util.sharedPreferencesSave(mContext, "KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);
			DatabaseUtil.getInstance(mContext).clearUserData();
			// setNewMsgNum delays its work by 500 ms, so the zero count reaches the view and the
			// database after logout returns.
			setNewMsgNum(0, null);
			if (LoginCallbackHolder.logoutListener != null) {
				LoginCallbackHolder.logoutListener.onLogoutSuccess();
			}

		} else {
			// Without a logged-in user, the logout listener receives an error with a message
			// meaning "not logged in".
			if (LoginCallbackHolder.logoutListener != null) {
				LoginCallbackHolder.logoutListener.onLogoutError("没有登录");
			}

		}
	}
	
	/**
	 * 支付
	 * 
	 * @param activity
	 *            activity
	 * @param money
	 *            金额
	 * @param productName
	 *            商品名称
	 * @param body
	 *            開發者自定義body
	 * @param transactionNumber
	 *            商品交易号
	 * @param serverName
	 *            區服名
	 * @param playerName
	 *            角色名
	 * @param listener
	 *            支付回调参数。
	 * @return 传入的交易号transNo。
	 */
	public String openPaymentDialog(final Activity activity, final float money, final String productName, final String body, 
			final String transactionNumber, final String serverName, final String playerName, CallbackListener<String> listener) {
		// Returns null on every rejection; on success it echoes the caller's transaction number.
		if (Util.isFastDoubleClick()) {
		        return null;
		}
		// The network is checked before login; both failures go to the listener with code 2001 and
		// a localized message.
		if (!Util.hasConnectedNetwork(mContext)) {
		        if (listener != null) {
		                listener.callback(2001,
		                                mContext.getString(R.string.dcn_no_network));
		        }
		        return null;
		}
		if (!Util.isLogined(mContext)) {
		        if (listener != null) {
		                listener.callback(2001,
		                                mContext.getString(R.string.dcn_tip_no_login));
		        }
		        return null;
		}
		LoginCallbackHolder.paymentCallback = listener;
		runOnUiThread(new Runnable() {

		        @Override
		        public void run() {
		                Intent intent = new Intent();
		                intent.putExtra("KEY_POSITION", 1);
		                intent.putExtra("KEY_MONEY", money);
		                intent.putExtra("KEY_PRDUCTNAME", productName);
		                intent.putExtra("KEY_BODY", body);
		                intent.putExtra("KEY_TRANS_NO", transactionNumber);
		                intent.putExtra("KEY_SERVERNAME", serverName);
		                intent.putExtra("KEY_PLAYERNAME", playerName);
		                // The full-screen theme is set only for a positive amount; zero or a
		                // negative amount launches without KEY_THEME.
		                if (money > 0){
		                	intent.putExtra("KEY_THEME", R.style.dcn_full_screen_activity);
		                }
		                intent.setClass(mContext, SdkActivity.class);
		                activity.startActivity(intent);
		        }
		});

		// Returned before the activity starts, because the launch is only posted.
		return transactionNumber;
	}

	/**
	 * 退出对话框
	 * 
	 * @param activity
	 *            activity
	 * @param listener
	 *            退出回调参数
	 */
	public void openExitDialog(final Activity activity,
			CallbackListener<String> listener) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		// Both null checks come after the throttle, so a rejected call still counts as a click.
		if (activity == null || listener == null) {
			return;
		}
		LoginCallbackHolder.exitCallback = listener;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 8);
				intent.putExtra("KEY_CANCELABLE", false);
				intent.setClass(activity, SdkActivity.class);
				activity.startActivity(intent);
			}
		});

	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 *            context
	 * @param callback
	 *            获取信息回调参数
	 */
	public void getInfo(final Context context,
			final CallbackListener<UserInfo> callback) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		if (context == null || callback == null) {
			return;
		}
		if (!Util.hasConnectedNetwork(context)) {
			// Failures are reported as 2001 with a UserInfo built from a single message string.
			callback.callback(2001, new UserInfo(
					"网络不可用"));
			return;
		}
		UserTO user = Util.getUserTO(context);
		// Here login is judged by a non-empty session id, unlike logout, which checks for a
		// positive user id.
		if (user != null && !TextUtils.isEmpty(user.getSessionId())) {
			Uri uri = ApiUrls.buildUserInfoUri(user.getSessionId());
			JsonRequest<UserTO> req = new JsonRequest<UserTO>(1, uri.toString(), new Response.Listener<UserTO>() {

				@Override
				public void onResponse(UserTO response) {
					// Only result code 2000 counts as success. The name falls back to the numeric
					// id: a null username with id 42 gives "42".
					if (response != null
							&& response.getResultCode() == 2000L) {
						UserInfo userInfo = new UserInfo(
								response.getUsername() != null ? response
										.getUsername() : String
										.valueOf(response.getUserId()),
								response.getEmail(), response.getMobile(),
								response.getRealName(),
								response.getAvatarUrl(),
								String.valueOf(response.getStatus()),
								response.getNickname());
						callback.callback(2000,
								userInfo);
					} else {
						callback.callback(2001,
								new UserInfo(response == null ? ""
										: response.getMessage()));
					}
				}

			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// Transport errors map to 2001 with the error's message, or "" when the error
					// is null.
					callback.callback(2001,
							new UserInfo(error == null ? "" : error.getMessage()));
				}
			}, null, UserTO.class);
			RequestDispatcher.dispatch(mContext, req);
			
		} else {
			callback.callback(2001, new UserInfo(
					"没有登录"));
		}

	}

	// 使用Handler 更新ui
	private void initHandler() {
		// Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
		// them.
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 使用 handler 执行 runnable
	 * @param runnable runnable
	 */
	public void runOnUiThread(Runnable runnable) {
		// The runnable is posted even when the caller is already on the main thread, so it always
		// runs after the caller returns.
		mHandler.post(runnable);
	}

	/**
	 * 调用接口之后是否显示悬浮窗
	 * @param showDorrevikIconAfterLogin 传入参数 true 显示
	 */
	public void showDorrevikIconAfterLogined(boolean showDorrevikIconAfterLogin) {
		mShowDorrevikIconAfterLogin = showDorrevikIconAfterLogin;

	}

	/**
	 * When the flag is already set, the call does nothing, even for a different activity, so the
	 * button must be hidden first (pause does this). The FloatView is created once and reused
	 * across activities.
	 */
	private void showFloatingButton(Activity activity) {
		synchronized (LOCK) {
			if (!mAddFloatButton) {
				mAddFloatButton = true;
				if (mFloatView == null) {
					mFloatView = new FloatView(mContext,this);
				}
				mFloatView.attachTo(activity);
				mFloatView.show();
				mFloatView.setDraggable(true);
			}

		}

	}

	/**
	 * Clears the flag even when the view had no parent, and keeps mFloatView for reuse and
	 * position saving.
	 */
	private void hideFloatingButton() {
		synchronized (LOCK) {
			if (mAddFloatButton) {
				if (mFloatView != null && mFloatView.getParent() != null) {
					mFloatView.removeFromParent();
				}
				mAddFloatButton = false;
			}

		}

	}

	/**
	 * The position is saved only when either ratio is positive: (0, 0.4) is stored, while (0, 0)
	 * is skipped and the previous values remain.
	 */
	private void saveFloatButtonLocation() {
		if (mFloatView == null) {
			return;
		}
		float[] arr = new float[2];
		mFloatView.getPosition(arr);
		if (arr[0] > 0 || arr[1] > 0) {
			Util.sharedPreferencesSave(
					Dorrevik.KEY_FLOATING_BUTTON_X_RATIO, arr[0], mContext);
			Util.sharedPreferencesSave(
					Dorrevik.KEY_FLOATING_BUTTON_Y_RATIO, arr[1], mContext);
		}

	}
	
	public int getInitLocation() {
		return mInitLocation;
	}

	/**
	 * 初始化本地未读消息数。
	 * @param number 未读消息数
	 */
	public void initLocalUnReadMsgNum(int number) {
		// Sets the count only; nothing is shown or saved to the database, unlike
		// setNewMsgNumForFloating.
		mMsgNum = number;
	}

	/**
	 * 更新未读消息数（根据是否显示"new"图标）。
	 * @param number 未读消息数
	 * @param message 气泡要提示的消息
	 */
	public void setNewMsgNum(final int number, final String message) {
		// A new main-looper handler is made on each call, so this can be called from any thread;
		// the update runs 500 ms later.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setNewMsgNumForFloating(number, message);
			}
		}, 500L);
	}
	/**
	 * 实际设置未读消息数
	 * @param number 未读消息数
	 * @param message 气泡要提示的消息
	 */
	public void setNewMsgNumForFloating(int number, String message) {
		// The indicator follows number > 0, and the bubble appears only while the view is visible.
		// The count is saved to the database even when no float view exists.
		mMsgNum = number;
		if (mFloatView != null) {
			mFloatView.setNewMessageIndicator(number > 0);
			if (number > 0) {
				showFloatingMessage(message);
			}
		}
		DatabaseUtil.getInstance(mContext).saveNewMsgNum(mMsgNum);
	}

	public int getNewMsgNum() {
		return mMsgNum;
	}

	/**
	 * @param mInitLocation the mInitLocation to set
	 */
	public void setInitLocation(int mInitLocation) {
		this.mInitLocation = mInitLocation;
	}

	private void showFloatingMessage(String message) {
		if (mFloatView != null
				&& mFloatView.getVisibility() == View.VISIBLE) {
			mFloatView.showMessage(message);
		}
	}
	
	/**
	 * 设置内部http请求方式<br>
	 * 其实就是选择http 还是https请求
	 * @param b 
	 * 			if b 为true 时使用https<br>
	 * 			false 使用http 请求
	 * 
	 */
	public void setReqNetworkMothd(boolean b) {
		// Static, so it affects every later URL built by ApiUrls until destroy resets it to true.
		ApiUrls.useHttps = b;
	}
	
	/**
	 * @deprecated 请使用setServerSeqNum来代替
	 * 
	 * @param serverSeqNum
	 * @param appId
	 * @param appKey
	 * @param extraValues
	 */
	@Deprecated
	public void setServerSeqNumAndOtherInfo(String serverSeqNum,String appId, String appKey,
			String... extraValues){
		// appId, appKey and extraValues are ignored; only serverSeqNum is applied.
		setServerSeqNum(serverSeqNum);
	}
	
	/**
	 * 设置产品id
	 * @param serverSeqNum 产品id
	 */
	public void setServerSeqNum(String serverSeqNum){
		// Overwrites the value given to getInstance; it is static, so it outlives destroy.
		sServerSeqNum = serverSeqNum;
	}

	/**
	 * 设置注销监听。
	 */
	public void setLogoutListener(LogoutListener listener){
		// Held globally in LoginCallbackHolder; logout reports both success and the not-logged-in
		// error through it.
		LoginCallbackHolder.logoutListener = listener;
	}
	
	private static void throwIfNotOnMainThread(String message) {
		// A thread without a looper gets null here and fails too.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException(message
					+ " must be invoked from the main thread.");
		}
	}
}
