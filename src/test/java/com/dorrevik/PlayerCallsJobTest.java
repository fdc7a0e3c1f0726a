package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrevik.util.Util;

import org.junit.Test;

/** Logout, user info and role data, as the example game calls them. */
public class PlayerCallsJobTest extends JobTestBase {

    @Test
    public void logoutEndsTheSession() {
        // Before any login, logout reports the same error to both the logout listener and the
        // call's own callback.
        game.get().logout();
        assertTrue(printed.contains("logout listener: error 没有登录"));
        assertTrue(printed.contains("logout: error 没有登录"));

        logIn();
        game.get().logout();
        settle();
        assertTrue(printed.contains("logout listener: success"));
        assertTrue(printed.contains("logout: success"));
        // A successful logout clears the login flag, removes the floating button, stores the
        // string "null" as the current user id and sets the restart-to-switch-account flag.
        assertFalse(Util.isLogined(app));
        assertNull(floatButton());
        assertEquals("null", Util.getFromSharedPreferences("key_sp_current_user_id", app));
        assertTrue(Util.getFromSharedPreferences("KEY_SP_RESTART_APP_TO_SWITCH_ACCOUNT", app, false));
    }

    @Test
    public void userInfoNeedsALoggedInPlayer() {
        game.get().userInfo();
        assertTrue(printed.contains("user info: 2001 null / null / 没有登录"));

        sleep(500);
        logIn();
        game.get().userInfo();
        awaitPrinted("user info: 2000");
        assertTrue(printed.contains("user info: 2000 tester / tester / null"));
    }

    @Test
    public void roleDataNeedsALoggedInPlayer() {
        // Without a login the role submit answers false at once; after a login the answer comes
        // later, so it has to be waited for.
        game.get().submitRole();
        assertTrue(printed.contains("submit role: false"));

        logIn();
        game.get().submitRole();
        awaitPrinted("submit role: true");
    }
}
