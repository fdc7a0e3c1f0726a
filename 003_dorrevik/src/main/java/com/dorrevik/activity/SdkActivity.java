/*
 * Hosts the SDK's screens in one activity. The launching intent's extras pick a page type, and
 * onCreate maps it to a fragment that showFragment places in the single container and records as
 * currentFragment. Back presses and activity results are routed to that fragment. A data URI whose
 * scheme matches the app-specific prefix is handled instead as a returned agreement result: it is
 * rebroadcast and the activity closes. Resume and pause register and unregister a restart
 * receiver, guarded by a static flag that all instances share.
 */
package com.dorrevik.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.AccountFragment;
import com.dorrevik.fragment.AdBannerFragment;
import com.dorrevik.fragment.BaseFragment;
import com.dorrevik.fragment.CommonWebviewFragment;
import com.dorrevik.fragment.ExitDialogFragment;
import com.dorrevik.fragment.FloatingSettingsFragment;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.fragment.MessageCenterFragment;
import com.dorrevik.fragment.MessageContentFragment;
import com.dorrevik.fragment.MsgSettingsFragment;
import com.dorrevik.fragment.PayFragment;
import com.dorrevik.fragment.RechargeFragment;
import com.dorrevik.fragment.SiteMessageFragment;
import com.dorrevik.fragment.UpgradeFragment;
import com.dorrevik.fragment.UserCenterFragment;
import com.dorrevik.fragment.WebFragment;
import com.dorrevik.fragment.WebViewFragment;
import com.dorrevik.receiver.RestartBroadcastReceiver;
import com.dorrevik.util.ActivityStack;
import com.dorrevik.util.ResourceIds;

import java.util.ArrayList;

public class SdkActivity extends FragmentActivity {

    /**
     * Extra keys read from the launching intent. Most page methods copy these values into fragment
     * arguments under different underscore-prefixed keys, while the pay page passes the extras
     * bundle through unchanged.
     */
    public static final String POSITION_KEY = "KEY_POSITION";
    public static final String MONEY_KEY = "KEY_MONEY";
    public static final String SERVER_NAME_KEY = "KEY_SERVERNAME";
    public static final String PLAYER_NAME_KEY = "KEY_PLAYERNAME";
    public static final String PRODUCT_NAME_KEY = "KEY_PRDUCTNAME";
    public static final String BODY_KEY = "KEY_BODY";
    public static final String TRANS_NO_KEY = "KEY_TRANS_NO";
    public static final String LINK_KEY = "KEY_LINK";
    public static final String TITLE_KEY = "KEY_TITLE";
    public static final String IS_FORUM_KEY = "IS_FORUM";
    public static final String ADV_KEY = "KEY_ADV";
    public static final String SHOW_TITLE_BAR_KEY = "KEY_SHOW_TITLE_BAR";
    public static final String POINT_KEY = "KEY_POINT";
    public static final String CANCELABLE_KEY = "KEY_CANCELABLE";
    public static final String DATA_KEY = "KEY_DATA";
    public static final String THEME_KEY = "KEY_THEME";

    // Page types, passed under POSITION_KEY
    public static final int PAGE_TYPE_0 = 0;
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_4 = 4;
    public static final int PAGE_TYPE_5 = 5;
    public static final int PAGE_TYPE_6 = 6;
    public static final int PAGE_TYPE_7 = 7;
    public static final int PAGE_TYPE_9 = 9;
    public static final int PAGE_TYPE_10 = 10;
    public static final int PAGE_TYPE_11 = 11;
    public static final int PAGE_TYPE_12 = 12;
    public static final int PAGE_TYPE_13 = 13;
    public static final int PAGE_TYPE_14 = 14;
    public static final int PAGE_TYPE_15 = 15;
    public static final int PAGE_TYPE_16 = 16;

    /**
     * Page type read from POSITION_KEY. It stays 0 when the intent has no extras, so such a launch
     * shows LoginFragment.
     */
    private int position;

    private boolean firstResumeDone = false;
    /**
     * Static, so every instance of this activity shares it. While any instance holds a
     * registration, a newly resumed instance does not register a receiver of its own.
     */
    private static boolean receiverRegistered = false;
    private RestartBroadcastReceiver restartReceiver;
    private IntentFilter restartFilter = new IntentFilter(
                "com.dorrevik.ACTION_RESTART_GAME");

    /**
     * Last fragment handed to showFragment, and the target of back-press and activity-result
     * forwarding. It stays null when no page was shown, for example for an unknown page type.
     */
    private BaseFragment currentFragment;

