/*
 * Hosts the SDK's screens in one activity: onCreate reads a page number from the launch intent's
 * extras, builds the matching fragment and adds it to a single container, remembering it as
 * currentFragment so that back presses and activity results can be passed to it. A launch whose
 * data URI carries the app-specific scheme instead broadcasts an agreement result and closes
 * without showing any page. Between onResume and onPause a receiver for the restart action is
 * registered, guarded by a static flag shared by every instance. The menu fragment is kept in a
 * static cache so a later launch can show it again, and ActivityCollector is told when the
 * activity is created, resumed and destroyed.
 */
package com.dorrevik.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.AccountListFragment;
import com.dorrevik.fragment.AdvFragment;
import com.dorrevik.fragment.BaseFragment;
import com.dorrevik.fragment.CommonWebviewFragment;
import com.dorrevik.fragment.DrogueMenuFragment;
import com.dorrevik.fragment.ExitFragment;
import com.dorrevik.fragment.FloatSettingsFragment;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.fragment.MessageCenterFragment;
import com.dorrevik.fragment.MessageChatFragment;
import com.dorrevik.fragment.MessageFragment;
import com.dorrevik.fragment.MessageSettingsFragment;
import com.dorrevik.fragment.MessagesFragment;
import com.dorrevik.fragment.ContentDialogFragment;
import com.dorrevik.fragment.PaymentAmountFragment;
import com.dorrevik.fragment.RechargeFragment;
import com.dorrevik.fragment.UpgradeFragment;
import com.dorrevik.fragment.UserCenterFragment;
import com.dorrevik.fragment.WebFragment;
import com.dorrevik.fragment.WebViewFragment;
import com.dorrevik.receiver.RestartBroadcastReceiver;
import com.dorrevik.util.ActivityCollector;
import com.dorrevik.util.ResourceLookup;

import java.util.ArrayList;

public class SdkActivity extends FragmentActivity {

	/**
	 * Keys of the launch intent's extras. Some pages hand the whole extras bundle to their
	 * fragment, so the fragment reads these same keys; other pages copy single values into new
	 * keys such as "_url" and "_title".
	 */
	public static final String EXTRA_POSITION = "KEY_POSITION";
	public static final String EXTRA_ORDER_NO = "KEY_ORDER_NO";
	public static final String EXTRA_MONEY = "KEY_MONEY";
	public static final String EXTRA_PRODUCT_NAME = "KEY_PRDUCTNAME";
	public static final String EXTRA_BODY = "KEY_BODY";
	public static final String EXTRA_TRANS_NO = "KEY_TRANS_NO";
	public static final String EXTRA_TRANS_EXT = "KEY_TRANS_EXT";
	public static final String EXTRA_TRANS_ZONE_ID = "KEY_TRANS_ZONEID";
	public static final String EXTRA_TRANS_ZONE_NAME = "KEY_TRANS_ZONENAME";
	public static final String EXTRA_TRANS_ROLE_ID = "KEY_TRANS_ROLEID";
	public static final String EXTRA_TRANS_ROLE_NAME = "KEY_TRANS_ROLENAME";
	public static final String EXTRA_LINK = "KEY_LINK";
	public static final String EXTRA_TITLE = "KEY_TITLE";
	public static final String EXTRA_CONTENT = "KEY_CONTENT";
	public static final String EXTRA_TEXT_BUTTON1 = "KEY_TEXT_BUTTON1";
	public static final String EXTRA_TEXT_BUTTON2 = "KEY_TEXT_BUTTON2";
	public static final String EXTRA_IS_FORUM = "IS_FORUM";
	public static final String EXTRA_ADV = "KEY_ADV";
	public static final String EXTRA_SHOW_TITLE_BAR = "KEY_SHOW_TITLE_BAR";
	public static final String EXTRA_POINT = "KEY_POINT";
	public static final String EXTRA_CANCELABLE = "KEY_CANCELABLE";

