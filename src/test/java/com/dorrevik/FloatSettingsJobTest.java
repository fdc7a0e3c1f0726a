package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.fragment.MessageSettingsFragment;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The floating-button settings (page 6) and the notification-bar entry. */
public class FloatSettingsJobTest extends JobTestBase {

    @Test
    public void settingsMoveTheEntryToTheNotificationBarOrHideItAndSetMessageTypes() throws Exception {
        logIn();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        app.startActivity(new Intent(app, SdkActivity.class).putExtra(SdkActivity.EXTRA_POSITION, 6)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityController<SdkActivity> settings = startedScreen();
        TextView position = (TextView) settings.get().findViewById(IdRes.dcnPositionText);
        // By default the entry is the floating icon and both message types are switched on.
        assertEquals(text(settings, IdRes.dcnPositionIcon), position.getText().toString());
        ToggleButton systemMessages = (ToggleButton) settings.get().findViewById(IdRes.dcnSysMsgToggle);
        assertTrue(systemMessages.isChecked());
        assertTrue(((ToggleButton) settings.get().findViewById(IdRes.dcnActMsgToggle)).isChecked());

        // The notification bar: the choice takes effect at once, the toggles on confirm.
        position.performClick();
        // The notification (id 100) is posted as soon as the choice is made, before confirm.
        click(settings.get(), IdRes.dcnPositionNotification);
        assertEquals(text(settings, IdRes.dcnPositionNotification), position.getText().toString());
        Notification entry = notifications.getNotification(100);
        assertNotNull(entry);
        // This toggle is only saved when confirm is pressed.
        systemMessages.performClick();
        click(settings.get(), IdRes.dcnConfirmButton);
        closeScreen(settings);
        // While the entry is in the notification bar, no floating button is shown.
        assertNull(floatButton());
        // The message poll reads each type's own switch.
        assertFalse(Util.getFromSharedPreferences(app, MessageSettingsFragment.PREFIX_KEY + 114, true));
        assertTrue(Util.getFromSharedPreferences(app, MessageSettingsFragment.PREFIX_KEY + 115, false));

        // The notification opens the settings again; hidden takes the notification away too.
        entry.contentIntent.send();
        settings = startedScreen();
        assertFalse(((ToggleButton) settings.get().findViewById(IdRes.dcnSysMsgToggle)).isChecked());
        // Hidden removes notification 100 at once, before the page is closed.
        click(settings.get(), IdRes.dcnPositionHidden);
        assertNull(notifications.getNotification(100));
        closeScreen(settings);
        assertNull(floatButton());

        // Back to the floating button.
        app.startActivity(new Intent(app, SdkActivity.class).putExtra(SdkActivity.EXTRA_POSITION, 6)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settings = startedScreen();
        click(settings.get(), IdRes.dcnPositionIcon);
        closeScreen(settings);
        assertNotNull(floatButton());

        // Leaving the game takes the notification away.
        app.startActivity(new Intent(app, SdkActivity.class).putExtra(SdkActivity.EXTRA_POSITION, 6)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settings = startedScreen();
        click(settings.get(), IdRes.dcnPositionNotification);
        closeScreen(settings);
        // exit() only opens the exit screen; the notification stays until the player chooses to
        // leave.
        game.get().exit();
        ActivityController<SdkActivity> exit = startedScreen();
        assertNotNull(notifications.getNotification(100));
        click(exit.get(), IdRes.dcnExitGame);
        assertNull(notifications.getNotification(100));
        closeScreen(exit);
    }

    private static String text(ActivityController<SdkActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
