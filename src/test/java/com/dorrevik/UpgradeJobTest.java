package com.dorrevik;

import static org.junit.Assert.assertArrayEquals;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The upgrade the stand-in offers at init is downloaded, with its progress, and installed. */
public class UpgradeJobTest extends JobTestBase {

    @Test
    public void offeredUpgradeDownloadsAndAsksToInstall() throws IOException {
        // No leftover file from an earlier download.
        ActivityController<SdkActivity> upgrade = acceptUpgrade(null);
        // The install intent appears only once the download has finished; settle then lets the
        // screen show the final state.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/dorrevik/download/upgrade.apk"));
        // Done, the bar is full and the status shows the saved size twice, as received and as
        // total.
        assertEquals(100, ((ProgressBar) upgrade.get().findViewById(ResourceLookup.IdRes.dcnUpgradeProgress)).getProgress());
        String size = Formatter.formatFileSize(app, new File(install.getData().getPath()).length());
        assertEquals(app.getString(ResourceLookup.StringRes.dcnDownloadProgress, size, size),
                text(upgrade, ResourceLookup.IdRes.dcnUpgradeStatus));
        assertEquals(app.getString(ResourceLookup.StringRes.dcnInstall), text(upgrade, ResourceLookup.IdRes.dcnUpgradeAction));
        upgrade.close();
    }

    @Test
    public void brokenDownloadIsReportedAndRetried() throws IOException {
        // Only the first download request fails; the retry gets the file.
        server.failNext("files/upgrade.apk", 500);
        ActivityController<SdkActivity> upgrade = acceptUpgrade(null);
        String failed = app.getString(ResourceLookup.StringRes.dcnErrorUrlNotFound);
        // A failed download is told by toast and the action button turns to retry.
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(ResourceLookup.StringRes.dcnRetry), text(upgrade, ResourceLookup.IdRes.dcnUpgradeAction));
        click(upgrade.get(), ResourceLookup.IdRes.dcnUpgradeAction);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        upgrade.close();
    }

    @Test
    public void partOfAnEarlierDownloadIsReplacedByTheWholeReply() throws IOException {
        // An interrupted download left its first bytes; the stand-in answers the resume with the whole file.
        ActivityController<SdkActivity> upgrade = acceptUpgrade("partial".getBytes());
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        settle();
        byte[] apk;
        // The whole file, read straight from the server, to compare byte by byte.
        try (InputStream in = new URL(server.getBaseUrl() + "files/upgrade.apk").openStream()) {
            apk = in.readAllBytes();
        }
        File saved = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
        // The saved file equals the whole reply: the leftover bytes were not kept in front of it.
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        upgrade.close();
    }

    /** The stand-in offers version 2; the game starts again and the player takes the upgrade. */
    private ActivityController<SdkActivity> acceptUpgrade(byte[] leftover) throws IOException {
        // The device: a mounted storage card with room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available blocks all 1000, so the storage check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // No earlier download on it but the leftover given (the SDK fixes its download folder when its class loads).
        File saved = new File(DownloadManager.getSavePath(server.getBaseUrl() + "files/upgrade.apk"));
        // Removes any file a previous test left; when there is none, delete just returns false.
        saved.delete();
        if (leftover != null) {
            Files.write(saved.toPath(), leftover);
        }
        // Version 2 makes init offer the upgrade when the game starts.
        server.setLatestVersion(2);
        launchGame();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer's action button accepts the upgrade and opens the upgrade screen.
        offer.findViewById(ResourceLookup.IdRes.dcnImageDialogAction).performClick();
        return startedScreen();
    }

    private static String text(ActivityController<SdkActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