	public static final String EXTRA_DATA = "KEY_DATA";
	public static final String EXTRA_THEME = "KEY_THEME";
	public static final String EXTRA_TYPE = "KEY_TYPE";
	/**
	 * Values of EXTRA_POSITION that onCreate switches on. The login page is 0, which is also what
	 * getInt returns when the key or the whole extras bundle is missing, so a bare launch shows
	 * the login page.
	 */
	public static final int PAGE_LOGIN = 0;
	public static final int PAGE_RESULT_CODE_MAIN = 111;
	public static final int PAGE_PAYMENT_CHARGE = 1;
	public static final int PAGE_SWITCH_ACCOUNT = 2;
	public static final int PAGE_ADV = 4;
	public static final int PAGE_URL = 5;
	public static final int PAGE_CHANGE_ACCOUNT = 6;
	public static final int PAGE_HELP = 7;
	public static final int PAGE_WEB = 9;
	public static final int PAGE_URL_VIEW = 10;
	public static final int PAGE_UPGRADE = 11;
	public static final int PAGE_SETTINGS = 12;
	public static final int PAGE_REGISTER = 13;
	public static final int PAGE_MODIFY_PASSWORD = 14;
	public static final int PAGE_BIND = 15;
	public static final int PAGE_FORGET_PASSWORD = 16;
	public static final int PAGE_PERSISTENT = 17;
	public static final int PAGE_NOTICE = 18;

	private int position;
	private boolean firstResume = false;
	/**
	 * Static, so it is shared by every instance of this activity: while one instance holds the
	 * registration, a resume in another instance will not register again.
	 */
	private static boolean receiverRegistered = false;
	private RestartBroadcastReceiver restartReceiver;
	/**
	 * The filter for the receiver registered in onResume, matching only the restart action string.
	 */
	private IntentFilter restartFilter = new IntentFilter(
			"com.dorrevik.ACTION_RESTART_GAME");
	private BaseFragment currentFragment;
	/**
	 * Read in onCreate with a default of true, so back is honoured unless the launcher passes
	 * false.
	 */
	private boolean cancelable = true; // 是否允许按back键退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so that it applies when the
		// layout is inflated; the default of -1 and any other value not above zero keep the
		// manifest theme.
		final int themeResId = getIntent().getIntExtra(EXTRA_THEME, -1);
		if (themeResId > 0) {
			setTheme(themeResId);
		}
		super.onCreate(savedInstanceState);

		Bundle bundle = null;
		// When there are no extras, bundle stays null and position keeps its default of 0. The two
		// branches that use bundle (positions 1 and 111) can only be reached when extras exist.
		if ((bundle = getIntent().getExtras()) != null) {
			position = bundle.getInt(EXTRA_POSITION);
			cancelable = bundle.getBoolean(EXTRA_CANCELABLE, true);
		}

