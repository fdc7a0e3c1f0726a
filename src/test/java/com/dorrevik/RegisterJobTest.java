package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.IdCardValidator;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Register by name, phone code or e-mail (with the real-name step), QQ and web login. */
public class RegisterJobTest extends JobTestBase {

    /**
     * The same number registers first and is then refused as taken once the player has logged out.
     */
    private static final String PHONE = "13900139000";

    @Test
    public void registersByNameAndRefusesATakenOrBadName() {
        ActivityController<SdkActivity> login = openRegister();
        click(login.get(), ResourceLookup.IdRes.dcnAccountRegisterIcon);
        type(login.get(), ResourceLookup.IdRes.dcnRegisterAccountPassword, "abc123");
        // A name beginning with a digit is refused with the first-letter message.
        type(login.get(), ResourceLookup.IdRes.dcnRegisterAccount, "1newbie");
        click(login.get(), ResourceLookup.IdRes.dcnAccountRegisterSubmit);
        assertToast(app.getString(ResourceLookup.StringRes.dcnAccountFirstLetter));
        // This name already exists, so the reply is printed as login error 2001 and its message is
        // toasted.
        type(login.get(), ResourceLookup.IdRes.dcnRegisterAccount, "tester");
        click(login.get(), ResourceLookup.IdRes.dcnAccountRegisterSubmit);
        awaitPrinted("login: 2001");
        assertToast("该手机号已注册，点击“已有帐号”马上登录吧");

        type(login.get(), ResourceLookup.IdRes.dcnRegisterAccount, "newbie");
        click(login.get(), ResourceLookup.IdRes.dcnAccountRegisterSubmit);
        registered(login, "newbie");
    }

    @Test
    public void registersByPhoneCodeWithTheRealNameStepThenThePhoneIsTaken() {
        // With real name required, the phone code step leads to the identity panel before the
        // account is made.
        server.requireRealName();
        launchGame();
        ActivityController<SdkActivity> login = openRegister();
        type(login.get(), ResourceLookup.IdRes.dcnRegisterPhone, PHONE);
        type(login.get(), ResourceLookup.IdRes.dcnRegisterPhonePassword, "abc123");
        click(login.get(), ResourceLookup.IdRes.dcnPhoneRegisterSubmit);
        // Lets the code request finish so the sent-code toast and the code itself are there.
        settle();
        assertToast(app.getString(ResourceLookup.StringRes.dcnVerifyCodeSent));
        // The code is read back from the server for this number.
        type(login.get(), ResourceLookup.IdRes.dcnRegisterSmsCode, server.sentCode(PHONE));
        click(login.get(), ResourceLookup.IdRes.dcnPhoneRegisterSubmit);
        assertTrue(login.get().findViewById(ResourceLookup.IdRes.dcnIdentityPanel).isShown());
        type(login.get(), ResourceLookup.IdRes.dcnRealName, "张三");
        // This number differs from the accepted one only in its last character, so the validator
        // refuses it and no account is made yet.
        type(login.get(), ResourceLookup.IdRes.dcnIdCard, "110105194912310021");
        click(login.get(), ResourceLookup.IdRes.dcnIdentitySubmit);
        assertToast("身份证号码校验失败，请重新输入");
        type(login.get(), ResourceLookup.IdRes.dcnIdCard, "11010519491231002X");
        click(login.get(), ResourceLookup.IdRes.dcnIdentitySubmit);
        registered(login, PHONE);

        // Logging out lets the register screen open again for the same number, which must now be
        // refused as taken.
        game.get().logout();
        login = openRegister();
        type(login.get(), ResourceLookup.IdRes.dcnRegisterPhone, PHONE);
        type(login.get(), ResourceLookup.IdRes.dcnRegisterPhonePassword, "abc123");
        click(login.get(), ResourceLookup.IdRes.dcnPhoneRegisterSubmit);
        awaitPrinted("login: 2001");
        assertToast("该手机号已注册，点击“已有帐号”马上登录吧");
    }

    @Test
    public void registersByEMail() {
        ActivityController<SdkActivity> login = openRegister();
        click(login.get(), ResourceLookup.IdRes.dcnEmailRegisterIcon);
        type(login.get(), ResourceLookup.IdRes.dcnRegisterEmail, "new@example.com");
        type(login.get(), ResourceLookup.IdRes.dcnRegisterEmailPassword, "abc123");
        click(login.get(), ResourceLookup.IdRes.dcnEmailRegisterSubmit);
        settle();
        assertToast(app.getString(ResourceLookup.StringRes.dcnSendEmailSuccess));
        // A second tap on the same submit completes the registration once the mail has been sent.
        click(login.get(), ResourceLookup.IdRes.dcnEmailRegisterSubmit);
        registered(login, "new@example.com");
    }

