package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.dorrevik.db.DatabaseUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * After the so-info reply init loads libdcn_dynamic.so with DatabaseUtil.load, the copy in
 * filesDir (which older SDK versions downloaded there) before the one installed with the game.
 */
public class NativeLibraryJobTest extends JobTestBase {

    @Test
    public void initLoadsTheLibrary() throws Exception {
        // Installed with the game (nativeLibraryDir), the stand-in library reports version "1".
        assertEquals("1", DatabaseUtil.getVersion());

        // Only a filesDir copy: init loads that one.
        File installed = new File(app.getApplicationInfo().nativeLibraryDir, "libdcn_dynamic.so");
        // The filesDir copy is the same file as the one installed with the game, so it also
        // reports "1".
        Files.copy(installed.toPath(), new File(app.getFilesDir(), "libdcn_dynamic.so").toPath());
        // nativeLibraryDir now points at the cache dir, so only the filesDir copy can be loaded.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        launchGame();
        awaitPrinted("init: complete");
        assertEquals("1", DatabaseUtil.getVersion());
        // No dialog: init finished without an error.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noLibraryIsAnInitError() {
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        launchGame();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Init Error！", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(error)).getMessage().toString());
        // Accepts a null or empty version: String.valueOf gives "null" for null, which is then
        // removed.
        assertEquals("", String.valueOf(DatabaseUtil.getVersion()).replace("null", ""));
    }
}
