/*
 * SdkActivity shows one SDK screen per launch. onCreate reads a position code from the launching
 * intent and calls the matching show method. That method builds a fragment, copies the extras it
 * needs into the fragment's arguments under underscore keys such as "_url", and passes it to
 * showFragment. showFragment stores the fragment in currentFragment, and back presses and activity
 * results are then routed through it. Lifecycle calls go to SdkLifecycleHelper, and a restart
 * broadcast receiver is registered in onResume and unregistered in onPause, guarded by a static
 * flag that all instances share.
 */
package com.dorrevik.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.AdvFragment;
import com.dorrevik.fragment.WebFragment;
import com.dorrevik.fragment.BaseFragment;
import com.dorrevik.fragment.CommonWebFragment;
import com.dorrevik.fragment.ExitFragment;
import com.dorrevik.fragment.InitFragment;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.fragment.RegisterFragment;
import com.dorrevik.fragment.FindPasswordFragment;
import com.dorrevik.fragment.RechargeFragment;
import com.dorrevik.fragment.UserCenterFragment;
import com.dorrevik.fragment.RechargeFragment2;
import com.dorrevik.fragment.UpgradeFragment;
import com.dorrevik.fragment.WeiboLoginFragment;
import com.dorrevik.receiver.RestartBroadcastReceiver;
import com.dorrevik.util.R;
import com.dorrevik.util.SdkLifecycleHelper;

public class SdkActivity extends FragmentActivity {

	// extra for start_activity
	
	public static final String EXTRA_POSITION = "KEY_POSITION";
	
	/**
	 * Read only by showPayFragment: an absent key or a value of zero or less selects
	 * RechargeFragment, and anything above zero selects RechargeFragment2.
	 */
	public static final String EXTRA_MONEY = "KEY_MONEY";

	public static final String EXTRA_SERVER_NAME = "KEY_SERVERNAME";

	public static final String EXTRA_PLAYER_NAME = "KEY_PLAYERNAME";

	public static final String EXTRA_PRODUCT_NAME = "KEY_PRDUCTNAME";

	public static final String EXTRA_BODY = "KEY_BODY";

	public static final String EXTRA_TRANS_NO = "KEY_TRANS_NO";
	
	/**
	 * Copied into the fragment arguments as "_url" by the forum web, menu web and agreement
	 * screens.
	 */
	public static final String EXTRA_LINK = "KEY_LINK";
	
	public static final String EXTRA_TITLE = "KEY_TITLE";
	
	public static final String EXTRA_IS_FORUM = "IS_FORUM";
	
	public static final String EXTRA_ADV = "KEY_ADV";
	
	public static final String EXTRA_SHOW_TITLE_BAR = "KEY_SHOW_TITLE_BAR";
	
	public static final String EXTRA_POINT = "KEY_POINT";
	
	public static final String EXTRA_CANCELABLE = "KEY_CANCELABLE";
	
	public static final String EXTRA_DATA = "KEY_DATA";
	
	/**
	 * A style resource id; onCreate applies it only when it is above zero, so the default of -1
	 * keeps the manifest theme.
	 */
	public static final String EXTRA_THEME = "KEY_THEME";
	
	/**
	 * Position codes matched by the switch in onCreate; a code with no matching case adds no
	 * fragment, which leaves currentFragment null.
	 */
	public final static int POSITION_MAIN = 0x0;

	public final static int POSITION_PAY = 0x1;

	public final static int POSITION_USER_CENTER = 0x2;
	
	public final static int POSITION_CUSTOM = 0x49;
	
	public final static int POSITION_ADV = 0x4;
	
	public final static int POSITION_WEB = 0x5;
	
	public final static int POSITION_FIND_PASSWORD = 0x6;
	
	public final static int POSITION_LOGIN = 0x7;
	
	public final static int POSITION_ACCOUNT = 0x8;
	
	public final static int POSITION_REGISTER = 0x9;
	
	public final static int POSITION_WEB_FORUM = 0xa;
	
	public final static int POSITION_AGREEMENT = 0xb;
	
	public final static int POSITION_UPGRADE = 0xc;

	/**
	 * Becomes true on the first onResume and then stays true.
	 */
	private boolean resumed = false;

