package com.dorrevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.activity.SdkLoadActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.FloatMenuItemTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.fragment.UpdateChecker;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.AlarmUtil;
import com.dorrevik.util.device.DeviceUniqueUtil;
import com.dorrevik.util.Md5Util;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.CrashHandler;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButton;
import com.dorrevik.widget.MessageHintView;

import java.util.ArrayList;
import java.util.List;

public class Dorrevik {

	private static final Object LOCK = new Object();

	/**
	 * Prefix for dorrevik shared key
	 */
	public static final String DJ_PREFIX_STR = "dj_";

	public static final String VERSION_NAME = "4.4.1";

	public static final String VERSION_CODE = "441";

	/** 初始化管理器类 */
	private static UpdateChecker mInitManager;

	private static final String DJ_SDK_VERSION = "sdkVer. " + VERSION_NAME;

	public static final String KEY_FLOATING_BUTTON_X_RATIO = "key_floating_button_x_ratio";

	public static final String KEY_FLOATING_BUTTON_Y_RATIO = "key_floating_button_y_ratio";

	public static final int LOCATION_LEFT_TOP = 0;

	public static final int LOCATION_LEFT_CENTER_VERTICAL = 1;

	public static final int LOCATION_LEFT_BOTTOM = 2;

	public static final int LOCATION_RIGHT_TOP = 3;

	public static final int LOCATION_RIGHT_CENTER_VERTICAL = 4;

	public static final int LOCATION_RIGHT_BOTTOM = 5;

	public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";

	private int mInitLocation = LOCATION_RIGHT_BOTTOM;

	private Context mContext;

	private Activity mActivity;

	private static Dorrevik mInstance;

	private FloatingButton mFloatView;

	private int mMsgNum;

	private MessageHintView newMessageHintView;

	private boolean mAddFloatButton = false;

	private boolean mShowDorrevikIconAfterLogin = true;
	/*
	* 设置要隐藏和显示悬浮窗，适用大多数主动替换activity界面
	* */
	private boolean mShowFloatView=true;

	private String mUserId = "null";

	private static String sAppId = null;

	private static String sMerchantId = null;

	private static String sServerSeqNum = null;

	private static String sAppKey = null;

	private String mChannelId = "null";

	private String mDeviceId = "null";

	private String mTime = "null";

	private Handler mHandler;


	/**
	 * 这个{@link com.dorrevik.Dorrevik}的初始化接口<br/>
	 * 调用演示：<br/>
	 * Dorrevik.getInstance(act, merchantId, appId, serverSeqNum, appKey, initListener);
	 * 
	 * @param act
	 *            传入调用activity对象
	 * @param merchantId
	 *            商户id
	 * @param appId
	 *            游戏id
	 * @param serverSeqNum
	 *            接入服务器id，必须为整数，否则抛出IllegalArgumentException
	 * @param appKey
	 *            通讯秘钥
	 * @param initListener
	 *            初始化完成回调, 接口{@link InitListener}
	 * @return Downjoy的单一实例对象。单例对象的获取 Dorrevik.getInstance();
	 */
	@Deprecated
	public static synchronized Dorrevik getInstance(Activity act,
			String merchantId, String appId, String serverSeqNum,
			String appKey, InitListener initListener) {
		// Checked before anything else, so a bad server number fails even when an instance already
		// exists. For example, "12" passes while "" or "1a" throws.
		if (TextUtils.isEmpty(serverSeqNum)
				|| !TextUtils.isDigitsOnly(serverSeqNum)) {
			throw new IllegalArgumentException("serverSeqNum只能为数字");
		}

		// Must run on the main thread: the constructor builds UI helpers and UpdateChecker from
		// the activity.
		throwIfNotOnMainThread("Dorrevik getInstance");
		
		// The listener is replaced on every call, even when the instance is reused.
		CallbackHolder.initListener = initListener;

		if (mInstance == null) {
			mInstance = new Dorrevik(act, merchantId, appId, serverSeqNum,
					appKey, initListener);
		} else {
			// An existing instance counts as initialised, so the callback fires immediately and
			// synchronously.
			if (initListener != null) {
				initListener.onInitComplete();
			}

		}

		return mInstance;
	}

