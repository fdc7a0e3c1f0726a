package com.dorrevik.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dorrevik.CallbackListener;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.MsgTypeTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.LoadingDialog;
import com.dorrevik.dialog.RestartDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's shared helpers: preferences, network, screen, the current user, toasts, links and
 * adverts, stored data and the floating-menu settings.
 */
public final class Util {

	/** All values that the SDK keeps between runs are in this one preferences file. */
	private static final String PREFERENCES_NAME = "dorrevik_sdk";

	private static final String KEY_ANNOUNCEMENT = "dj_KEY_ANNOUNCEMENT";
	private static final String KEY_DROGUE_URLS = "dj_KEY_DROGUE_URLS";
	// The float settings' system (114) and activity (115) switches are those message types' own
	// settings, which the message poll reads.
	private static final String KEY_FLOATING_SYS_MSG = "dj_KEY_SETTING_PREFIX_114";
	/**
	 * Both switches live in the same file as everything else and default to on when absent.
	 */
	private static final String KEY_FLOATING_ACT_MSG = "dj_KEY_SETTING_PREFIX_115";
	private static final String KEY_FLOATING_RADIO_ID = "dj_KEY_FLOATING_SETTING_RADIO_ID";

	/** The manifest meta-data that names the channel the game's package was built for. */
	private static final String META_CHANNEL = "dcn_channel";

	/**
	 * In milliseconds.
	 */
	private static final long DOUBLE_CLICK_INTERVAL = 500L;

	/**
	 * Opened with the application context, so holding it statically keeps no Activity alive.
	 */
	private static SharedPreferences preferences;

	/** The logged-in user, kept for the life of the process; null when nobody is logged in. */
	private static UserTO currentUser;

	/**
	 * Shared by every caller, so taps on two different buttons within 500 ms also count as a
	 * double click.
	 */
	private static long lastClickTime;

	private Util() {
	}

	/** Opens the SDK's preferences once, with the application context. */
	public static void init(Context context) {
		preferences(context);
	}

	private static SharedPreferences preferences(Context context) {
		if (preferences == null) {
			preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}
		return preferences;
	}

	// ---------------------------------------------------------------- preferences

	public static void sharedPreferencesSave(String key, String value, Context context) {
		// commit writes to disk before returning, on the calling thread. A null value removes the
		// key.
		preferences(context).edit().putString(key, value).commit();
	}

	public static void sharedPreferencesSave(String key, int value, Context context) {
		preferences(context).edit().putInt(key, value).commit();
	}

	public static void sharedPreferencesSave(String key, long value, Context context) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static void sharedPreferencesSave(String key, float value, Context context) {
		preferences(context).edit().putFloat(key, value).commit();
	}

	public static void sharedPreferencesSave(String key, boolean value, Context context) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Same as the overload above, with the arguments in another order.
	 */
	public static void sharedPreferencesSave(Context context, String key, boolean value) {
		sharedPreferencesSave(key, value, context);
	}

	/** The stored text, or null. A number stored under the key is returned as text. */
	public static String getFromSharedPreferences(String key, Context context) {
		return getFromSharedPreferences(key, context, (String) null);
	}

	public static String getFromSharedPreferences(String key, Context context, String defValue) {
		// Reading through getAll avoids the ClassCastException that getString throws for a key
		// holding another type. A stored int 5 comes back as "5".
		Object value = preferences(context).getAll().get(key);
		return value == null ? defValue : String.valueOf(value);
	}

	public static int getFromSharedPreferences(String key, Context context, int defValue) {
		Number value = readNumber(key, context);
		// Truncates: "3.9" gives 3. Values outside the int range do not keep their value.
		return value == null ? defValue : value.intValue();
	}

	public static long getFromSharedPreferences(String key, Context context, long defValue) {
		Number value = readNumber(key, context);
		return value == null ? defValue : value.longValue();
	}

	public static float getFromSharedPreferences(String key, Context context, float defValue) {
		Number value = readNumber(key, context);
		return value == null ? defValue : value.floatValue();
	}