    /**
     * When CANCELABLE_KEY sets this to false, onBackPressed ignores the back key entirely, so
     * neither the fragment nor the activity reacts.
     */
    private boolean cancelable = true;

    private UserTO userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it. The -1 default, and any other non-positive value, keep the declared theme.
        int theme = getIntent().getIntExtra(THEME_KEY, -1);
        if (theme > 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Bundle.getInt returns 0 for a missing key, so extras without POSITION_KEY also
            // select page type 0.
            position = extra.getInt(POSITION_KEY);
            cancelable = extra.getBoolean(CANCELABLE_KEY, true);
        }
        setContentView(ResourceIds.LayoutIds.sdkActivity);
        /*
         * 是否支付宝签约返回.
         */
        Uri result = getIntent().getData();
        if (result != null) {
            String scheme = result.getScheme();
            // The URI is consumed only when its scheme equals the fixed prefix followed by the app
            // id. Any other data URI falls through to the normal page switch.
            String curScheme = "dcnngsdk".concat(Dorrevik.getAppId());
            if (!TextUtils.isEmpty(scheme) && curScheme.equals(scheme)) {
                String isSuccess = result.getQueryParameter("is_success");
                boolean isSucc = false;
                // Only the exact value T counts as success. A missing parameter or any other
                // value, such as t or true, broadcasts false.
                if (isSuccess != null && isSuccess.equals("T")) {
                    isSucc = true;
                }
                Intent intent = new Intent(
                        "com.dorrevik.action.alipay_agreement_result");
                intent.putExtra(DATA_KEY, isSucc);
                sendBroadcast(intent);
                // Returning here skips ActivityStack registration and fragment creation, so this
                // launch shows no page.
                SdkActivity.this.finish();
                return;
            }
        }

        ActivityStack.register(this);
        // Page types without a case, such as 3 or 8, show nothing and leave currentFragment null.
        switch (position) {
            case PAGE_TYPE_0:
                showPageZero();
                break;
            case PAGE_TYPE_1:
                showPayPage(extra);
                break;
            case PAGE_TYPE_2:
                showPageTwo();
                break;
            case PAGE_TYPE_4:
                showAdvPage();
                break;
            case PAGE_TYPE_5:
                showCommonWebview();
                break;
            case PAGE_TYPE_6:
                showPageSix();
                break;
            case PAGE_TYPE_7:
                showPageSeven();
                break;
            case PAGE_TYPE_9:
                showLinkPage();
                break;
            case PAGE_TYPE_10:
                showWebPage();
                break;
            case PAGE_TYPE_11:
                showUpgradePage();
                break;
            case PAGE_TYPE_12:
                showPageTwelve();
                break;
            case PAGE_TYPE_13:
                showPageThirteen();
                break;
            case PAGE_TYPE_14:
                showPageFourteen();
                break;
            case PAGE_TYPE_15:
                showMessagePage();
                break;
            case PAGE_TYPE_16:
                showPageSixteen();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.unregister(this);
        super.onDestroy();
    }