	/**
	 * dorrevik 初始化接口
	 * 
	 * @param context
	 *            上下文
	 * @param merchantId
	 * @param appId
	 * @param serverSeqNum
	 * @param appKey
	 */
	@Deprecated
	public static synchronized void initDorrevik(Context context,
			String merchantId, String appId, String serverSeqNum, String appKey,
			InitListener initListener) {
		// This path starts a loader activity instead of building the singleton. A new task flag is
		// needed because the context may be a non-activity context.
		Intent intent = new Intent();
		Bundle dj_cpinfo = new Bundle();
		intent.putExtra("CPINFO", dj_cpinfo);
		dj_cpinfo.putString("MERCHANT_ID", merchantId);
		dj_cpinfo.putString("APP_ID", appId);
		dj_cpinfo.putString("SERVER_SEQ_NUM", serverSeqNum);
		dj_cpinfo.putString("APP_KEY", appKey);

		// 添加初始化回调
		CallbackHolder.pendingInitListener = initListener;
		intent.setClass(context, SdkLoadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static UpdateChecker getInitManager() {
		return mInitManager;
	}
	
	/**
	 * 如果没有初始化，请返回 null
	 * 
	 * @return
	 */
	public static Dorrevik getInstance() {
		return mInstance;
	}
	/**
	 * 清除放回实例
	 */
	public static void clearInstance(){
		mInstance = null;
	}
	
	/**
	 * 如果没有初始化，请返回 空串
	 * 
	 * @return
	 */
	public static String getMerchantId() {
		if (TextUtils.isEmpty(sMerchantId)) {
			return "";
		}
		return sMerchantId;
	}
	/**
	 * 如果没有初始化，请返回 
	 * @return 空串
	 */
	public static String getAppId() {
		if (TextUtils.isEmpty(sAppId)) {
			return "";
		}

		return sAppId;
	}
	/**
	 * 如果没有初始化，请返回 
	 * @return 空串
	 */
	public static String getAppKey() {
		if (TextUtils.isEmpty(sAppKey)) {
			return "";
		}

		return sAppKey;
	}

	/**
	 * 如果没有初始化，请返回 空串
	 * 
	 * @return
	 */
	public static String getServerSeqNum() {
		if (TextUtils.isEmpty(sServerSeqNum)) {
			return "";
		}

		return sServerSeqNum;

	}

	/**
	 * Stops polling, releases the database and marks the server unavailable. The floating button
	 * is removed only if it belongs to the current activity.
	 */
	public void destroy() {
		// stop polling service
		AlarmUtil.cancelAlarm(mContext, PollingService.class,
				"action.dorrevik.polling.service");

		DatabaseUtil.release();
		RequestUrls.useHttps = true;
		RequestUrls.setServerNoticeActive(false);
		// A button attached to some other activity is left in place, which avoids removing a view
		// from a window this instance no longer tracks.
		if (mFloatView != null && mActivity == mFloatView.getActivity()) {
			mFloatView.removeFromWindow();
			mFloatView = null;
		}
		
		mInstance =null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if( mFloatView != null ){
			mFloatView.onConfigurationChanged(newConfig);
		}
	}

	public void resume(Activity activity) {
		if (activity==null){
			throw new IllegalArgumentException("activity  should not be null in resume Method");
		}
		throwIfNotOnMainThread("Dorrevik resume");

		mActivity = activity;
		// The button shows only when logged in, the icon-after-login flag is set, and the view has
		// not been hidden by hideFloatView(); otherwise any message hint is hidden too.
		if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
			showFloatingButton(activity);
		} else {
			hideFloatingButton();
			if (newMessageHintView!=null){
				newMessageHintView.hide();
			}
		}
	}

	public void pause() {
		throwIfNotOnMainThread("Dorrevik pause");
		hideFloatingButton();

		// The position is saved each pause so the button reappears where the user left it.
		saveFloatButtonLocation();
		if (newMessageHintView!=null){
			newMessageHintView.hide();
		}
	}
	
	/**
	 * 显示悬浮窗
	 */
	public void showFloatView(){
		mShowFloatView = true;
		if (Util.isLogined(mContext) && mShowDorrevikIconAfterLogin && mShowFloatView) {
			showFloatingButton(mActivity);
		} else {
			hideFloatingButton();
		}
	}
	
	/**
	 * 隐藏悬浮窗
	 */
	public void hideFloatView(){
		mShowFloatView = false;
		hideFloatingButton();
	}
	
	/**
	 * 游戏关闭activity时（比如退出游戏或切换账号，如果销毁了activity就调这个方法，调用这个方法之后，同时会把这个Downjoy实例对象置为null，然后要再getInstance(),如果没有销毁activity就不需要调这个了。）
	 */
	public void finishGameActivity(){
		if(mActivity!=null){
			mActivity.finish();
		}
		
		Util.cleanUserTO(mContext);
		clearInstance();
	}
	
	/**
	 * Produces the form "|user|appId|merchantId|channel|device|millis", with a leading bar. A
	 * missing value appears as the literal "null".
	 */
	public String getAnaltics() {
		mUserId = Util.getFromSharedPreferences(
				"key_sp_current_user_id", mContext, "null");
		mTime = String.valueOf(System.currentTimeMillis());

		StringBuilder builder = new StringBuilder();
		builder.append("|");
		builder.append(mUserId).append("|");
		builder.append(sAppId).append("|");
		builder.append(sMerchantId).append("|");
		builder.append(mChannelId).append("|");
		builder.append(mDeviceId).append("|");
		builder.append(mTime);

		return builder.toString();
	}

	private Dorrevik(Activity activity, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener initListener) {

		// The application context is kept so the singleton does not hold the launching activity
		// past its life.
		mContext = activity.getApplicationContext();

		Util.init(mContext);

		// 保存参数
		sMerchantId = merchantId;
		sAppId = appId;
		sServerSeqNum = serverSeqNum;
		sAppKey = appKey;

			
		CallbackHolder.initListener = initListener;

		// 获取渠道ID
		mChannelId = Util.getPackageChannel(mContext);
		mDeviceId = DeviceUniqueUtil.getDeviceId(mContext);

		// 初始化handler
		initHandler();
		CrashHandler.getInstance(mContext);

		// 属性初始化
		ResourceLookup.init(mContext);

		// 初始化数据
		mInitManager = new UpdateChecker(activity);
		mInitManager.restartInit();
	}

	/**
	 * @return this sdk version string like "sdkVer. 4.4.1"
	 */
	public static String getDjSdkVersion() {
		if (!TextUtils.isEmpty(DJ_SDK_VERSION)) {
			return DJ_SDK_VERSION;
		}

		return "";
	}

	/**
	 * A rapid repeat tap is dropped silently, with no callback.
	 */
	public void openLoginDialog(final Activity activity,
			final CallbackListener<LoginInfo> loginListener) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		
		CallbackHolder.loginCallbackListener = loginListener;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(activity, SdkActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 打开会员中心
	 * 
	 * @param activity
	 */
	public void openMemberCenterDialog(final Activity activity) {
		if (Util.isFastDoubleClick()) {
			return;
		}

		if (!Util.isLogined(activity)) {
			Util.showToast(activity, activity.getString(ResourceLookup.StringRes.dcnNotLoggedIn));
			return;
		}
		final UserTO userTO = Util.getUserTO(mContext);
		final String url = RequestUrls.buildMemberCenterUrl(
				activity.getApplicationContext(), userTO.getUserId(),
				userTO.getToken());
		// The loop below only breaks on a matching url and keeps nothing, so the menu lookup has
		// no effect on the intent.
		List<FloatMenuItemTO> list = DatabaseUtil.getInstance(mContext).getFloatMenuItems(4);
		for (FloatMenuItemTO floatMenuItemTO : list) {
			if (url != null && url.equalsIgnoreCase(floatMenuItemTO.getUrl())) {
				break;
			}
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String title = mContext
						.getString(ResourceLookup.StringRes.dcnMemberCenter);
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 5);
				intent.putExtra("KEY_LINK", url);
				intent.putExtra("KEY_TITLE", title);
				intent.putExtra("KEY_THEME",
						ResourceLookup.StyleRes.dcnSdkTheme);
				intent.setClass(mContext, SdkActivity.class);
				activity.startActivity(intent);
			}
		});

	}

	private static long lastClickTimeForLogOut;// 最近一次点击的时间

	/**
	 * 500毫秒内重复注销时返回true
	 */
	private static boolean isFastDoubleClickForLogOut() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTimeForLogOut;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTimeForLogOut = time;
		return false;
	}

	public void logout(Context context) {
		this.logout(context, null);
	}
	
	public void logout(Context context, LogoutListener listener) {
		if (isFastDoubleClickForLogOut()) {
			return;
		}

		if (context == null) {
			return;
		}

		// The user is read from the application context, not from the context passed in, which is
		// only checked for null.
		final UserTO mUserTO = Util.getUserTO(mContext);
		if(mUserTO == null || mUserTO.getUserId() <= 0){
			if (CallbackHolder.logoutListener != null) {
				CallbackHolder.logoutListener.onLogoutError("没有登录");
			}
			if (listener != null) {
				listener.onLogoutError("没有登录");
			}
			return;
		}
		// 注销并且清除用户信息回调接口

		Uri uri = RequestUrls.buildLogoutUrl(context,
				mUserTO.getToken());
		// 1: POST
		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1,
				uri.toString(), new Response.Listener<BaseTO>() {

					@Override
					public void onResponse(BaseTO response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, null, BaseTO.class);

		RequestManager.addRequest(mContext, request);

		Util.cleanUserTO(mContext);

		hideFloatingButton();

		AlarmUtil.cancelAlarm(mContext, PollingService.class,
				"action.dorrevik.polling.service");

		Util.sharedPreferencesSave("key_sp_current_user_id", "null",
				mContext);

		// Marks that the app should restart to switch accounts after this logout.
		Util.sharedPreferencesSave(mContext,
				"KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", true);

		DatabaseUtil.getInstance(mContext).clearUserData();

		// Resets the unread count to zero, which hides the message badge and hint.
		setNewMsgNum(0, null);


		if (CallbackHolder.logoutListener != null) {
			CallbackHolder.logoutListener.onLogoutSuccess();
		}
		
		if (listener != null) {
			listener.onLogoutSuccess();
		}
		
		StatsManager.stopOnlineTimer();
	}

	public void openServerPaymentDialog(final Activity activity,
			final String orderNo, CallbackListener<String> paymentListener) {
		if (Util.isFastDoubleClick()) {
			return;
		}

		// Network and login failures both report code 2001 and a localized message; success is
		// reported later through the stored listener.
		if (!Util.hasConnectedNetwork(mContext)) {
			if (paymentListener != null) {
				paymentListener.callback(
						2001,
						mContext.getString(ResourceLookup.StringRes.dcnNetworkUnavailable));
			}

			return;
		}

		if (!Util.isLogined(mContext)) {
			if (paymentListener != null) {
				paymentListener.callback(
						2001,
						mContext.getString(ResourceLookup.StringRes.dcnNotLoggedIn));
			}

			return;
		}

		CallbackHolder.payCallbackListener = paymentListener;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 111);

				intent.putExtra("KEY_THEME",
						ResourceLookup.StyleRes.dcnSdkTheme);
				intent.putExtra("KEY_ORDER_NO", orderNo);

				intent.setClass(mContext, SdkActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 打开支付界面
	 * 
	 * @param activity
	 * @param money
	 * @param productName
	 * @param productDesc
	 * @param paymentListener
	 * @return transNo，未打开时返回null
	 */
	public String openPaymentDialog(final Activity activity, final float money,
			final String productName, final String productDesc,
			final String transNo, final String transExt, final String zoneId,
			final String zoneName, final String roleId, final String roleName,
			CallbackListener<String> paymentListener) {
		if (Util.isFastDoubleClick()) {
			return null;
		}

		if (!Util.hasConnectedNetwork(mContext)) {
			if (paymentListener != null) {
				paymentListener.callback(
						2001,
						mContext.getString(ResourceLookup.StringRes.dcnNetworkUnavailable));
			}

			return null;
		}

		if (!Util.isLogined(mContext)) {
			if (paymentListener != null) {
				paymentListener.callback(
						2001,
						mContext.getString(ResourceLookup.StringRes.dcnNotLoggedIn));
			}

			return null;
		}

		CallbackHolder.payCallbackListener = paymentListener;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("KEY_POSITION", 1);
				intent.putExtra("KEY_MONEY", money);
				intent.putExtra("KEY_PRDUCTNAME", productName);
				intent.putExtra("KEY_BODY", productDesc);
				intent.putExtra("KEY_TRANS_NO", transNo);

				// The theme is passed only for a positive amount.
				if (money > 0) {// 接入付费游戏，添加当前主题判断
					intent.putExtra("KEY_THEME",
							ResourceLookup.StyleRes.dcnSdkTheme);
				}

				intent.putExtra("KEY_TRANS_EXT", transExt);
				intent.putExtra("KEY_TRANS_ZONEID", zoneId);
				intent.putExtra("KEY_TRANS_ZONENAME", zoneName);
				intent.putExtra("KEY_TRANS_ROLEID", roleId);
				intent.putExtra("KEY_TRANS_ROLENAME", roleName);

				intent.setClass(mContext, SdkActivity.class);
				activity.startActivity(intent);
			}
		});

		// Returns the caller's transNo as soon as the screen is queued, before any payment result.
		return transNo;
	}

	public void openExitDialog(final Activity activity,
			final CallbackListener<String> exitListener) {
		if (Util.isFastDoubleClick()) {
			return;
		}

		if (activity == null || exitListener == null) {
			return;
		}

		CallbackHolder.exitCallbackListener = exitListener;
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
	 * Get user info
	 * 
	 * @param context
	 * @param listener
	 */
	public void getInfo(Context context, CallbackListener<UserInfo> listener) {
		if (Util.isFastDoubleClick()) {
			return;
		}

		if (context == null || listener == null) {
			return;
		}

		if (!Util.hasConnectedNetwork(context)) {
			listener.callback(2001,
					new UserInfo("网络不可用"));
			return;
		}

		UserTO user = Util.getUserTO(context);
		if (user == null || TextUtils.isEmpty(user.getToken())) {
			listener.callback(2001,
					new UserInfo("没有登录"));
			return;
		}

		Uri uri = RequestUrls.buildUserInfoUrl(context,
				user.getToken());

		// 1: POST
		GsonRequest<UserTO> request = new GsonRequest<UserTO>(1,
				uri.toString(), new Response.Listener<UserTO>() {

					@Override
					public void onResponse(UserTO response) {
						// Code 2000 is success. Any other code or a null response reports 2001
						// with the server message, or an empty one.
						if (response == null || response.getCode() != 2000) {
							listener.callback(2001,
									new UserInfo(response == null ? "" : response
											.getMessage()));
						} else {
							UserInfo userInfo;
							// umid is preferred; the numeric user id is used only when umid is
							// null.
							userInfo = new UserInfo(response.getUmid() != null ? response.getUmid() : String.valueOf(response.getUserId()), response.getUserName(), response.getNickName(), response.getGender(), response.getAvatarUrl(), String.valueOf(response.getLevel()),response.getPhone());

							listener.callback(2000, userInfo);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						listener.callback(2001,
								new UserInfo(error == null ? "" : error
										.getMessage()));
					}
				}, null, UserTO.class);

		RequestManager.addRequest(mContext, request);
	}

	/**
	 * Requires the constructor to have run, since mHandler is set there.
	 */
	public void runOnUiThread(final Runnable runnable) {
		mHandler.post(runnable);
	}

	/**
	 * 是否只有在登录之后才显示悬浮按钮
	 * 
	 * @param showAfterLogined
	 *            默认为TRUE:游戏初始化时不显示悬浮窗，登录成功后才可显示
	 *            FALSE:游戏初始化时显示悬浮窗
	 */
	public void showDorrevikIconAfterLogined(boolean showAfterLogined) {
		this.mShowDorrevikIconAfterLogin = showAfterLogined;
	}


	private void showFloatingButton(Activity activity) {

		// mAddFloatButton and LOCK ensure the button is attached at most once until
		// hideFloatingButton clears the flag.
		synchronized (LOCK) {
			if (!mAddFloatButton) {
				mAddFloatButton = true;

				if (mFloatView == null) {
					mFloatView = new FloatingButton(activity, this);
				}

				mFloatView.setActivity(activity);
				mFloatView.attachToWindow();


					mFloatView.showNormal(true);
			}
		}
	}

	private void hideFloatingButton() {

		synchronized (LOCK) {
			if (mAddFloatButton) {
				if (mFloatView != null) {
					// Removed only when it is attached to a parent, which avoids removing a view
					// that is not in a window.
					if (mFloatView.getParent() != null) {
						mFloatView.removeFromWindow();
					}
				}
				mAddFloatButton = false;
			}
		}
	}

	private void saveFloatButtonLocation() {
		if (mFloatView == null) {
			return;
		}

		float[] src = new float[2];
		mFloatView.getPosition(src);
		// A position of zero or below on both axes is treated as unset and is not saved, so the
		// last stored ratio is kept.
		if (src[0] <= 0 && src[1] <= 0) {
			return;
		}
		Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_X_RATIO, src[0],
				mContext);
		Util.sharedPreferencesSave(KEY_FLOATING_BUTTON_Y_RATIO, src[1],
				mContext);
	}

	public int getInitLocation() {
		return mInitLocation;
	}

	public void initLocalUnReadMsgNum(int localUnReadNum) {
		mMsgNum = localUnReadNum;
		
	}

	/**
	 * 每次启动app等定时获取未读的num 暂无其他调用
	 * 
	 * @param num
	 * @param list
	 */
	public void setNewMsgNum(int num, List<CenterMessageTO> list) {
		this.setNewMsgNum(num, list, false);
	}

	public void setNewMsgNum(final int num, final List<CenterMessageTO> msgs,
			final boolean isOpenMsg) {
		if (!Util.getFromSharedPreferences(mContext, "dj_KEY_SETTING_ALL_MSG", true)) {
			return;
		}
		// Posts to the main looper after 500 ms so view work runs on the UI thread whatever thread
		// calls this. It also gives the floating button time to attach.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterMessageTO messageTO = null;
				if (msgs != null && msgs.size() > 0) {
					// msgs排序
					sortMsg(msgs);
					// Scans from the newest end, since the list is now sorted by ascending time.
					// The latest type-8888 message wins; without one, the newest message of any
					// type is used.
					for (int i = msgs.size() - 1; i >= 0; i--) {
						if (msgs.get(i).getType() == 8888) {
							messageTO = msgs.get(i);
							break;
						}
					}
					if (messageTO == null) {
						messageTO = msgs.get(msgs.size() - 1);
					}
					setNewMsgNumForFloating(num, messageTO, isOpenMsg);
					return;
				}
				setNewMsgNumForFloating(num, null, isOpenMsg);
			}
		}, 500);
	}

	/**
	 * msgs 按时间升序排列
	 * 
	 * @param msgs
	 */
	private void sortMsg(List<CenterMessageTO> msgs) {
		// Insertion sort by time, ascending. An equal time goes after the existing entries, so the
		// input order of ties is kept. The caller's list is replaced in place.
		List<CenterMessageTO> sortedMsg = new ArrayList<CenterMessageTO>();
		for (CenterMessageTO msg : msgs) {
			boolean isAdded = false;
			long mTime = msg.getTime();
			for (int i = 0; i < sortedMsg.size(); i++) {
				CenterMessageTO msgTemp = sortedMsg.get(i);
				if (msgTemp.getTime() > mTime) {
					sortedMsg.add(i, msg);
					isAdded = true;
					break;
				}
			}
			if (!isAdded) {
				sortedMsg.add(msg);
			}
		}
		msgs.clear();
		msgs.addAll(sortedMsg);
	}

	/**
	 * 所有未读的消息全部转化为气泡提示
	 * 
	 */
	public void setAllMsgToHint(List<CenterMessageTO> msgs, boolean isOpenMsg) {
		Dorrevik instance = Dorrevik.getInstance();
		int hintNum = 0;
		int splitMsgNum = 0;
		List<CenterMessageTO> hintMsgs = new ArrayList<CenterMessageTO>();
		for (int i = 0; i < msgs.size(); i++) {
			CenterMessageTO msg = msgs.get(i);
			// A null count means zero. A non-numeric count throws NumberFormatException and aborts
			// the whole pass before anything is saved.
			splitMsgNum = msg.getCount() == null ? 0 : Integer.parseInt(msg.getCount());
			// Type 113 messages are saved but never counted or shown as hints.
			if (splitMsgNum > 0 && msg.getType() != 113) {
				hintMsgs.add(msg);
				hintNum += splitMsgNum;
			}
		}
		DatabaseUtil.getInstance(mContext).saveMessages(msgs);
		if (instance != null) {
			instance.setNewMsgNum(hintNum, hintMsgs, isOpenMsg);
		}
	}

	/**
	 * The polling service's announcement reply while the server notice is on (003's name; 004's
	 * PollingService does the same inline): the first announcement's text becomes the resume
	 * message that the floating button shows.
	 */
	public void setAllAnnMsgToHint(List<MessageTO> msgs, boolean isOpenMsg) {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		MessageTO msg = msgs.get(0);
		Util.sharedPreferencesSave(FloatingButton.SERVER_RESUME_KEY, TextUtils.isEmpty(msg
				.getContentText()) ? msg.getContent() : msg.getContentText(), mContext);
		onServerResumed(msg.getContentText());
	}

	public void setNewMsgNumForFloating(final int num,
			final CenterMessageTO msg, final boolean isOpenMsg) {
		// The broadcast fires only when the count actually changes, so repeated identical counts
		// do not re-notify listeners.
		if (num != mMsgNum) {
			mContext.sendBroadcast(new Intent(
					"com.dorrevik.sdk.BROADCAST_MESSAGE"));
		}
		mMsgNum = num;
		if (mFloatView != null) {
			mFloatView.setHasNewMessage(num > 0);
			if (num > 0) {
				if (newMessageHintView != null) {
					closeNewMsgHintView();
				}

				if (mFloatView != null && mActivity != null && isOpenMsg) {
					newMessageHintView = new MessageHintView(mActivity, msg);
					System.currentTimeMillis();
					// Only a message newer than the last one shown opens a hint. msg is non-null
					// here because setNewMsgNum passes a message whenever num is above zero after
					// a non-empty list; a positive num with an empty list would reach this line
					// with null.
					if (msg.getTime() > MessageHintView.lastShown) {
						newMessageHintView.show();
						MessageHintView.lastShown = msg.getTime();
					}
				}
			} else {
				closeNewMsgHintView();
			}
		} else {
			// With no floating button yet, this retries every 500 ms on the activity's UI thread.
			// Each retry starts a new thread, and the chain stops once the button exists, mActivity
			// is null, or the button is not meant to be shown.
			new Thread(new Runnable() {
				// 悬浮按钮不会显示时停止重试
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
								setNewMsgNumForFloating(num, msg, isOpenMsg);
							}
						});
					}
				}
			}).start();
		}

		// The stored count is saved even while the UI update is still being retried.
		DatabaseUtil.getInstance(mContext).saveUnreadMsgNum(mMsgNum);
	}

	public void closeNewMsgHintView() {
		if (newMessageHintView != null) {
			newMessageHintView.hide();
			newMessageHintView = null;
		}
	}

	/**
	 * Any exception from refreshing or showing the dialog is swallowed so a server-recovery notice
	 * cannot crash the caller.
	 */
	public void onServerResumed(String message) {
		try {
			RequestUrls.setServerResumed(true);
			if (mFloatView == null) {
				return;
			}
			mFloatView.showNormal(true);
			mFloatView.showServerErrorDialog(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getNewMsgNum() {
		return mMsgNum;
	}

	/**
	 * set the float ball loaction<br>
	 * the value as follows:<br>
	 * 
	 * If user does't call this method,default location is
	 * "LOCATION_RIGHT_BOTTOM".
	 * 
	 * @param location
	 *            location type
	 * 
	 * @see {@link #LOCATION_LEFT_BOTTOM}
	 *      {@link #LOCATION_LEFT_CENTER_VERTICAL}
	 *      {@link #LOCATION_LEFT_TOP}
	 *      {@link #LOCATION_RIGHT_BOTTOM}
	 *      {@link #LOCATION_RIGHT_CENTER_VERTICAL}
	 *      {@link #LOCATION_RIGHT_TOP}
	 */
	public void setInitLocation(int location) {
		mInitLocation = location;
	}

	private void showFloatingMessage(String tip) {
		if (mFloatView == null || mFloatView.getVisibility() != View.VISIBLE) {
			return;
		}
		mFloatView.showTip(tip);
	}

	public void setReqNetworkMothd(boolean reqMothd) {
		RequestUrls.useHttps = reqMothd;
	}

	@Deprecated
	public void setServerSeqNumAndOtherInfo(String serverSeqNum,
			String merchantId, String appId, String... userIdAndTicket) {
		setServerSeqNum(serverSeqNum);
	}
	
	public void setServerSeqNum(String serverSeqNum){
		sServerSeqNum = serverSeqNum;
	}

	private void initHandler() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * set a logoutListener for cp to handle logout
	 * 
	 * @param listener
	 */
	public void setLogoutListener(LogoutListener listener) {
		CallbackHolder.logoutListener = listener;
	}

	/**
	 * Check that the current thread is the main application thread. If not,
	 * throw an exception to warn the developer.
	 */
	private static void throwIfNotOnMainThread(String func) {
		// The main thread is identified by its looper, compared with the application's main
		// looper.
		boolean isOnMainThread = Looper.myLooper() == Looper.getMainLooper();
		if (!isOnMainThread) {
			throw new IllegalStateException(func
					+ " must be invoked from the main thread.");
		}
	}
	
	public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, String serviceId, String serviceName, 
			String groupId, final ResultListener listener){
		String url = RequestUrls.buildSubmitRoleUrl(mContext, zoneId, zoneName, roleId, roleName, serviceId, serviceName, groupId);
		if (url == null) {
			if (listener != null) {
				listener.onResult(false);
			}
			return;
		}

		// 1: POST
		GsonRequest<BaseTO> request = new GsonRequest<BaseTO>(1,
				url, new Response.Listener<BaseTO>() {

					@Override
					public void onResponse(BaseTO response) {
						// The success listener reads the code directly. Network errors fall to the
						// error listener, which never calls listener.
						if (response.getCode() == 2000) {
							if (listener != null) {
								listener.onResult(true);
							}
						}else{
							if (listener != null) {
								listener.onResult(false);
							}
							Log.e("ErrorCode", response.getCode()+"");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, null, BaseTO.class);

		RequestManager.addRequest(mContext, request);
	}
	
	/**
	 * 从服务器验证用户凭证
	 * @param context 上下文
	 * @param netWorkUrl 验证用户凭证接口的网络路径
	 * @param token      sdk返回的用户凭证
	 * @param umid       sdk返回的用户umid
	 * @deprecated
	 */
	@Deprecated
	private void checkToken(Context context, String netWorkUrl, String token, String umid){
		if (!Util.isLogined(context)) {
			Toast.makeText(context, "没有登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String appId = getAppId();
		// The signature is the MD5 of "appId|appKey|token|umid", in exactly that order and with
		// bar separators.
		String raw = appId +"|"+ getAppKey() +"|"+ token + "|"+ umid;
		String sig = Md5Util.md5(raw);
		
		Uri.Builder builder = Uri.parse(netWorkUrl).buildUpon();
		builder.appendQueryParameter("appid", appId);
		builder.appendQueryParameter("token", token);
		builder.appendQueryParameter("umid", umid);
		builder.appendQueryParameter("sig", sig);
		
		final String url = builder.toString();
		StringRequest request = new StringRequest(url, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Toast.makeText(context, response, Toast.LENGTH_LONG).show();
					}

				},new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
		
		RequestManager.addRequest(context, request);
	}

}