	public static boolean getFromSharedPreferences(String key, Context context, boolean defValue) {
		Object value = preferences(context).getAll().get(key);
		if (value instanceof Boolean) {
			// A stored Boolean is returned as is. The text "true" in any case gives true; any
			// other text, "1" included, gives false.
			return (Boolean) value;
		}
		return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
	}

	public static boolean getFromSharedPreferences(Context context, String key, boolean defValue) {
		return getFromSharedPreferences(key, context, defValue);
	}

	/**
	 * The parts of the SDK save some values as numbers and others as the server's text, so a
	 * number is read from either; null when the key is absent or holds no number.
	 */
	private static Number readNumber(String key, Context context) {
		Object value = preferences(context).getAll().get(key);
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			try {
				// Parsed as a double, so "1e3" also reads as 1000. Integers above 2^53 lose their
				// last digits before longValue is taken.
				return Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static void saveJson(Context context, String key, Object value) {
		// A null value removes the key.
		sharedPreferencesSave(key, value == null ? null : new Gson().toJson(value), context);
	}

	private static <T> T readJson(Context context, String key, java.lang.reflect.Type type) {
		String json = getFromSharedPreferences(key, context);
		// A key that is absent or holds empty text gives null. Text that Gson cannot parse also
		// gives null, through the catch.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- network

	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Requires connected, not just connecting.
		return info != null && info.isConnected();
	}

	/** Like hasConnectedNetwork, and tells the user when there is no network. */
	public static boolean checkNet(Context context) {
		if (hasConnectedNetwork(context)) {
			return true;
		}
		// The toast needs a thread with a Looper, so call this from the main thread.
		showToast(context, context.getString(ResourceLookup.StringRes.dcnNoNetwork));
		return false;
	}

	// ---------------------------------------------------------------- screen

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** One of the Configuration.ORIENTATION_* values. */
	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int dip2px(Context context, float dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Rounds half up for positive sizes: 3 dip at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dip * metrics.density + 0.5f);
	}

	/** A size in dip as whole pixels, as dip2px. */
	public static int getInt(Context context, int dip) {
		return dip2px(context, dip);
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean hasKitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	// ---------------------------------------------------------------- user and login

	/** The logged-in user, or null. */
	public static UserTO getUserTO(Context context) {
		// The context is not used. The user is held only in memory, so a new process starts logged
		// out.
		return currentUser;
	}

	/** Makes the user the logged-in one and stores its id as the current user id. */
	public static void saveUser(Context context, UserTO user) {
		// Saving null logs out but leaves the stored current user id in place.
		currentUser = user;
		if (user != null) {
			sharedPreferencesSave(Constants.KEY_CURRENT_USER_ID, UserIds.getUserId(user), context);
		}
	}

	/** Forgets the logged-in user. */
	public static void cleanUserTO(Context context) {
		// The stored current user id is kept.
		currentUser = null;
	}

	public static boolean isLogined(Context context) {
		return getUserTO(context) != null;
	}

	// ---------------------------------------------------------------- toasts and UI

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * When the text is the server's token error, tells the user that the game must restart (the
	 * restart dialog on an activity, else a toast) and returns true; otherwise does nothing.
	 */
	public static boolean showTokenError(Context context, String text) {
		// Matched by containment, so a server message that wraps the token-error text still
		// counts.
		if (text == null || !text.contains(context.getString(ResourceLookup.StringRes.dcnTokenError))) {
			return false;
		}
		// A finishing activity cannot host a new dialog, so the toast is used instead.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			// While getInstance returns a dialog, no second one is made for a repeated token
			// error.
			if (RestartDialog.getInstance() == null) {
				new RestartDialog(context, ResourceLookup.StyleRes.dcnRestartDialog).show();
			}
		} else {
			showToastLong(context, context.getString(ResourceLookup.StringRes.dcnTokenErrorContent));
		}
		return true;
	}

