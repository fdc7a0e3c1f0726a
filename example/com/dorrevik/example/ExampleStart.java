package com.dorrevik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.server.PlatformServer;
import com.dorrevik.util.ResourceLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: runs the example game under Robolectric, the Android host here, against the stand-in
 * platform server, and acts as the player: it taps the game's buttons in turn, hosts each SDK
 * screen the game opens, types the stand-in's test account into the login screen and leaves the
 * other screens with back (the exit screen with "continue", and at the end with "exit"). The
 * game prints every callback. Run it with {@code mvn -q test -Dtest=ExampleStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

	@Test
	public void start() throws Exception {
		PlatformServer server = new PlatformServer();
		server.start();
		// This is set before the game is built, so even the init requests from getInstance go to
		// the local server.
		System.setProperty(RequestUrls.SERVER_PROPERTY, server.getBaseUrl());
		// This must run before the activity is built, so the SDK finds its native libraries and a
		// package signature.
		installGame(RuntimeEnvironment.getApplication());
		try {
			ActivityController<ExampleGameActivity> game =
					Robolectric.buildActivity(ExampleGameActivity.class).setup();
			// Let the init requests finish before the first button is pressed.
			settle(5000);

			game.get().login();
			ActivityController<SdkActivity> login = openScreen(game);
			// Null means no SDK screen was started, so there is nothing to type into.
			if (login != null) {
				type(login.get(), ResourceLookup.IdRes.dcnAccountInput, PlatformServer.TEST_ACCOUNT);
				type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, PlatformServer.TEST_PASSWORD);
				click(login.get(), ResourceLookup.IdRes.dcnLogin);
				settle(5000);
				closeScreen(game, login);
			}

			game.get().pay();
			// closeScreen accepts null, so a call that started no screen still brings the game
			// back to the front.
			closeScreen(game, openScreen(game));
			game.get().payOrder();
			closeScreen(game, openScreen(game));
			game.get().memberCenter();
			closeScreen(game, openScreen(game));
			game.get().userInfo();
			// userInfo and submitRole start no screen; only their replies need time to arrive.
			settle(2000);
			game.get().submitRole();
			settle(2000);
			game.get().hideFloatButton();
			game.get().showFloatButton();

			game.get().exit();
			ActivityController<SdkActivity> exit = openScreen(game);
			if (exit != null) {
				// The first exit is declined, so logout still runs; the second exit confirms and
				// ends the game.
				click(exit.get(), ResourceLookup.IdRes.dcnContinueGame);
				settle(1000);
				closeScreen(game, exit);
			}
			game.get().logout();
			settle(1000);
			game.get().exit();
			exit = openScreen(game);
			if (exit != null) {
				click(exit.get(), ResourceLookup.IdRes.dcnExitGame);
				settle(1000);
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Does what installing the game's APK does on a device: its native libraries (which the build
	 * writes to the directory that java.library.path names) go to nativeLibraryDir, and the
	 * package is signed.
	 */
	public static void installGame(Application app) {
		// The build writes the native libraries to the java.library.path directory, so that
		// directory stands in for the installed library folder.
		app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
		ComponentName launcher = new ComponentName(app, ExampleGameActivity.class);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
		// The package gets one signature, so lookups of its signing info return a value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("d0e1")};
	}

	/** Hosts the SDK screen the game has just started, with the game in the background. */
	private static ActivityController<SdkActivity> openScreen(ActivityController<ExampleGameActivity> game)
			throws InterruptedException {
		settle(500);
		// getNextStartedActivity takes the intent off the queue; an intent for any other activity
		// is dropped and null is returned.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null
				|| !SdkActivity.class.getName().equals(intent.getComponent().getClassName())) {
			return null;
		}
		// The game is paused first, as on a device when another activity comes to the front.
		game.pause();
		ActivityController<SdkActivity> screen = Robolectric.buildActivity(SdkActivity.class, intent).setup();
		settle(3000);
		return screen;
	}

	/**
	 * Leaves the screen with back unless it has finished (confirming the pay page's "cancel the
	 * payment?" dialog), and brings the game to the front.
	 */
	private static void closeScreen(ActivityController<ExampleGameActivity> game,
			ActivityController<SdkActivity> screen) throws InterruptedException {
		if (screen != null) {
			if (!screen.get().isFinishing()) {
				screen.get().onBackPressed();
				settle(1000);
				// When no dialog shows this id, find returns null and the click is skipped.
				click(screen.get(), ResourceLookup.IdRes.dcnErrorConfirm);
				settle(1000);
			}
			// The screen is torn down whether it finished itself or was backed out of.
			screen.pause().stop().destroy();
		}
		game.resume();
		settle(1000);
	}

	private static void type(Activity activity, int id, String text) {
		View view = find(activity, id);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	private static void click(Activity activity, int id) {
		View view = find(activity, id);
		if (view != null) {
			view.performClick();
		}
	}

	/** Looks in the screen, then in the dialog it shows last. */
	private static View find(Activity activity, int id) {
		View view = activity.findViewById(id);
		// The latest dialog may already be dismissed, so it is searched only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing()) {
			view = dialog.findViewById(id);
		}
		return view;
	}

	/** Runs the main looper for a while, so the server's replies (on Volley's threads) land. */
	private static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round advances the looper clock by 20 ms and then sleeps 20 ms of real time, so
			// replies on Volley's threads can post back. For example, 1000 ms is at most about 50
			// rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