		setContentView(ResourceLookup.LayoutRes.dcnSdkActivity);
		Uri data = getIntent().getData();
		if (null != data) {
			String scheme = data.getScheme();
			// The expected scheme is the fixed prefix followed by the app id, so an app id of
			// "123" only matches URIs whose scheme is "dcnngsdk123".
			String nimbusScheme = "dcnngsdk".concat(Dorrevik.getAppId());
			if (!TextUtils.isEmpty(scheme) && nimbusScheme.equals(scheme)) {
				boolean isSuccess = false;
				String successStr = data.getQueryParameter("is_success");
				if (null != successStr) {
					// Only the exact value "T" counts as success; a missing parameter or any other
					// value leaves isSuccess false.
					isSuccess = successStr.equals("T");
				}
				Intent i = new Intent(
						"com.dorrevik.action.alipay_agreement_result");
				i.putExtra(EXTRA_DATA, isSuccess);
				sendBroadcast(i);
				// The activity exists only to pass this result on, so it finishes before it is
				// reported to ActivityCollector and before any fragment is added.
				finish();
				return;
			}
		}
		ActivityCollector.onActivityCreated(this);
		// A position that no case lists adds no fragment, which leaves the container empty and
		// currentFragment null.
		switch (position) {
			case PAGE_LOGIN:
				showLoginPage();
				break;
			case PAGE_PAYMENT_CHARGE:
				showChargeOrPaymentPage(bundle);
				break;
			case PAGE_SWITCH_ACCOUNT:
				showSwitchAccountPage();
				break;
			case PAGE_FORGET_PASSWORD:
				showForgetPasswordPage();
				break;
			case PAGE_BIND:
				showBindPage();
				break;
			case PAGE_MODIFY_PASSWORD:
				showModifyPasswordPage();
				break;
			case PAGE_REGISTER:
				showRegisterPage();
				break;
			case PAGE_SETTINGS:
				showSettingsPage();
				break;
			case PAGE_UPGRADE:
				showUpgradePage();
				break;
			case PAGE_URL_VIEW:
				showUrlPage();
				break;
			case PAGE_WEB:
				showWebPage();
				break;
			case PAGE_HELP:
				showHelpPage();
				break;
			case PAGE_CHANGE_ACCOUNT:
				showChangeAccountPage();
				break;
			case PAGE_URL:
				showWebviewPage();
				break;
			case PAGE_ADV:
				showAdvPage();
				break;
			case PAGE_PERSISTENT:
				showPersistentPage();
				break;
			case PAGE_NOTICE:
				showNoticePage();
				break;
			case PAGE_RESULT_CODE_MAIN:
				showPaymentPage(bundle);
				break;
			case 8: // the saved accounts and their remarks, picked for the login page
				addFragment(new AccountListFragment(), AccountListFragment.class.getName());
				break;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.onActivityDestroyed(this);
		super.onDestroy();
	}

	/**
	 * Removes any fragment already holding the tag and adds the new one in the same transaction,
	 * so each tag maps to at most one fragment in the container. commitAllowingStateLoss lets the
	 * commit happen even after the state has been saved, but the change may then be lost if the
	 * activity is recreated. currentFragment is set at once, even though the commit itself runs
	 * later.
	 */
	private void addFragment(BaseFragment fragment, String tag) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		Fragment oldFragment = fManager.findFragmentByTag(tag);
		if (null != oldFragment) {
			transaction.remove(oldFragment);
		}
		transaction.add(ResourceLookup.IdRes.dcnFragmentContainer, fragment, tag);

		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/**
	 * Same as addFragment, but the enter and exit animations are applied to the add and to the
	 * remove.
	 */
	private void addFragmentWithAnimation(BaseFragment fragment, String tag,
			int animIn, int animOut) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.setCustomAnimations(animIn, animOut);
		Fragment oldFragment = fManager.findFragmentByTag(tag);
		if (null != oldFragment) {
			transaction.remove(oldFragment);
		}
		transaction.add(ResourceLookup.IdRes.dcnFragmentContainer, fragment, tag);

		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	private void showHelpPage() {
		// The help position shows ExitFragment with no arguments.
		final BaseFragment fragment = new ExitFragment();
		addFragment(fragment, ExitFragment.class.getName());
	}

	/**
	 * 切换至webview
	 */
	private void showWebPage() {
		Intent bundle = getIntent();
		String title = bundle.getStringExtra(EXTRA_TITLE);
		String link = bundle.getStringExtra(EXTRA_LINK);
		Bundle args = new Bundle();
		// The title and link are copied from the intent into the fragment's own keys; a missing
		// extra is stored as null.
		args.putString("_url", link);
		args.putString("_title", title);
		BaseFragment fragment = new WebViewFragment();
		fragment.setArguments(args);
		addFragment(fragment, WebViewFragment.class.getName());
	}

	/**
	 * 显示webiew,加载指定的url
	 */
	private void showUrlPage() {
		String link = getIntent().getStringExtra(EXTRA_LINK);
		Bundle args = new Bundle();
		args.putString("_url", link);
		BaseFragment fragment = new WebFragment();
		fragment.setArguments(args);
		addFragment(fragment, WebFragment.class.getName());
	}

