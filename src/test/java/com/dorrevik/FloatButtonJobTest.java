package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButton;

import org.junit.Test;

import java.time.Duration;

/** The floating button, shown over the game only while a player is logged in. */
public class FloatButtonJobTest extends JobTestBase {

    @Test
    public void floatButtonFollowsLoginAndTheGamesCalls() {
        // Before anyone logs in there is no button at all, not merely a hidden one.
        assertNull(floatButton());

        logIn();
        FloatingButton button = floatButton();
        assertNotNull(button);
        // The example asks for the right edge, half-way down.
        assertTrue(FloatingButton.getWindowLayoutParams().x > Util.getScreenWidth(app) / 2);
        game.get().hideFloatButton();
        assertNull(floatButton());
        game.get().showFloatButton();
        // Showing it again must bring back the same button object, not a new one.
        assertEquals(button, floatButton());
        game.pause();
        assertNull(floatButton());
        game.resume();
        assertEquals(button, floatButton());

        // A tap opens the floating menu (page 17).
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, not a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The tap is handled through the main looper, so it must run before the menu page is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(SdkActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(17, menu.getIntExtra(SdkActivity.EXTRA_POSITION, -1));

        // Closing the game destroys the SDK instance and takes the button away.
        game.close();
        assertNull(floatButton());
        // After close, getInstance() with no arguments returns null; a later test must initialise
        // again.
        assertNull(Dorrevik.getInstance());
    }
}
