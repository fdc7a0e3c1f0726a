/*
 * Drives the SDK's login screens end to end under Robolectric. Each test asks the game for a
 * login, then taps and types into SdkActivity pages, dropdowns and dialogs, while the fake server
 * is told beforehand which verification, failure or closed beta to apply. Results are checked
 * through the latest toast, the game's printed login callback lines and Util.isLogined on the
 * application. Account lists, captchas and activation dialogs are reached through Robolectric
 * shadows, because started activities are not launched by themselves. The private helpers open the
 * login page, run a phone-code login and wait for a finished login whose page then closes.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.server.PlatformServer;
import com.dorrevik.util.Constants;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.widget.gt.GtDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account and password (advert, announcement, auto-login), phone code, saved accounts,
 * captchas, closed-beta activation, forgotten password and switching account.
 */
public class LoginJobTest extends JobTestBase {

    /**
     * An 11-digit number that becomes the account name after a phone login. The seven-digit
     * "1380013" below is used only to trigger the invalid-phone toast.
     */
    private static final String PHONE = "13800138000";

    /**
     * One flow across three launches: a password login behind an advert and an announcement, an
     * automatic login from the saved token, and an automatic login stopped by switching account.
     */
    @Test
    public void passwordLoginAfterAdvertAndAnnouncementThenAutoLoginNextStart() {
        server.advertise("Welcome", 1);
        server.announce("Maintenance", "Tonight at ten");
        launchGame();
        game.get().login();
        ActivityController<SdkActivity> login = startedScreen();
        // The login advert comes first; closing it brings the announcement, reading it the form.
        ActivityController<SdkActivity> advert = startedScreen();
        // The advert must carry PAGE_ADV. The -1 default makes a missing extra fail the check.
        assertEquals(SdkActivity.PAGE_ADV, advert.getIntent().getIntExtra(SdkActivity.EXTRA_POSITION, -1));
        click(advert.get(), ResourceLookup.IdRes.dcnAdvClose);
        advert.close();
        settle();
        assertEquals("Maintenance", text(login.get(), ResourceLookup.IdRes.dcnTitle));
        // While the announcement is shown the login form is hidden; the confirm button reveals it.
        assertFalse(login.get().findViewById(ResourceLookup.IdRes.dcnLoginContainer).isShown());
        click(login.get(), ResourceLookup.IdRes.dcnConfirm);
        assertTrue(login.get().findViewById(ResourceLookup.IdRes.dcnLoginContainer).isShown());

        // The form's rules, then the server's refusal of a wrong password.
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        // With both fields empty the login button only shows a toast; the form is validated before
        // anything reaches the server.
        assertToast(ResourceLookup.StringRes.dcnAccountEmpty);
        type(login.get(), ResourceLookup.IdRes.dcnAccountInput, PlatformServer.TEST_ACCOUNT);
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, "123");
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        // "123" is refused on length locally, before a request is made.
        assertToast(ResourceLookup.StringRes.dcnPasswordLength);
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, "654321");
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        // The wrong password "654321" reaches the server, which answers code 2001. The printed
        // line holds the code, two null fields and the server message.
        awaitPrinted("login: 2001");
        assertTrue(printed.contains("login: 2001 null / null / wrong password"));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves nobody logged in, and the server's message is shown as the toast.
        assertFalse(Util.isLogined(app));

        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, PlatformServer.TEST_PASSWORD);
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        loggedIn(login, PlatformServer.TEST_ACCOUNT);
        // A successful login makes the floating button available.
        assertNotNull(floatButton());

        // Next start of the game: the saved token logs the player in by itself.
        launchGame();
        // firstShow is a static field and keeps its value inside the test process, so it is set to
        // true again before each repeated login.
        Constants.firstShow = true;
        game.get().login();
        login = startedScreen();
        // Nothing is typed here; the login completes from what the first login saved.
        loggedIn(login, PlatformServer.TEST_ACCOUNT);
        assertEquals(PlatformServer.TEST_ACCOUNT, Util.getUserTO(app).getUserName());

        // Another start: "switch account" on the auto-login prompt stops it, the form comes back.
        launchGame();
        Constants.firstShow = true;
        game.get().login();
        login = startedScreen();
        // The switch-account button on the latest dialog, the auto-login prompt, is tapped rather
        // than the page's own button.
        click(ShadowDialog.getLatestDialog(), ResourceLookup.IdRes.dcnSwitchAccount);
        // Waits 3.5 seconds, so an auto-login that had not been stopped would have logged in and
        // printed by then.
        sleep(3500);
        assertFalse(Util.isLogined(app));
        assertTrue(printed.stream().noneMatch(line -> line.startsWith("login:")));
        // Tapping switch account on the page itself brings back the login form.
        click(login.get(), ResourceLookup.IdRes.dcnSwitchAccount);
        assertTrue(login.get().findViewById(ResourceLookup.IdRes.dcnLogin).isShown());
    }

    /**
     * Phone-code login behind a picture captcha, then a password login as a second account, then a
     * return to the first account through the saved-account dropdown.
     */
    @Test
    public void phoneCodeWithCaptchaThenAnotherAccountThenTheSavedOne() {
        ActivityController<SdkActivity> login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnPhoneLoginIcon);
        // Seven digits fail the phone check, so no code is sent and only the invalid-phone toast
        // appears.
        type(login.get(), ResourceLookup.IdRes.dcnPhoneInput, "1380013");
        click(login.get(), ResourceLookup.IdRes.dcnSendCode);
        assertToast(ResourceLookup.StringRes.dcnPhoneInvalid);
        type(login.get(), ResourceLookup.IdRes.dcnPhoneInput, PHONE);
        click(login.get(), ResourceLookup.IdRes.dcnSendCode);
        settle();
        assertToast(ResourceLookup.StringRes.dcnCodeSent);
        assertTrue(login.get().findViewById(ResourceLookup.IdRes.dcnPhoneVerifyLayout).isShown());

        // The server wants the picture code first: the player taps it in and the login goes on.
        server.askVerification("api/account/phoneLogin", 1);
        // sentCode reads back the code the fake server issued for this number.
        type(login.get(), ResourceLookup.IdRes.dcnSmsCodeInput, server.sentCode(PHONE));
        click(login.get(), ResourceLookup.IdRes.dcnPhoneLoginSubmit);
        settle();
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        // One key alone is refused, and the dialog stays open for more keys.
        captcha.findViewById(ResourceLookup.IdRes.dcnVerifyCodeKey1).performClick();
        captcha.findViewById(ResourceLookup.IdRes.dcnVerifyCodeSubmit).performClick();
        assertToast(ResourceLookup.StringRes.dcnVerifyCodeInvalid);
        // With key 1 still entered from before, keys 2 to 4 complete the code that the submit
        // below accepts.
        for (int key : new int[] {ResourceLookup.IdRes.dcnVerifyCodeKey2, ResourceLookup.IdRes.dcnVerifyCodeKey3,
                ResourceLookup.IdRes.dcnVerifyCodeKey4}) {
            captcha.findViewById(key).performClick();
        }
        captcha.findViewById(ResourceLookup.IdRes.dcnVerifyCodeSubmit).performClick();
        loggedIn(login, PHONE);
        assertFalse(captcha.isShowing());

        // Logged out, the form offers the saved account; the player logs in as another.
        game.get().logout();
        login = openLogin();
        // After logout the form is prefilled with the last account, the phone number.
        assertEquals(PHONE, text(login.get(), ResourceLookup.IdRes.dcnAccountInput));
        type(login.get(), ResourceLookup.IdRes.dcnAccountInput, PlatformServer.TEST_ACCOUNT);
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, PlatformServer.TEST_PASSWORD);
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        loggedIn(login, PlatformServer.TEST_ACCOUNT);

        // And back: the first account picked from the saved ones logs in with its saved token.
        game.get().logout();
        login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnAccountDropDown);
        PopupWindow dropDown = shadowOf(app).getLatestPopupWindow();
        assertTrue(dropDown.isShowing());
        ListView list = (ListView) dropDown.getContentView();
        // Footer rows are left out of the count, so exactly the two accounts used so far must be
        // listed.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        // The row is found by user name because the list order is not fixed. performItemClick gets
        // the same index as position and id.
        for (int i = 0; i < 2; i++) {
            if (PHONE.equals(((UserTO) list.getAdapter().getItem(i)).getUserName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertFalse(dropDown.isShowing());
        assertEquals(PHONE, text(login.get(), ResourceLookup.IdRes.dcnAccountInput));
        // No password is typed; the saved token of the picked account is what logs it in.
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        loggedIn(login, PHONE);
    }

    /**
     * Edits an account's remark in the account picker behind a picture captcha, then picks that
     * account for login.
     */
    @Test
    public void remarkEditedInTheAccountListWhichPicksTheAccount() {
        // The logout keeps TEST_ACCOUNT among the saved accounts, so the picker has a row 0.
        logIn();
        game.get().logout();
        ActivityController<SdkActivity> login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnAccountDropDown);
        ListView dropDown = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The last adapter row, the footer, opens the account picker through
        // startActivityForResult.
        dropDown.getAdapter().getView(dropDown.getCount() - 1, null, dropDown).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(login.get()).getNextStartedActivityForResult();
        // Robolectric does not launch activities by itself, so the picker is built from the
        // captured intent.
        ActivityController<SdkActivity> accounts = Robolectric.buildActivity(SdkActivity.class, picker.intent).setup();
        settle();
        ListView list = (ListView) accounts.get().findViewById(ResourceLookup.IdRes.dcnAccounts);
        list.getAdapter().getView(0, null, list).findViewById(ResourceLookup.IdRes.dcnClickView).performClick();
        // A fresh row view is fetched after the tap, and the remark is typed into it.
        View row = list.getAdapter().getView(0, null, list);
        ((TextView) row.findViewById(ResourceLookup.IdRes.dcnSelectAccountRemarks)).setText("main");
        // Saving the remark asks for the picture code first.
        server.askVerification("api/account/saveRemark", 1);
        row.findViewById(ResourceLookup.IdRes.dcnSelectAccountBtnOk).performClick();
        settle();
        Dialog captcha = ShadowDialog.getLatestDialog();
        for (int key : new int[] {ResourceLookup.IdRes.dcnVerifyCodeKey1, ResourceLookup.IdRes.dcnVerifyCodeKey2,
                ResourceLookup.IdRes.dcnVerifyCodeKey3, ResourceLookup.IdRes.dcnVerifyCodeKey4}) {
            captcha.findViewById(key).performClick();
        }
        captcha.findViewById(ResourceLookup.IdRes.dcnVerifyCodeSubmit).performClick();
        settle();
        assertToast(ResourceLookup.StringRes.dcnChangeAnswerSuccess);
        View saved = list.getAdapter().getView(0, null, list);
        assertEquals("main", ((TextView) saved.findViewById(ResourceLookup.IdRes.dcnSelectAccountRemarks)).getText().toString());

        // Picking the account returns it to the login page.
        list.getAdapter().getView(0, null, list).performClick();
        // Tapping the row itself picks the account and finishes the picker.
        assertTrue(accounts.get().isFinishing());
        // The picker's result code and intent are handed to the login page by hand, since the two
        // activities were built separately.
        shadowOf(login.get()).receiveResult(picker.intent, shadowOf(accounts.get()).getResultCode(),
                shadowOf(accounts.get()).getResultIntent());
        accounts.close();
        assertEquals(PlatformServer.TEST_ACCOUNT, text(login.get(), ResourceLookup.IdRes.dcnAccountInput));
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        loggedIn(login, PlatformServer.TEST_ACCOUNT);
    }

    /**
     * Saves a remark for an account that has no entry because the remark list request failed.
     */
    @Test
    public void remarkSavedForAnAccountTheRemarkListMissed() {
        logIn();
        game.get().logout();
        ActivityController<SdkActivity> login = openLogin();
        // A phone login adds the phone account next to TEST_ACCOUNT.
        phoneLogin(login);
        loggedIn(login, PHONE);
        game.get().logout();
        // The remark list fails this time: the phone account, new since the last list, has no entry.
        server.failNext("api/account/remarks", 500);
        login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnAccountDropDown);
        ListView dropDown = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        dropDown.getAdapter().getView(dropDown.getCount() - 1, null, dropDown).performClick();
        ActivityController<SdkActivity> accounts = Robolectric.buildActivity(SdkActivity.class,
                shadowOf(login.get()).getNextStartedActivityForResult().intent).setup();
        settle();
        ListView list = (ListView) accounts.get().findViewById(ResourceLookup.IdRes.dcnAccounts);
        // The phone account's row is found by user name. If row 0 shows TEST_ACCOUNT, row becomes
        // 1.
        int row = PHONE.equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(ResourceLookup.IdRes.dcnSelectAccountTvUsername)).getText().toString()) ? 0 : 1;
        list.getAdapter().getView(row, null, list).findViewById(ResourceLookup.IdRes.dcnClickView).performClick();
        View edit = list.getAdapter().getView(row, null, list);
        ((TextView) edit.findViewById(ResourceLookup.IdRes.dcnSelectAccountRemarks)).setText("phone");
        // No verification is requested here, so OK saves the remark directly.
        edit.findViewById(ResourceLookup.IdRes.dcnSelectAccountBtnOk).performClick();
        settle();
        assertToast(ResourceLookup.StringRes.dcnChangeAnswerSuccess);
        View saved = list.getAdapter().getView(row, null, list);
        assertEquals("phone", ((TextView) saved.findViewById(ResourceLookup.IdRes.dcnSelectAccountRemarks)).getText().toString());
    }

    @Test
    public void geetestOnAccountLoginAndForgottenPasswordPage() {
        // Mode 2 makes account logins go through Geetest.
        server.askVerification("api/account/login", 2);
        ActivityController<SdkActivity> login = openLogin();
        type(login.get(), ResourceLookup.IdRes.dcnAccountInput, PlatformServer.TEST_ACCOUNT);
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, PlatformServer.TEST_PASSWORD);
        // Closed by the player: back to the form, nobody logged in.
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        settle();
        assertTrue(login.get().findViewById(ResourceLookup.IdRes.dcnLogin).isShown());
        assertFalse(Util.isLogined(app));
        // Passed: the login is sent again with the Geetest result.
        GtDialog.setResult("{\"geetest_challenge\":\"c\",\"geetest_validate\":\"v\",\"geetest_seccode\":\"s\"}");
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, PlatformServer.TEST_PASSWORD);
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        loggedIn(login, PlatformServer.TEST_ACCOUNT);

        // The forgotten-password link opens the web page (page 5).
        game.get().logout();
        login = openLogin();
        click(login.get(), ResourceLookup.IdRes.dcnForgotPassword);
        Intent page = shadowOf(app).getNextStartedActivity();
        // The forgotten-password link starts a PAGE_URL screen whose link holds the find-password
        // path.
        assertEquals(SdkActivity.PAGE_URL, page.getIntExtra(SdkActivity.EXTRA_POSITION, -1));
        assertTrue(page.getStringExtra(SdkActivity.EXTRA_LINK).contains("auth/goFindPwdWay.html"));
    }

    @Test
    public void closedBetaNeedsTheActivationCode() {
        // Only the activation code "BETA-1" is accepted from now on.
        server.closeTest("BETA-1");
        ActivityController<SdkActivity> login = openLogin();
        Dialog activation = phoneLogin(login);
        click(activation, ResourceLookup.IdRes.dcnCloseTestConfirm);
        // An empty code is refused locally with a toast.
        assertToast(ResourceLookup.StringRes.dcnCloseTestCodeEmpty);
        // A wrong code: the server asks to verify again, the dialog keeps switch account and exit.
        ((TextView) activation.findViewById(ResourceLookup.IdRes.dcnCloseTestCode)).setText("BETA-2");
        click(activation, ResourceLookup.IdRes.dcnCloseTestConfirm);
        settle();
        // After the wrong code the input is hidden and the hint is shown, and still nobody is
        // logged in.
        assertFalse(activation.findViewById(ResourceLookup.IdRes.dcnCloseTestCode).isShown());
        assertTrue(activation.findViewById(ResourceLookup.IdRes.dcnCloseTestHint).isShown());
        assertFalse(Util.isLogined(app));
        click(activation, ResourceLookup.IdRes.dcnCloseTestSwitchAccount);
        // Switch account closes the dialog but leaves the login page open, so phoneLogin can run
        // again on it.
        assertFalse(activation.isShowing());

        activation = phoneLogin(login);
        ((TextView) activation.findViewById(ResourceLookup.IdRes.dcnCloseTestCode)).setText("BETA-1");
        // The right code completes the login as the phone account.
        click(activation, ResourceLookup.IdRes.dcnCloseTestConfirm);
        loggedIn(login, PHONE);
    }

    @Test
    public void pageTurnedWhileTheActivationDialogIsOpen() {
        server.closeTest("BETA-1");
        ActivityController<SdkActivity> login = openLogin();
        assertTrue(phoneLogin(login).isShowing());
        // Turning the device rebuilds the page with its dialog fragments, which lost their dialog.
        login.recreate();
        settle();
        // The rebuilt page must neither finish nor lose its login form.
        assertFalse(login.get().isFinishing());
        assertTrue(login.get().findViewById(ResourceLookup.IdRes.dcnLogin).isShown());
    }

    /** Logs in with a phone code on the open login page; returns the dialog the reply shows. */
    private Dialog phoneLogin(ActivityController<SdkActivity> login) {
        // Each network step is followed by settle before the next input, and the latest dialog is
        // returned as the reply's dialog.
        click(login.get(), ResourceLookup.IdRes.dcnPhoneLoginIcon);
        type(login.get(), ResourceLookup.IdRes.dcnPhoneInput, PHONE);
        click(login.get(), ResourceLookup.IdRes.dcnSendCode);
        settle();
        type(login.get(), ResourceLookup.IdRes.dcnSmsCodeInput, server.sentCode(PHONE));
        click(login.get(), ResourceLookup.IdRes.dcnPhoneLoginSubmit);
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private ActivityController<SdkActivity> openLogin() {
        sleep(500);
        game.get().login();
        return startedScreen();
    }

    /** The game got the login callback; the page shows "logged in", then closes. */
    private void loggedIn(ActivityController<SdkActivity> login, String userName) {
        // A successful callback prints code 2000 and the user name, for example "login: 2000
        // 13800138000".
        awaitPrinted("login: 2000 " + userName);
        assertTrue(Util.isLogined(app));
        // The page must be finishing before closeScreen closes it.
        waitUntil(() -> login.get().isFinishing());
        closeScreen(login);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertToast(int stringId) {
        // Compares the resolved resource text with only the latest toast; earlier toasts in the
        // same test are not checked.
        assertEquals(app.getString(stringId), ShadowToast.getTextOfLatestToast());
    }
}