	/** 显示升级界面 */
	private void showUpgradePage() {
		// The extra must be an UpgradeTO or absent; any other parcelable type makes this cast
		// throw.
		UpgradeTO data = (UpgradeTO) getIntent().getParcelableExtra(EXTRA_DATA);
		UpgradeFragment fragment = new UpgradeFragment();
		Bundle b = new Bundle();
		b.putParcelable("_data", data);
		fragment.setArguments(b);
		addFragment(fragment, UpgradeFragment.class.getName());
	}

	private void showSettingsPage() {
		BaseFragment fragment = new UserCenterFragment();
		// The whole extras bundle is handed over, so the fragment reads the EXTRA_* keys itself.
		fragment.setArguments(getIntent().getExtras());
		addFragment(fragment, UserCenterFragment.class.getName());
	}

	private void showSwitchAccountPage() {
		BaseFragment fragment = new MessagesFragment();
		addFragment(fragment, MessagesFragment.class.getName());
	}

	/** 登录页面 */
	private void showLoginPage() {
		BaseFragment fragment = new LoginFragment();
		addFragment(fragment, LoginFragment.class.getName());
	}

	private void showForgetPasswordPage() {
		BaseFragment fragment = new MessageChatFragment();
		addFragment(fragment, MessageChatFragment.class.getName());
	}

	private UserTO user;

	/**
	 * Static, so it outlives the activity instance that created it until clearCachedFragment runs
	 * or a later call replaces it.
	 */
	private static DrogueMenuFragment cachedFragment = null;

	public static void clearCachedFragment() {
		cachedFragment = null;
	}

	/** 没有链接和类型时复用已就绪的缓存菜单页面 */
	private void showPersistentPage() {
		DrogueMenuFragment fragment = new DrogueMenuFragment();
		Bundle arguments = getIntent().getExtras();
		String link = null;
		int type = -1;
		if (arguments != null) {
			link = arguments.getString(EXTRA_LINK);
			type = arguments.getInt(EXTRA_TYPE, -1);
		}
		// Example: with no link and no type, and a cached fragment whose menuReady is true, that
		// cached instance is shown again. If the cached fragment is not yet ready, a fresh
		// fragment without arguments is shown and the cache is left unchanged. If there is no
		// cache, the fresh fragment becomes the cache.
		if (TextUtils.isEmpty(link) && type == -1) {
			if (null != cachedFragment) {
				if (cachedFragment.menuReady) {
					fragment = cachedFragment;
				}
			} else {
				cachedFragment = fragment;
			}
		} else {
			// With a link or a type, a new fragment that receives all extras always replaces the
			// cache, so a later call without them will reuse this one once it is ready.
			cachedFragment = fragment;
			fragment.setArguments(arguments);
		}

		// This repeats addFragmentWithAnimation inline with the menu enter and exit animations,
		// keeping the same one-fragment-per-tag rule.
		String tag = DrogueMenuFragment.class.getName();
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.setCustomAnimations(ResourceLookup.AnimRes.dcnMenuEnter,
				ResourceLookup.AnimRes.dcnMenuExit);
		Fragment oldFragment = fManager.findFragmentByTag(tag);
		if (null != oldFragment) {
			transaction
					.remove(oldFragment);
		}
		transaction.add(ResourceLookup.IdRes.dcnFragmentContainer,
				fragment, tag);
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/** 公告界面 */
	private void showNoticePage() {
		String tag = ContentDialogFragment.class.getName();
		ContentDialogFragment fragment = new ContentDialogFragment();
		fragment.setArguments(getIntent().getExtras());
		addFragment(fragment, tag);
	}

	private void showWebviewPage() {
		// The web view page is locked to portrait before its fragment is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle intent = getIntent().getExtras();
		String link = intent.getString(EXTRA_LINK);
		String title = intent.getString(EXTRA_TITLE);
		// The title bar flag defaults to false and reaches the fragment as "_has_menu".
		boolean hasMenu = intent.getBoolean(EXTRA_SHOW_TITLE_BAR, false);
		if (TextUtils.isEmpty(link)) {
			finish();
		}
		Bundle data = new Bundle();
		data.putBoolean("_has_menu", hasMenu);
		data.putString("_title", title);
		data.putString("_url", link);
		BaseFragment fragment = new CommonWebviewFragment();
		fragment.setArguments(data);
		addFragment(fragment,
				CommonWebviewFragment.class.getName());
	}

	private void showChangeAccountPage() {
		final BaseFragment fragment = new FloatSettingsFragment();
		addFragment(fragment, FloatSettingsFragment.class.getName());
	}

	private void showAdvPage() {
		Bundle intent = getIntent().getExtras();
		ArrayList<Parcelable> images = intent.getParcelableArrayList(EXTRA_ADV);
		// A missing point reads as 0; the image list is passed on as it is, or as null if absent.
		int point = intent.getInt(EXTRA_POINT);
		Bundle data = new Bundle();
		data.putParcelableArrayList("_data", images);
		data.putInt("_point", point);
		BaseFragment fragment = new AdvFragment();
		fragment.setArguments(data);
		addFragment(fragment, AdvFragment.class.getName());
	}

	private void showRegisterPage() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		BaseFragment fragment = new MessageFragment();
		addFragment(fragment,
				MessageFragment.class.getName());
	}

