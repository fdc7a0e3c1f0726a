/*
 * Hosts each SDK screen as a fragment and picks the screen from the integer position extra on the
 * launching intent. The exception is an intent carrying an Alipay agreement return URI: the
 * activity then rebroadcasts the result and closes. Every screen goes through showFragment, which
 * puts the fragment into the content container and records it as currentFragment, and back presses
 * and activity results go to that fragment first. While resumed, the activity registers a receiver
 * for the restart-game action, and a flag shared by all instances keeps at most one instance
 * registered at a time.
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
import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.AccountListFragment;
import com.dorrevik.fragment.AdvFragment;
import com.dorrevik.fragment.BaseFragment;
import com.dorrevik.fragment.ExitFragment;
import com.dorrevik.fragment.FloatingSettingsFragment;
import com.dorrevik.fragment.LinkFragment;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.fragment.PasswordFragment;
import com.dorrevik.fragment.PayFragment;
import com.dorrevik.fragment.PayFreeFragment;
import com.dorrevik.fragment.UpgradeFragment;
import com.dorrevik.fragment.WebPageFragment;
import com.dorrevik.fragment.WebPageFragment2;
import com.dorrevik.receiver.RestartBroadcastReceiver;
import com.dorrevik.util.LifecycleHelper;
import com.dorrevik.util.ResourceLookup;

public class SdkActivity extends FragmentActivity {
    // 统一的intent extra参数标签
    public static final String EXTRA_POSITION = "KEY_POSITION";
    public static final String EXTRA_MONEY = "KEY_MONEY";
    public static final String EXTRA_SERVER_NAME = "KEY_SERVERNAME";
    public static final String EXTRA_PLAYER_NAME = "KEY_PLAYERNAME";
    public static final String EXTRA_PRODUCT_NAME = "KEY_PRDUCTNAME";
    public static final String EXTRA_BODY = "KEY_BODY";
    public static final String EXTRA_TRANS_NO = "KEY_TRANS_NO";
    public static final String EXTRA_LINK = "KEY_LINK";
    public static final String EXTRA_TITLE = "KEY_TITLE";
    public static final String EXTRA_IS_FORUM = "IS_FORUM";
    public static final String EXTRA_ADV = "KEY_ADV";
    public static final String EXTRA_SHOW_TITLE_BAR = "KEY_SHOW_TITLE_BAR";
    public static final String EXTRA_POINT = "KEY_POINT";
    public static final String EXTRA_CANCELABLE = "KEY_CANCELABLE";
    /**
     * Used in both directions: read as an UpgradeTO for TYPE_UPGRADE, and written as a boolean on
     * the Alipay agreement result broadcast.
     */
    public static final String EXTRA_DATA = "KEY_DATA";
    /**
     * Read as a style resource id; only values above zero are applied, so the -1 default keeps the
     * theme the activity already has.
     */
    public static final String EXTRA_THEME = "KEY_THEME";

    // Position 类型
    /** 登录对话框 */
    public static final int TYPE_MAIN = 0;
    /** 支付对话框 */
    public static final int TYPE_PAY = 1;
    /** 密码对话框 */
    public static final int TYPE_PASSWORD = 2;
    /** 广告对话框 */
    public static final int TYPE_ADVERT = 4;
    /** 自定义网页对话框 */
    public static final int TYPE_CUSTOM_WEB = 5;
    /** 悬浮窗设置对话框 */
    public static final int TYPE_FORUM = 6;
    /** 退出对话框 */
    public static final int TYPE_NOTICE = 7;
    /** 换号机制对话框*/
    public static final int TYPE_RESTART = 8;
    /** 网页对话框 */
    public static final int TYPE_WEB = 9;
    /** 链接对话框 */
    public static final int TYPE_LINK = 10;
    /** 升级对话框 */
    public static final int TYPE_UPGRADE = 11;

    /**
     * Set once in onCreate from EXTRA_POSITION to pick the screen; a value that matches no TYPE_
     * constant, such as 3, shows no fragment.
     */
    private int position;

    /**
     * Becomes true on the first onResume and stays true for the rest of this instance's life.
     */
    private boolean resumed = false;

    // 重启广播接收器是否正在接受广播的标志
    private static boolean receiverRegistered = false;

    // 重启广播接收器
    private RestartBroadcastReceiver restartReceiver;

    // 重启广播接收器过滤器
    private IntentFilter restartFilter = new IntentFilter("com.dorrevik.ACTION_RESTART_GAME");

    // 当前对话
    private BaseFragment currentFragment;

    // 对话框是否可以被取消
    private boolean cancelable = true;

    // 当前登入用户的信息
    private UserTO user;

    @Override
    protected void onCreate(Bundle state) {
        // 在super.onCreate之前设置主题
        int theme = getIntent().getIntExtra(EXTRA_THEME, -1);
        // setTheme has to come before super.onCreate so the window and layout are built with that
        // style.
        if (theme > 0) {
            this.setTheme(theme);
        }
        super.onCreate(state);
        // 在super.onCreate之后设置布局文件
        setContentView(ResourceLookup.LayoutRes.dcnSdkMain);
        // 支付宝签约结果回调
        Uri data = getIntent().getData();
        if (data != null) {
            String scheme = data.getScheme();
            // The expected scheme is the literal prefix followed by the app id, so a URI with any
            // other scheme falls through to the normal screen path.
            String dcnngsdk = "dcnngsdk".concat(Dorrevik.getAppId());
            if (!TextUtils.isEmpty(scheme) && dcnngsdk.equals(scheme)) {
                boolean isSuccess = false;
                // 检查支付宝免密码支付结果
                String success = data.getQueryParameter("is_success");
                // Only the exact value "T" counts as success; a missing parameter or any other
                // value sends false.
                if (success != null && success.equals("T")) {
                    isSuccess = true;
                }
                Intent intent = new Intent("com.dorrevik.action.alipay_agreement_result");
                intent.putExtra(EXTRA_DATA, isSuccess);
                sendBroadcast(intent);
                // Returning here means no fragment is shown and LifecycleHelper.attach is never
                // reached for this instance.
                finish();
                return;
            }
        }
        // 添加Activity生命周期观察者
        LifecycleHelper.attach(this);
        // The intent is expected to carry extras. A missing EXTRA_POSITION reads as 0, which is
        // TYPE_MAIN, and a missing EXTRA_CANCELABLE leaves back presses enabled.
        Bundle args = getIntent().getExtras();
        position = args.getInt(EXTRA_POSITION);
        cancelable = args.getBoolean(EXTRA_CANCELABLE, true);
        // 判断跳转界面的类型
        switch (position) {
            // Unknown positions leave the content container empty while the activity stays open.
            default:
                break;
            case TYPE_MAIN:
                showMainFragment();
                break;
            case TYPE_PAY:
                showPayFragment(args);
                break;
            case TYPE_PASSWORD:
                showPasswordFragment();
                break;
            case TYPE_ADVERT:
                showAdvFragment();
                break;
            case TYPE_CUSTOM_WEB:
                showCustomWebFragment();
                break;
            case TYPE_FORUM:
                showForumFragment();
                break;
            case TYPE_NOTICE:
                showNoticeFragment();
                break;
            case TYPE_RESTART:
                showRestartFragment();
                break;
            case TYPE_WEB:
                showWebFragment();
                break;
            case TYPE_LINK:
                showLinkFragment();
                break;
            case TYPE_UPGRADE:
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
        LifecycleHelper.detach(this);
        super.onDestroy();
    }

    /**
     * Removes any fragment already added under the same tag in the same transaction, so there is
     * at most one fragment per tag, and each tag is a fragment class name. commitAllowingStateLoss
     * lets this run after state has been saved, but then the change may not survive a restore.
     * currentFragment is updated at once, even though the commit runs later.
     */
    private void showFragment(BaseFragment f, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            // 移除Fragment
            ft.remove(fragment);
        }
        ft.add(ResourceLookup.IdRes.dcnContent, f, tag);
        ft.commitAllowingStateLoss();
        currentFragment = f;
    }

    private void showNoticeFragment() {
        String fragmentName = ExitFragment.class.getName();
        showFragment(new ExitFragment(), fragmentName);
    }

    private void showRestartFragment() {
        String fragmentName = AccountListFragment.class.getName();
        showFragment(new AccountListFragment(), fragmentName);
    }
    
    /**
     * Title and link come from the intent extras and are repacked under underscore-prefixed
     * argument keys; either one is null if absent.
     */
    private void showWebFragment() {
        Intent data = getIntent();
        String title = data.getStringExtra(EXTRA_TITLE);
        String url = data.getStringExtra(EXTRA_LINK);
        Bundle bundle = new Bundle();
        bundle.putString("_url", url);
        bundle.putString("_title", title);
        WebPageFragment webPageFragment = new WebPageFragment();
        webPageFragment.setArguments(bundle);
        showFragment(webPageFragment, WebPageFragment.class.getName());
    }

    private void showLinkFragment() {
        String url = getIntent().getStringExtra(EXTRA_LINK);
        Bundle mBundle = new Bundle();
        mBundle.putString("_url", url);
        LinkFragment linkFragment = new LinkFragment();
        String fragmentName = LinkFragment.class.getName();
        linkFragment.setArguments(mBundle);
        showFragment(linkFragment, fragmentName);
    }

    private void showUpgradeFragment() {
        // A missing EXTRA_DATA gives null, which is passed on unchanged as the "_data" argument.
        UpgradeTO upgrade = getIntent().getParcelableExtra(EXTRA_DATA);
        UpgradeFragment upgradeFragment = new UpgradeFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("_data", upgrade);
        String fragmentName = UpgradeFragment.class.getName();
        upgradeFragment.setArguments(mBundle);
        showFragment(upgradeFragment, fragmentName);
    }

    private void showPasswordFragment() {
        showFragment(new PasswordFragment(), PasswordFragment.class.getName());
    }

    private void showMainFragment() {
        showFragment(new LoginFragment(), LoginFragment.class.getName());
    }

    // 加载自定义网页
    private void showCustomWebFragment() {
        // Only this screen forces portrait. Unlike showWebFragment, it also reads a title-bar flag
        // that defaults to false and is passed on as "_has_menu".
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString(EXTRA_LINK);
        String title = bundle.getString(EXTRA_TITLE);
        boolean showTitle = bundle.getBoolean(EXTRA_SHOW_TITLE_BAR, false);
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("_has_menu", showTitle);
        mBundle.putString("_title", title);
        mBundle.putString("_url", url);
        WebPageFragment2 mWebPageFragment = new WebPageFragment2();
        mWebPageFragment.setArguments(mBundle);
        showFragment(mWebPageFragment, WebPageFragment2.class.getName());
    }

    private void showForumFragment() {
            FloatingSettingsFragment fragment = new FloatingSettingsFragment();
            showFragment(fragment, FloatingSettingsFragment.class.getName());
    }

    private void showPayFragment(Bundle bundle) {
        float money = bundle.getFloat(EXTRA_MONEY);
        // Zero or negative amounts go to the free-payment screen, and so does a missing
        // EXTRA_MONEY, which reads as 0.0. For example, money 0 shows PayFreeFragment and money
        // 6.0 shows PayFragment.
        if (money <= 0) {
            PayFreeFragment fragment = new PayFreeFragment();
            // Unlike the other screens, the payment fragments get the whole intent extras bundle,
            // keyed by the EXTRA_ constants.
            fragment.setArguments(bundle);
            showFragment(fragment, PayFreeFragment.class.getName());
        } else {
            PayFragment fragment = new PayFragment();
            fragment.setArguments(bundle);
            showFragment(fragment, PayFragment.class.getName());
        }
    }

    private void showAdvFragment() {
        Bundle bundle = getIntent().getExtras();
        AdvTO adv = bundle.getParcelable(EXTRA_ADV);
        // A missing EXTRA_POINT reads as 0.
        int point = bundle.getInt(EXTRA_POINT);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("_data", adv);
        mBundle.putInt("_point", point);
        AdvFragment advFragment = new AdvFragment();
        String fragmentName = AdvFragment.class.getName();
        advFragment.setArguments(mBundle);
        showFragment(advFragment, fragmentName);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleHelper.resume(this);
        // 注册换号机制的广播接收器
        if (!receiverRegistered && restartReceiver == null) {
            restartReceiver = new RestartBroadcastReceiver();
            registerReceiver(restartReceiver, restartFilter);
            receiverRegistered = true;
        }
        if (!resumed) {
            resumed = true;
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
        // 反注册换号机制广播接收器
        if (receiverRegistered && restartReceiver != null) {
            unregisterReceiver(restartReceiver);
            restartReceiver = null;
            receiverRegistered = false;
        }
    }

    @Override
    public void onBackPressed() {
        // When EXTRA_CANCELABLE was false, the back press is dropped entirely. Otherwise the
        // current fragment handles it first, and the activity acts only when the fragment returns
        // false.
        if (cancelable) {
            if (currentFragment == null) {
                super.onBackPressed();
            } else {
                boolean result = currentFragment.onBackPressed();
                if (!result) {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            // Results go to the last fragment shown through showFragment, the only fragment this
            // activity tracks.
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
}