    /**
     * Callers pass the fragment's class name as the tag. Any fragment already added under that tag
     * is removed in the same transaction that adds the new one, which keeps one instance per class
     * in the container. commitAllowingStateLoss lets the commit run even after the activity state
     * was saved, but such a change may not be restored. currentFragment is set at once, although
     * the transaction itself executes later.
     */
    private void showFragment(BaseFragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment oldFragment = fm.findFragmentByTag(tag);
        if (oldFragment != null) {
            ft.remove(oldFragment);
        }
        ft.add(ResourceIds.ViewIds.fragmentContainer, fragment, tag);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    private void showPageSeven() {
        showFragment(new ExitDialogFragment(),
                ExitDialogFragment.class.getName());
    }

    private void showLinkPage() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE_KEY);
        String link = intent.getStringExtra(LINK_KEY);
        Bundle data = new Bundle();
        // The title and link extras are copied under underscore-prefixed argument keys. A missing
        // extra is stored as null.
        data.putString("_url", link);
        data.putString("_title", title);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(data);
        showFragment(fragment, WebViewFragment.class.getName());
    }

    private void showWebPage() {
        String link = getIntent().getStringExtra(LINK_KEY);
        Bundle data = new Bundle();
        data.putString("_url", link);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(data);
        showFragment(fragment, WebFragment.class.getName());
    }

    private void showUpgradePage() {
        // The parcelable is passed through as it is. If DATA_KEY is absent, the fragment receives
        // a null _data argument.
        UpgradeTO up = (UpgradeTO) getIntent().getParcelableExtra(DATA_KEY);
        UpgradeFragment fragment = new UpgradeFragment();
        Bundle data = new Bundle();
        data.putParcelable("_data", up);
        fragment.setArguments(data);
        showFragment(fragment, UpgradeFragment.class.getName());
    }

    private void showPageTwelve() {
        showFragment(new UserCenterFragment(),
                UserCenterFragment.class.getName());
    }

    private void showPageTwo() {
        showFragment(new AccountFragment(), AccountFragment.class.getName());
    }

    private void showPageZero() {
        showFragment(new LoginFragment(), LoginFragment.class.getName());
    }

    private void showPageSixteen() {
        showFragment(new SiteMessageFragment(),
                SiteMessageFragment.class.getName());
    }

    private void showCommonWebview() {
        // Locks the screen to portrait before the fragment is added, as page types 13, 14 and 15
        // also do.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        // Extras cannot be null on this path, because reaching page type 5 required reading
        // POSITION_KEY from them.
        String url = extras.getString(LINK_KEY);
        String title = extras.getString(TITLE_KEY);
        // The title-bar flag defaults to false and is forwarded as _has_menu.
        boolean hasMenu = extras.getBoolean(SHOW_TITLE_BAR_KEY,
                false);
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        Bundle data = new Bundle();
        data.putBoolean("_has_menu", hasMenu);
        data.putString("_title", title);
        data.putString("_url", url);
        CommonWebviewFragment fragment = new CommonWebviewFragment();
        fragment.setArguments(data);
        showFragment(fragment, CommonWebviewFragment.class.getName());
    }

    private void showPageSix() {
        showFragment(new FloatingSettingsFragment(),
                FloatingSettingsFragment.class.getName());
    }

    private void showPayPage(Bundle extra) {
        // The amount decides the screen. A missing key yields 0, so 0 or a negative amount opens
        // RechargeFragment, while for example 6.0 opens PayFragment. Both receive the whole extras
        // bundle as arguments.
        float payMoney = extra.getFloat(MONEY_KEY);
        if (payMoney <= 0) {
            RechargeFragment fragment = new RechargeFragment();
            fragment.setArguments(extra);
            showFragment(fragment, RechargeFragment.class.getName());
        } else {
            PayFragment fragment = new PayFragment();
            fragment.setArguments(extra);
            showFragment(fragment, PayFragment.class.getName());
        }
    }

    private void showAdvPage() {
        Bundle extra = getIntent().getExtras();
        // Raw list of banner items. A missing ADV_KEY gives null and a missing POINT_KEY gives 0,
        // and both are forwarded unchanged.
        ArrayList data = extra.getParcelableArrayList(ADV_KEY);
        int point = extra.getInt(POINT_KEY);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("_data", data);
        bundle.putInt("_point", point);
        AdBannerFragment fragment = new AdBannerFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, AdBannerFragment.class.getName());
    }

    private void showPageThirteen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showFragment(new MessageCenterFragment(),
                MessageCenterFragment.class.getName());
    }

    private void showPageFourteen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showFragment(new MsgSettingsFragment(),
                MsgSettingsFragment.class.getName());
    }

    private void showMessagePage() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showFragment(new MessageContentFragment(),
                MessageContentFragment.class.getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this instance as the current activity on every resume, so after returning from
        // another screen ActivityStack points back here.
        ActivityStack.setCurrentActivity(this);
        // Registers only when the static flag is clear and this instance has no receiver yet. A
        // new receiver is created each time because onPause drops the old one.
        if (!receiverRegistered) {
            if (restartReceiver == null) {
                restartReceiver = new RestartBroadcastReceiver();
                registerReceiver(restartReceiver, restartFilter);
                receiverRegistered = true;
            }
        }
        if (!firstResumeDone) {
            firstResumeDone = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the instance that registered holds a non-null receiver, so only it unregisters.
        // Clearing the static flag lets the next resumed instance register again.
        if (receiverRegistered && restartReceiver != null) {
            unregisterReceiver(restartReceiver);
            restartReceiver = null;
            receiverRegistered = false;
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment's onBackPressed returns true, it has handled the key. A false result,
        // or no fragment at all, falls back to the default activity handling.
        if (cancelable) {
            if (currentFragment == null) {
                super.onBackPressed();
            } else {
                if (!currentFragment.onBackPressed()) {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment recorded by showFragment receives the result. When no page was shown,
        // the result goes no further than the default handling.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentFragment != null) {
            currentFragment.getClass().getName();
        }
        return super.onTouchEvent(event);
    }

    private BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
