package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.example.ExampleGameActivity;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.Util;
import com.dorrevik.util.image.AsyncImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The game initialises the SDK (so-info, init-info, upgrade check, then onInitComplete). */
public class InitJobTest extends JobTestBase {

    @Test
    public void gameInitialisesTheSdk() {
        // The base setup launches the game and waits for init, so the line is already printed.
        assertTrue(printed.contains("init: complete"));
        // The init reply is kept: the account rules and the third-party login list.
        assertEquals(4, Util.getFromSharedPreferences("dj_key_username_min", app, 0));
        assertEquals("web", DatabaseUtil.getInstance(app).getThirdLogins().get(0).getTitle());
        // A second call finds the instance and reports init complete at once.
        final boolean[] complete = {false};
        // Even with a different serverSeqNum ("2"), the existing instance is returned and the
        // callback runs before the call returns.
        assertSame(Dorrevik.getInstance(), Dorrevik.getInstance(game.get(), ExampleGameActivity.MERCHANT_ID,
                ExampleGameActivity.APP_ID, "2", ExampleGameActivity.APP_KEY, () -> complete[0] = true));
        assertTrue(complete[0]);
    }

    @Test
    public void initDorrevikInitialisesThroughTheLoadActivity() {
        // The instance must be gone, or initDorrevik would find the existing one.
        game.close();
        Dorrevik.clearInstance();
        final boolean[] complete = {false};
        Dorrevik.initDorrevik(app, "1", "1001", "1", "key", () -> complete[0] = true);
        // initDorrevik only starts SdkLoadActivity. Robolectric does not create started
        // activities, so the test builds it from the intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SdkLoadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SdkLoadActivity> loader = Robolectric.buildActivity(SdkLoadActivity.class, intent).setup();
        waitUntil(() -> complete[0]);
        assertTrue(loader.get().isFinishing());
        assertEquals("1001", Dorrevik.getAppId());
        loader.close();
    }

    @Test
    public void serverSeqNumMustBeDigits() {
        // An empty value and one with a letter are both refused with IllegalArgumentException.
        for (String serverSeqNum : new String[] {"", "1a"}) {
            try {
                Dorrevik.getInstance(game.get(), "1", "1001", serverSeqNum, "key", null);
                fail(serverSeqNum);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void deniedOrFailedInitShowsItsDialog() {
        // so-info 5000: init denied, and OK ends the game.
        server.failNext("api/common/getso", 5000);
        launchGame();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(ResourceLookup.StringRes.dcnInitDeniedTitle), text(denied, ResourceLookup.IdRes.dcnDialogTitle));
        denied.findViewById(ResourceLookup.IdRes.dcnPositiveButton).performClick();
        assertTrue(game.get().isFinishing());

        // Any other so-info failure: retry, which goes on to init complete.
        server.failNext("api/common/getso", 5001);
        launchGame();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(ResourceLookup.StringRes.dcnLoadFailedTitle), text(failed, ResourceLookup.IdRes.dcnDialogTitle));
        // While the dialog is showing, no callback has reached the game.
        assertTrue(printed.isEmpty());
        failed.findViewById(ResourceLookup.IdRes.dcnPositiveButton).performClick();
        awaitPrinted("init: complete");
        assertNotNull(Dorrevik.getInstance());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pictureBatchWithTheSameImageTwiceCompletes() {
        String picture = server.getBaseUrl() + "files/img/background.png";
        final boolean[] done = {false};
        // The callback must still come when the same URL is in the batch twice.
        new AsyncImageLoader(app).loadAll(Arrays.asList(picture, picture), () -> done[0] = true);
        waitUntil(() -> done[0]);
    }
}
