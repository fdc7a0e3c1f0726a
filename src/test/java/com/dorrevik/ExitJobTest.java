package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.example.ExampleGameActivity;
import com.dorrevik.util.Constants;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Exit, adverts and the game centre app, from the example game's exit button; the
 * restart a page asks for.
 */
public class ExitJobTest extends JobTestBase {

    /**
     * Cancelling the exit keeps the player logged in; confirming it finishes the game and logs
     * out.
     */
    @Test
    public void exitEndsTheGameOrGoesBack() {
        logIn();
        game.get().exit();
        ActivityController<SdkActivity> exit = startedScreen();
        click(exit.get(), ResourceLookup.IdRes.dcnContinueGame);
        // The exit callback reports 2002 for a cancelled exit, and this exact text must appear in
        // the printed output.
        assertTrue(printed.contains("exit: 2002 cancel exit."));
        assertTrue(exit.get().isFinishing());
        assertTrue(Util.isLogined(app));
        closeScreen(exit);

        sleep(500);
        game.get().exit();
        exit = startedScreen();
        click(exit.get(), ResourceLookup.IdRes.dcnExitGame);
        assertTrue(printed.contains("exit: 2000 exit game."));
        assertTrue(exit.get().isFinishing());
        assertTrue(game.get().isFinishing());
        assertFalse(Util.isLogined(app));
        exit.close();
    }

    @Test
    public void advertShowsAndCloses() {
        server.advertise("Spring sale", 1 | 4);
        launchGame();
        awaitPrinted("init: complete");
        // firstShow is set before login, and the advert assertions below depend on it.
        Constants.firstShow = true;
        game.get().login();
        ActivityController<SdkActivity> login = startedScreen();
        // The login page first shows the init advert, on the advert page.
        ActivityController<SdkActivity> advert = startedScreen();
        assertEquals(SdkActivity.PAGE_ADV, advert.get().getIntent().getIntExtra(SdkActivity.EXTRA_POSITION, -1));
        click(advert.get(), ResourceLookup.IdRes.dcnAdvClose);
        assertTrue(advert.get().isFinishing());
        int id = DatabaseUtil.getInstance(app).getAdvs().get(0).getId();
        long next = Util.getFromSharedPreferences("dj_key_init_next_trigger_time_" + id, app, 0L);
        // Closing the advert pushes its next trigger more than 47 hours ahead: 47 * 3600 * 1000 =
        // 169,200,000 ms past now.
        assertTrue(next > System.currentTimeMillis() + 47 * 3600 * 1000L);
        advert.close();
        closeScreen(login);

        // The exit screen shows it too; a tap opens its page.
        sleep(500);
        game.get().exit();
        ActivityController<SdkActivity> exit = startedScreen();
        click(exit.get(), ResourceLookup.IdRes.dcnExitAdImage);
        Intent page = shadowOf(app).getNextStartedActivity();
        // The advert link arrives as KEY_LINK of the next started activity, under the test
        // server's base URL.
        assertEquals(server.getBaseUrl() + "account/index", page.getStringExtra("KEY_LINK"));
        closeScreen(exit);
    }

    @Test
    public void gameCentreIsDownloadedCheckedAndInstalled() {
        // With no exit advert, the exit screen's picture links to the game centre, which is missing.
        game.get().exit();
        ActivityController<SdkActivity> exit = startedScreen();
        installGameCentre(exit);
        // The download runs in the background, so the test waits until the install intent appears.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The downloaded file is stored as dl.apk under dorrevik/downloads.
        assertTrue(install.getData().getPath().endsWith("/dorrevik/downloads/dl.apk"));

        // A download that does not match its MD5, or that fails, is reported and not installed.
        Util.sharedPreferencesSave("dj_KEY_GAME_CENTER_MD5", "0", app);
        installGameCentre(exit);
        waitUntil(() -> "下载文件校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // The next game-centre fetch answers 500, so the download fails.
        server.failNext("files/gamecenter.apk", 500);
        installGameCentre(exit);
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt started an install.
        assertNull(shadowOf(app).getNextStartedActivity());
        closeScreen(exit);
    }

    /** Taps the exit screen's game-centre picture and takes the install prompt that follows. */
    private void installGameCentre(ActivityController<SdkActivity> exit) {
        click(exit.get(), ResourceLookup.IdRes.dcnExitAdImage);
        ActivityController<SdkActivity> prompt = startedScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In this flow the prompt's negative button goes ahead with the download, and the prompt
        // screen then finishes.
        dialog.findViewById(ResourceLookup.IdRes.dcnDialogNegative).performClick();
        assertTrue(prompt.get().isFinishing());
        prompt.close();
    }

    @Test
    public void restartDialogSchedulesTheGameAndEndsTheProcess() throws Exception {
        logIn();
        game.get().memberCenter();
        ActivityController<SdkActivity> page = startedScreen();
        // The page's script asks for a restart; the player taps "restart".
        js((WebView) page.get().findViewById(ResourceLookup.IdRes.dcnWebview), "android", "showRestartDialog", "{\"msg\":\"token过期\"}");
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The current security manager is kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // The receiver ends the process with System.exit(0): here that exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission is allowed, so only the exit is refused.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            dialog.findViewById(ResourceLookup.IdRes.dcnRestartBtn).performClick();
            settle();
        } finally {
            // Restored even if the click throws, so later tests are not affected.
            System.setSecurityManager(before);
        }
        // The restart is the RTC alarm among those scheduled; get() fails the test if there is
        // none.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class))
                .getScheduledAlarms().stream().filter(alarm -> alarm.type == AlarmManager.RTC).findFirst().get();
        // This is only an upper bound: any trigger at most 200 ms ahead passes, including a time
        // already past.
        assertTrue(restart.triggerAtTime - System.currentTimeMillis() <= 200);
        Intent launch = shadowOf(restart.operation).getSavedIntent();
        // The alarm relaunches the example game activity.
        assertEquals(ExampleGameActivity.class.getName(), launch.getComponent().getClassName());
        closeScreen(page);
    }
}