	/**
	 * Static, so one registration state is shared by every instance of this activity in the
	 * process.
	 */
	private static boolean receiverRegistered = false;

	private RestartBroadcastReceiver restartReceiver;
	private IntentFilter restartFilter = new IntentFilter(
			"com.dorrevik.ACTION_RESTART_GAME");

	private BaseFragment currentFragment;

	private int position;
	
	/**
	 * When false, onBackPressed ignores the back key entirely.
	 */
	private boolean cancelable = true;
	
	private UserTO user;

	@Override
	protected void onCreate(Bundle bundle) {
		int theme = getIntent().getIntExtra(EXTRA_THEME, -1);
		// setTheme has to run before super.onCreate and setContentView, so the layout is inflated
		// with the chosen theme.
		if (theme > 0) {
			setTheme(theme);
		}
		super.onCreate(bundle);
		setContentView(R.layout.dcn_sdk_main);
		SdkLifecycleHelper.onCreate(this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras() is used without a check, so the intent must carry extras; a missing position
		// key reads as 0, which is POSITION_MAIN.
		position = extras.getInt(EXTRA_POSITION);
		cancelable = extras.getBoolean(EXTRA_CANCELABLE, true);
		switch (position) {
		case POSITION_MAIN:
			showMainFragment();
			break;
		case POSITION_PAY:
			showPayFragment(extras);
			break;
		case POSITION_USER_CENTER:
			showUserCenterFragment();
			break;
		case POSITION_ADV://adv
			showAdvFragment();
			break;
		case POSITION_WEB://web
			showWebMenuFragment();
			break;
		case POSITION_FIND_PASSWORD://找回密码
			showFindPasswordFragment();
			break;
		case POSITION_LOGIN://登录
			showLoginFragment();
			break;
		case POSITION_ACCOUNT://帐户切换
			showAccountFragment();
			break;
		case POSITION_REGISTER://注册
			showRegisterFragment();
			break;
		case POSITION_WEB_FORUM://论坛web
			showWebFragment();
			break;
		case POSITION_AGREEMENT:
			showAgreementFragment();
			break;
		case POSITION_UPGRADE:
			showUpgradeFragment();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		SdkLifecycleHelper.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * Removes any fragment already under the same tag, then adds the new one to the dcn_content
	 * container; fragments under other tags are left in place.
	 */
	private void showFragment(BaseFragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment f = fragmentManager.findFragmentByTag(tag);
		if (f != null) {
			transaction.remove(f);
		}
		transaction.add(R.id.dcn_content, fragment, tag);
		// Allows the commit even after the state has been saved, but such a change may be lost on
		// restore; currentFragment is set at once, although the transaction itself runs later.
		transaction.commitAllowingStateLoss();
		currentFragment = fragment;
	}

	private void showLoginFragment() {
		// The tag is the class name of the fragment that is added, so a second call replaces the
		// first instance instead of stacking a copy.
		String tag = InitFragment.class.getName();
		showFragment(new InitFragment(), tag);
	}
	
	private void showAccountFragment() {
		String tag = ExitFragment.class.getName();
		showFragment(new ExitFragment(), tag);
	}
	
	private void showRegisterFragment() {
		String tag = RegisterFragment.class.getName();
		showFragment(new RegisterFragment(), tag);
	}

	private void showWebFragment() {
		Intent intent = getIntent();
		// A missing extra is passed on as null under "_title" or "_url".
		String title = intent.getStringExtra(EXTRA_TITLE);
		String url = intent.getStringExtra(EXTRA_LINK);
		Bundle data = new Bundle();
		data.putString("_url", url);
		data.putString("_title", title);
		WebFragment fragment = new WebFragment();
		fragment.setArguments(data);
		String tag = WebFragment.class.getName();
		showFragment(fragment, tag);
	}
	
	private void showAgreementFragment() {
		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_LINK);
		Bundle data = new Bundle();
		data.putString("_url", url);
		WeiboLoginFragment fragment = new WeiboLoginFragment();
		String tag = WeiboLoginFragment.class.getName();
		fragment.setArguments(data);
		showFragment(fragment, tag);
	}
	
	private void showUpgradeFragment() {
		Intent intent = getIntent();
		// The upgrade data is handed to the fragment unchanged under "_data".
		UpgradeTO data = intent.getParcelableExtra(EXTRA_DATA);
		UpgradeFragment fragment = new UpgradeFragment();
		Bundle extras = new Bundle();
		extras.putParcelable("_data", data);
		String tag = UpgradeFragment.class.getName();
		fragment.setArguments(extras);
		showFragment(fragment, tag);
	}

	private void showUserCenterFragment() {
		showFragment(new UserCenterFragment(), UserCenterFragment.class.getName());
	}

	private void showMainFragment() {
		showFragment(new LoginFragment(), LoginFragment.class.getName());
	}
	
	private void showWebMenuFragment() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String url = extras.getString(EXTRA_LINK);
		String title = extras.getString(EXTRA_TITLE);
		boolean hasMenu = extras.getBoolean(EXTRA_SHOW_TITLE_BAR, false);
		// A null or empty link asks the activity to finish.
		if (TextUtils.isEmpty(url)) {
			finish();
		}
		Bundle data = new Bundle();
		// hasMenu defaults to false when EXTRA_SHOW_TITLE_BAR is absent.
		data.putBoolean("_has_menu", hasMenu);
		data.putString("_title", title);
		data.putString("_url", url);
		CommonWebFragment fragment = new CommonWebFragment();
		fragment.setArguments(data);
		String tag = CommonWebFragment.class.getName();
		showFragment(fragment, tag);
	}

	private void showFindPasswordFragment() {
		showFragment(new FindPasswordFragment(), FindPasswordFragment.class.getName());
	}
	
	private void showPayFragment(Bundle extras) {
		// getFloat returns 0 when the key is absent, so a payment launch without an amount uses
		// RechargeFragment; an amount of 6.0 uses RechargeFragment2. The whole launch bundle
		// becomes the fragment's arguments.
		if (extras.getFloat(EXTRA_MONEY) <= 0) {
			RechargeFragment fragment = new RechargeFragment();
			fragment.setArguments(extras);
			showFragment(fragment, RechargeFragment.class.getName());
		} else {
			RechargeFragment2 fragment = new RechargeFragment2();
			fragment.setArguments(extras);
			showFragment(fragment, RechargeFragment2.class.getName());
		}
	}
	
	private void showAdvFragment() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		AdvTO adv = extras.getParcelable(EXTRA_ADV);
		// Defaults to 0 when EXTRA_POINT is absent.
		int point = extras.getInt(EXTRA_POINT);
		Bundle data = new Bundle();
		data.putParcelable("_data", adv);
		data.putInt("_point", point);
		AdvFragment fragment = new AdvFragment();
		String tag = AdvFragment.class.getName();
		fragment.setArguments(data);
		showFragment(fragment, tag);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		SdkLifecycleHelper.onResume(this);
		// The receiver is registered only while the shared flag is false, so at most one instance
		// at a time holds it.
		if (!receiverRegistered) {
			if (restartReceiver == null) {
				restartReceiver = new RestartBroadcastReceiver();
				registerReceiver(restartReceiver, restartFilter);
				receiverRegistered = true;
			}
		}
		if (!resumed) {
			resumed = true;
			// The early return ends the first resume; later resumes reach the end of the method
			// the same way.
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
		// Only the instance that registered holds a non-null restartReceiver, so only that
		// instance unregisters and clears the shared flag.
		if (receiverRegistered && restartReceiver != null) {
			unregisterReceiver(restartReceiver);
			restartReceiver = null;
			receiverRegistered = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (cancelable) {
			// With no fragment shown, the default back behaviour finishes the activity.
			if (currentFragment == null) {
				super.onBackPressed();
				return;
			}
			// The fragment handles the key first; it returns true to consume the press, and false
			// lets the activity handle it as usual.
			if (!currentFragment.handleBackPressed()) {
				super.onBackPressed();
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the shown fragment so that it can act on an activity it started.
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Logs each touch that no view consumed, together with the class of the current fragment,
		// then returns the default result.
		Log.e("com.dorrevik","onTouchEvent");
		if(currentFragment!=null){
			Log.e("com.dorrevik",currentFragment.getClass().getName());
		}
		return super.onTouchEvent(event);
	}

}