    @Test
    public void qqAndWebLoginReachTheThirdPartyLogin() throws Exception {
        // QQ: the QQ app answers the sign-in, the platform logs the player in.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The QQ path is taken only when this package is installed.
        shadowOf(app.getPackageManager()).installPackage(qq);
        // The reply the QQ sign-in hands back; its openid becomes the user name "qq:qq-7".
        Tencent.setResult(new JSONObject("{\"openid\":\"qq-7\",\"access_token\":\"t7\",\"nickname\":\"Q\",\"gender\":\"1\"}"));
        ActivityController<SdkActivity> login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnQqLoginIcon);
        loggedIn(login, "qq:qq-7");
        game.get().logout();

        // Web: the login page (page 10) ends at the intercept link, whose values log the player in.
        login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnWebLoginIcon);
        // The web login opens another SdkActivity, at the URL-view page, for a result.
        ShadowActivity.IntentForResult started = shadowOf(login.get()).getNextStartedActivityForResult();
        assertEquals(SdkActivity.PAGE_URL_VIEW, started.intent.getIntExtra(SdkActivity.EXTRA_POSITION, -1));
        ActivityController<SdkActivity> web = Robolectric.buildActivity(SdkActivity.class, started.intent).setup();
        settle();
        WebView page = (WebView) web.get().findViewById(ResourceLookup.IdRes.dcnWebview);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be handed to the web view client
        // as the intercept link.
        connection.setInstanceFollowRedirects(false);
        String intercept = connection.getHeaderField("Location");
        // True means the client took the link itself; it then finishes the page with a result.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, intercept));
        assertTrue(web.get().isFinishing());
        // Handing that result back to the login screen is what logs the player in.
        shadowOf(login.get()).receiveResult(started.intent, shadowOf(web.get()).getResultCode(),
                shadowOf(web.get()).getResultIntent());
        web.close();
        // Only the name's prefix is checked.
        loggedIn(login, "sina:web-");
    }

    @Test
    public void qqLogsInAgainWhileTheQqSessionIsOpen() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Tencent.setResult(new JSONObject("{\"openid\":\"qq-8\",\"access_token\":\"t8\",\"nickname\":\"Q\",\"gender\":\"1\"}"));
        ActivityController<SdkActivity> login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnQqLoginIcon);
        loggedIn(login, "qq:qq-8");
        game.get().logout();
        // Cleared so the second wait cannot match the first login's printed line.
        printed.clear();

        login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnQqLoginIcon);
        loggedIn(login, "qq:qq-8");
    }

    @Test
    public void idCardRule() {
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        // A 15-digit number is accepted as well.
        assertTrue(IdCardValidator.isValid("110105491231002"));
        assertFalse(IdCardValidator.isValid("110105194912310021"));
        // The refused 18-digit number, but starting with 99 instead of 11.
        assertFalse(IdCardValidator.isValid("990105194912310021"));
        // The accepted number with the month digits 12 changed to 13.
        assertFalse(IdCardValidator.isValid("11010519491331002X"));
    }

    /** The login page with the register panel (phone) open. */
    private ActivityController<SdkActivity> openRegister() {
        ActivityController<SdkActivity> login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnRegisterEntry);
        return login;
    }

    private ActivityController<SdkActivity> openLogin() {
        sleep(500);
        game.get().login();
        return startedScreen();
    }

    /** A new account: logged in, the page says so, then closes. */
    private void registered(ActivityController<SdkActivity> login, String userName) {
        // The success tip is read first, because loggedIn closes the screen.
        awaitPrinted("login: 2000 " + userName);
        assertEquals(app.getString(ResourceLookup.StringRes.dcnRegisterSuccess),
                text(login.get(), ResourceLookup.IdRes.dcnLoggedInTip));
        loggedIn(login, userName);
    }

    private void loggedIn(ActivityController<SdkActivity> login, String userName) {
        awaitPrinted("login: 2000 " + userName);
        assertTrue(Util.isLogined(app));
        // The page finishes on its own after the login, so this waits rather than asserting at
        // once.
        waitUntil(() -> login.get().isFinishing());
        closeScreen(login);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
