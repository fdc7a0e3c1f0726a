package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.example.ExampleGameActivity;
import com.dorrevik.example.ExampleStart;
import com.dorrevik.fragment.LoginFragment;
import com.dorrevik.server.PlatformServer;
import com.dorrevik.util.CallbackHolder;
import com.dorrevik.util.Constants;
import com.dorrevik.util.CrashHandler;
import com.dorrevik.util.ResourceLookup;
import com.dorrevik.util.StatsManager;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButton;
import com.dorrevik.widget.MessageHintView;
import com.dorrevik.widget.gt.GtDialog;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The path every job test takes, as the README's start does: the stand-in platform server, the
 * example game under Robolectric initialising the SDK through {@code Dorrevik.getInstance}, the
 * SdkActivity screens its calls start. Each test begins with init complete and nobody logged in;
 * {@link #printed} holds what the game printed (its callbacks, without the "[example] " prefix).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected PlatformServer server;
    protected Application app;
    protected ActivityController<ExampleGameActivity> game;
    protected final List<String> printed = new CopyOnWriteArrayList<String>();
    private final AtomicInteger requestsInFlight = new AtomicInteger();
    private PrintStream systemOut;

    @Before
    public void startGame() throws Exception {
        // Clears what an earlier test left in statics before anything starts.
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        ExampleStart.installGame(app);
        server = new PlatformServer();
        server.start();
        System.setProperty(RequestUrls.SERVER_PROPERTY, server.getBaseUrl());
        RequestQueue queue = Volley.newRequestQueue(app);
        // Counts queued minus finished requests, so settle can tell when the network has gone
        // quiet.
        queue.addRequestEventListener((Request<?> request, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requestsInFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                requestsInFlight.decrementAndGet();
            }
        });
        // Puts this queue in the SDK's place, so every request the SDK makes is counted.
        setStatic(RequestManager.class, "requestQueue", queue);
        systemOut = System.out;
        // Only println(String) lines with the prefix are recorded; every line still reaches the
        // real output.
        System.setOut(new PrintStream(systemOut, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[example] ")) {
                    printed.add(line.substring("[example] ".length()));
                }
                super.println(line);
            }
        });
        launchGame();
        awaitPrinted("init: complete");
    }

    @After
    public void stopGame() throws Exception {
        // The game closes and pending work drains before the server stops, so late requests still
        // get an answer.
        game.close();
        settle();
        System.setOut(systemOut);
        server.stop();
        resetSdk();
    }

    /** Starts the example game (a new one, the last one closed), which initialises the SDK. */
    protected void launchGame() {
        // Closing the last game also clears the instance, so the new game initialises again.
        if (game != null) {
            game.close();
            Dorrevik.clearInstance();
        }
        // Cleared so awaitPrinted sees only lines from this launch.
        printed.clear();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        settle();
    }

    /** Logs the stand-in's test account in through the login page, as the player does. */
    protected void logIn() {
        game.get().login();
        ActivityController<SdkActivity> login = startedScreen();
        type(login.get(), ResourceLookup.IdRes.dcnAccountInput, PlatformServer.TEST_ACCOUNT);
        type(login.get(), ResourceLookup.IdRes.dcnPasswordInput, PlatformServer.TEST_PASSWORD);
        click(login.get(), ResourceLookup.IdRes.dcnLogin);
        awaitPrinted("login: 2000 " + PlatformServer.TEST_ACCOUNT);
        // The page shows "logged in" for two seconds, then closes itself.
        waitUntil(() -> login.get().isFinishing());
        closeScreen(login);
        // A tap within 500 ms of the last one is dropped (Util.isFastDoubleClick): the player waits.
        sleep(500);
    }

    /** Hosts the SdkActivity the last call started, with the game in the background. */
    protected ActivityController<SdkActivity> startedScreen() {
        settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        // The game pauses as the screen comes to the front, as in a real switch; closeScreen
        // resumes it.
        game.pause();
        ActivityController<SdkActivity> screen = Robolectric.buildActivity(SdkActivity.class, intent).setup();
        settle();
        return screen;
    }

    /** Leaves the screen (back, unless it finished itself) and brings the game to the front. */
    protected void closeScreen(ActivityController<SdkActivity> screen) {
        // Back is pressed only when the screen has not already finished itself.
        if (!screen.get().isFinishing()) {
            screen.get().onBackPressed();
            settle();
        }
        screen.close();
        game.resume();
        settle();
    }

    /** The floating button that the game's window holds, or null. */
    protected FloatingButton floatButton() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.get().getWindowManager());
        for (View view : windows.getViews()) {
            // A button that is attached but not visible counts as absent.
            if (view instanceof FloatingButton && view.getVisibility() == View.VISIBLE) {
                return (FloatingButton) view;
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    /** Calls a method of a JavaScript interface of the page, as its script does. */
    protected static void js(WebView web, String name, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        // Every argument is a String, so the method is looked up with that many String parameters;
        // none matching throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // Lets the call go through even if the bridge class is not public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** Waits until the game has printed a line that starts with the text. */
    protected void awaitPrinted(String start) {
        waitUntil(() -> printed.stream().anyMatch(line -> line.startsWith(start)));
        settle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Measured by the wall clock, not the looper's; after 10 s the assert fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /** Runs the main looper until no request is in flight and nothing is due for a while. */
    protected void settle() {
        // Needs ten checks in a row, about 100 ms, with no request in flight and the looper idle;
        // a busy check starts the count again.
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        // After 10 s it returns anyway, without failing.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            sleep(10);
            quiet = requestsInFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Lets the time pass on the main looper too (its clock stands still unless moved). */
    protected static void sleep(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each 10 ms step also moves the looper's clock 10 ms, so posted delays run out
            // alongside real time; even 0 gives one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The SDK keeps its state in statics, which outlive a test in the shared sandbox. */
    private static void resetSdk() throws Exception {
        Dorrevik.clearInstance();
        // getFields gives only public fields, so only public static callbacks are nulled.
        for (Field field : CallbackHolder.class.getFields()) {
            field.set(null, null);
        }
        setStatic(Util.class, "preferences", null);
        setStatic(Util.class, "currentUser", null);
        setStatic(Util.class, "lastClickTime", 0L);
        setStatic(Dorrevik.class, "lastClickTimeForLogOut", 0L);
        setStatic(RequestUrls.class, "libraryLoaded", false);
        // The scheme setting goes back to https for every test.
        RequestUrls.useHttps = true;
        RequestUrls.setReservedMode(false);
        RequestUrls.setServerNoticeActive(false);
        RequestUrls.setServerResumed(false);
        RequestQueue queue = RequestManager.getRequestQueue();
        // The earlier test's queue is stopped, so its threads do not run into this test.
        if (queue != null) {
            queue.stop();
            setStatic(RequestManager.class, "requestQueue", null);
        }
        DatabaseUtil.releaseInstance();
        StatsManager.stopOnlineTimer();
        MessageHintView.lastShown = 0;
        SdkActivity.clearCachedFragment();
        // A new process: the login page's first showing, no login running, no QQ session or stand-in answers.
        Constants.firstShow = true;
        Constants.loginSucceeded = false;
        LoginFragment.loginRequesting = false;
        LoginFragment.accountRemarks.clear();
        LoginFragment.qqAuth = null;
        setStatic(LoginFragment.class, "loginRetryCount", 0);
        Tencent.setResult(null);
        GtDialog.setResult(null);
        // Each game installs the crash handler anew over this one, which ends in an error: the
        // handler's kill that follows it is never reached, so a crash cannot stop the test JVM.
        setStatic(CrashHandler.class, "instance", null);
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            throw new IllegalStateException("uncaught in " + thread.getName(), error);
        });
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // The field is looked up by its exact name; a renamed field throws NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