	/** Shows the text, or the token-error notice; null text means the request failed. */
	public static void showToastContainsTokenError(Context context, String text) {
		if (text == null) {
			text = context.getString(ResourceLookup.StringRes.dcnRequestFailed);
		}
		if (!showTokenError(context, text)) {
			showToast(context, text);
		}
	}

	/** True when called again within half a second of the last call. */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A double click does not move lastClickTime. With calls at 1000, 1300 and 1600 ms, the
		// second is a double click (300 < 500) but the third is not (600 after 1000). A zero or
		// negative gap, from the same millisecond or a clock set back, counts as a new click.
		if (0 < timeD && timeD < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** Shows a loading dialog with the message and returns it. */
	public static Dialog showProgress(Activity activity, String message,
			DialogInterface.OnCancelListener listener, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setMessage(message);
		dialog.setOnCancelListener(listener);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	// ---------------------------------------------------------------- links and adverts

	/** Opens the url in the SDK's web page (SdkActivity.PAGE_URL) under the title. */
	public static void openWebView(Context context, String url, String title) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra(SdkActivity.EXTRA_POSITION, SdkActivity.PAGE_URL);
		intent.putExtra(SdkActivity.EXTRA_LINK, url);
		intent.putExtra(SdkActivity.EXTRA_TITLE, title);
		intent.putExtra(SdkActivity.EXTRA_THEME, ResourceLookup.StyleRes.dcnSdkTheme);
		startActivity(context, intent);
	}

	/** Opens the url in the device's browser. */
	public static void openBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The url is not checked. With no app to handle it, startActivity throws
		// ActivityNotFoundException, a RuntimeException, and the toast is shown.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(context, intent);
		} catch (RuntimeException e) {
			showToast(context, context.getString(ResourceLookup.StringRes.dcnOpenUrlFailed));
		}
	}

	private static void startActivity(Context context, Intent intent) {
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Shows the stored adverts of a trigger point (1 init, 2 login, as AdvTO's flags) on the
	 * advert page, leaving out those closed less than their wait ago; the callback runs when the
	 * page closes, or at once when there is nothing to show.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void showAdv(Activity activity, int point, CallbackListener callback) {
		// Every point other than 1 and 2 uses the exit prefix. Keys end in the advert id, for
		// example "dj_key_login_next_trigger_time_7".
		String prefix = point == 1 ? "dj_key_init_next_trigger_time_"
				: point == 2 ? "dj_key_login_next_trigger_time_" : "dj_key_exit_next_trigger_time_";
		long now = System.currentTimeMillis();
		ArrayList<AdvTO> due = new ArrayList<AdvTO>();
		// With no activity nothing is due, and the callback gets 2000 at once.
		if (activity != null) {
			for (AdvTO adv : DatabaseUtil.getInstance(activity).getAdvs()) {
				// Defaults to now, so an advert that was never closed is due at once. A negative
				// stored time hides the advert for good.
				long next = getFromSharedPreferences(prefix + adv.getId(), activity, now);
				// triggerPoint is a bit mask: 3 matches both init (1) and login (2).
				if ((adv.getTriggerPoint() & point) != 0 && next >= 0 && now >= next) {
					due.add(adv);
				}
			}
		}
		if (due.isEmpty()) {
			if (callback != null) {
				callback.callback(2000, "");
			}
			return;
		}
		// Held in a static field, which a later showAdv call overwrites before the first page
		// closes.
		CallbackHolder.advertCloseCallback = callback;
		Intent intent = new Intent(activity, SdkActivity.class);
		intent.putExtra(SdkActivity.EXTRA_POSITION, SdkActivity.PAGE_ADV);
		intent.putParcelableArrayListExtra(SdkActivity.EXTRA_ADV, due);
		intent.putExtra(SdkActivity.EXTRA_POINT, point);
		intent.putExtra(SdkActivity.EXTRA_THEME, ResourceLookup.StyleRes.dcnSdkTheme);
		// activity is non-null here, because due can only be filled when it is.
		activity.startActivity(intent);
	}

	/** Asks the QQ app to join the group of the key; false when QQ can't be started. */
	public static boolean joinQQGroup(Context context, String key) {
		// The key is appended as is inside an already encoded url, so it must contain nothing that
		// needs escaping.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(context, intent);
			return true;
		} catch (RuntimeException e) {
			// Without QQ, startActivity throws ActivityNotFoundException and this returns false.
			return false;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// From Android 11, a package hidden by package visibility rules also reads as not
			// installed.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The channel from the game's manifest meta-data dcn_channel, or null. */
	public static String getPackageChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
				// A numeric meta-data value arrives as a number, not text, so String.valueOf is
				// used. Leading zeros are lost: 0123 reads as "123".
				return String.valueOf(info.metaData.get(META_CHANNEL));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	// ---------------------------------------------------------------- stored data

	public static void saveAnnouncement(Context context, AnnouncementListTO announcements) {
		saveJson(context, KEY_ANNOUNCEMENT, announcements);
	}

	public static AnnouncementListTO getAnnouncement(Context context) {
		return readJson(context, KEY_ANNOUNCEMENT, AnnouncementListTO.class);
	}

	public static void setMsgTypeList(String key, List<MsgTypeTo> types, Context context) {
		saveJson(context, key, types);
	}

	public static List<MsgTypeTo> getMsgTypeList(String key, Context context) {
		// The TypeToken keeps the element type. Without it Gson would build generic maps, not
		// MsgTypeTo objects.
		return readJson(context, key, new TypeToken<List<MsgTypeTo>>() {
		}.getType());
	}

	/** Keeps the floating button's image urls by face name. */
	public static void saveDroguesMaps(Context context, Map<String, String> urls) {
		saveJson(context, KEY_DROGUE_URLS, urls);
	}

	/** The floating button's image urls by face name; empty when none are stored. */
	public static HashMap<String, String> getDrogueUrls(Context context) {
		HashMap<String, String> urls = readJson(context, KEY_DROGUE_URLS,
				new TypeToken<HashMap<String, String>>() {
				}.getType());
		// Never null, so callers can read from the map directly.
		return urls == null ? new HashMap<String, String>() : urls;
	}

	// ---------------------------------------------------------------- floating-menu settings

	public static boolean getFloatingSettingSysMsgChecked(Context context) {
		// Defaults to on until the user turns it off.
		return getFromSharedPreferences(KEY_FLOATING_SYS_MSG, context, true);
	}

	public static void setFloatingSettingSysMsgChecked(Context context, boolean checked) {
		sharedPreferencesSave(KEY_FLOATING_SYS_MSG, checked, context);
	}

	public static boolean getFloatingSettingActMsgChecked(Context context) {
		return getFromSharedPreferences(KEY_FLOATING_ACT_MSG, context, true);
	}

	public static void setFloatingSettingActMsgChecked(Context context, boolean checked) {
		sharedPreferencesSave(KEY_FLOATING_ACT_MSG, checked, context);
	}

	public static void saveFloatingSettingStatus(Context context, boolean sysMsgChecked,
			boolean actMsgChecked) {
		setFloatingSettingSysMsgChecked(context, sysMsgChecked);
		setFloatingSettingActMsgChecked(context, actMsgChecked);
	}

	/** The chosen position radio button's id; 0 when none was chosen. */
	public static int getFloatingSettingRadioId(Context context) {
		// Callers treat 0 as "no choice" and not as a view id.
		return getFromSharedPreferences(KEY_FLOATING_RADIO_ID, context, 0);
	}

	public static void setFloatingSettingRadioId(Context context, int id) {
		sharedPreferencesSave(KEY_FLOATING_RADIO_ID, id, context);
	}

	// ---------------------------------------------------------------- other

	/** The MD5 of the text as 32 lower-case hex digits. */
	public static String md5(String text) {
		return Md5Util.md5(text);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String text) {
		// The whole string must match: "13800138000" passes, while a "+86" prefix or spaces fail.
		return text != null && text.matches("1\\d{10}");
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