	private void showModifyPasswordPage() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		BaseFragment fragment = new MessageSettingsFragment();
		addFragment(fragment, MessageSettingsFragment.class.getName());
	}

	private void showBindPage() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		BaseFragment fragment = new MessageCenterFragment();
		addFragment(fragment, MessageCenterFragment.class.getName());
	}

	/**
	 * Used for position 111; it always shows the recharge fragment, whatever the amount is.
	 */
	private void showPaymentPage(Bundle extras) {
		String tag = RechargeFragment.class.getName();
		BaseFragment fragment = new RechargeFragment();
		fragment.setArguments(extras);
		addFragment(fragment, tag);
	}

	private void showChargeOrPaymentPage(Bundle extras) {
		// A missing EXTRA_MONEY reads as 0.0, so the amount-entry page is shown; a value such as
		// 6.0 leads to the recharge fragment instead.
		if (extras.getFloat(EXTRA_MONEY) <= 0) { // 金额不大于零,显示充值页面
			BaseFragment fragment = new PaymentAmountFragment();
			fragment.setArguments(extras);
			addFragment(fragment, PaymentAmountFragment.class.getName());
		} else { // 金额大于零.显示支付页面
			BaseFragment fragment = new RechargeFragment();
			fragment.setArguments(extras);
			addFragment(fragment, RechargeFragment.class.getName());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityCollector.onActivityResumed(this);
		// The receiver is registered only when neither this instance nor any other holds it. On
		// Android 13 and later RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
		// within the app.
		if (!receiverRegistered && null == restartReceiver) {
			restartReceiver = new RestartBroadcastReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(restartReceiver, restartFilter, RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(restartReceiver, restartFilter);
			}
			receiverRegistered = true;
		}

		// Only the first resume of this instance sets the flag.
		if (!firstResume) {
			firstResume = true;
			return;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration from onResume and clears the static flag, so the next activity
		// to resume can register again.
		if (receiverRegistered && null != restartReceiver) {
			unregisterReceiver(restartReceiver);
			restartReceiver = null;
			receiverRegistered = false;
		}
	}

	/**
	 * 不可取消时忽略back键;当前页面未处理back键时交给系统处理.
	 */
	@Override
	public void onBackPressed() {
		if(cancelable) {
			if (null == currentFragment) {
				super.onBackPressed();
				return;
			}
			// The fragment gets the first chance; it returns true when it has handled the key
			// itself, and the default handling runs only when it returns false.
			if (!currentFragment.onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != currentFragment) {
			// Results are forwarded only to the most recently added fragment, not to every
			// fragment in the container.
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != currentFragment) {
			currentFragment.getClass().getName();
		}
		// Touches that no view consumed fall through to the default activity handling.
		return super.onTouchEvent(event);
	}

	/**
	 * Returns the same fragment that onBackPressed and onActivityResult use; it is null if
	 * onCreate added nothing.
	 */
	private BaseFragment getCurrentFragment() {
		return currentFragment;
	}

}
