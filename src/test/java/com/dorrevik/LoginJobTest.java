package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.server.PlatformServer;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J2 log in with account and password, and the rules its form and replies rest on. */
public class LoginJobTest extends JobTestBase {

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneLogsIn() {
        game.get().login();
        ActivityController<SdkActivity> login = startedScreen();
        type(login.get(), ResourceLookup.IdRes.dcnAccountInput, PlatformServer.TEST_ACCOUNT);
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, "654321");
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        awaitPrinted("login: 2001");
        System.out.println("PRINTED " + printed + " toast " + ShadowToast.getTextOfLatestToast());
        assertTrue(printed.contains("login: 2001 null / null / wrong password"));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        sleep(500);
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, PlatformServer.TEST_PASSWORD);
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        awaitPrinted("login: 2000 tester");
        assertTrue(Util.isLogined(app));
    }
}
