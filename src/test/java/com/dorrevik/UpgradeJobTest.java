package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.util.ResourceLookup;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J27: the upgrade the stand-in offers at init is downloaded, with its progress, and installed. */
public class UpgradeJobTest extends JobTestBase {

    @Test
    public void offeredUpgradeDownloadsAndAsksToInstall() {
        ActivityController<SdkActivity> upgrade = acceptUpgrade();
        // The download runs off the main thread. Wait for the install request, then settle so the
        // screen shows the finished state.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/dorrevik/download/upgrade.apk"));
        assertEquals(100, ((ProgressBar) upgrade.get().findViewById(ResourceLookup.IdRes.dcnUpgradeProgress)).getProgress());
        // Once complete, the status shows downloaded and total as the same size, formatted by
        // Formatter.
        String size = Formatter.formatFileSize(app, new File(install.getData().getPath()).length());
        assertEquals(app.getString(ResourceLookup.StringRes.dcnDownloadProgress, size, size),
                text(upgrade, ResourceLookup.IdRes.dcnUpgradeStatus));
        assertEquals(app.getString(ResourceLookup.StringRes.dcnInstall), text(upgrade, ResourceLookup.IdRes.dcnUpgradeAction));
        upgrade.close();
    }

    @Test
    public void brokenDownloadIsReportedAndRetried() {
        // Only the first download request fails. The retry below gets the file.
        server.failNext("files/upgrade.apk", 500);
        ActivityController<SdkActivity> upgrade = acceptUpgrade();
        String failed = app.getString(ResourceLookup.StringRes.dcnErrorUrlNotFound);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the action button turns into Retry, and clicking it downloads again.
        assertEquals(app.getString(ResourceLookup.StringRes.dcnRetry), text(upgrade, ResourceLookup.IdRes.dcnUpgradeAction));
        click(upgrade.get(), ResourceLookup.IdRes.dcnUpgradeAction);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        upgrade.close();
    }

    /** The stand-in offers version 2; the game starts again and the player takes the upgrade. */
    private ActivityController<SdkActivity> acceptUpgrade() {
        // The device: a mounted storage card with room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage card reads as 1000 blocks, all of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // No earlier download on it (the SDK fixes its download folder when its class loads).
        new File(DownloadManager.getSavePath(server.getBaseUrl() + "files/upgrade.apk")).delete();
        // Version 2 is offered, so init shows the upgrade dialog at launch.
        server.setLatestVersion(2);
        launchGame();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog's action button takes the upgrade and opens the download screen.
        offer.findViewById(ResourceLookup.IdRes.dcnImageDialogAction).performClick();
        return startedScreen();
    }

    private static String text(ActivityController<SdkActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
