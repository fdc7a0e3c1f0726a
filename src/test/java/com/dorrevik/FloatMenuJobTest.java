package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.CommonWebviewFragment;
import com.dorrevik.fragment.DrogueMenuFragment;
import com.dorrevik.fragment.MessageFragment;
import com.dorrevik.fragment.UserCenterFragment;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The drawer a tap on the floating button opens, with the player's menu from the server. */
public class FloatMenuJobTest extends JobTestBase {

    @Test
    public void drawerShowsThePlayersMenuAndEachItemOpensItsPage() {
        logIn();
        ActivityController<SdkActivity> drawer = openDrawer();
        // The stand-in's menu: the user centre on top, then messages, the forum page and the community.
        ViewGroup service = (ViewGroup) drawer.get().findViewById(IdRes.dcnServiceItemContainer);
        ViewGroup items = (ViewGroup) drawer.get().findViewById(IdRes.dcnMenuItemContainer);
        assertEquals(1, service.getChildCount());
        assertEquals(3, items.getChildCount());
        assertEquals(View.GONE, drawer.get().findViewById(IdRes.dcnAdvertisementImage).getVisibility());
        // The drawer opens on the first menu item, messages.
        assertTrue(content(drawer) instanceof MessageFragment);

        // Item 1 is a web page; its URL is the server's account/index with a query string added.
        items.getChildAt(1).performClick();
        settle();
        assertTrue(content(drawer) instanceof CommonWebviewFragment);
        assertTrue(loadedUrl(drawer).startsWith(server.getBaseUrl() + "account/index?"));
        service.getChildAt(0).performClick();
        settle();
        assertTrue(content(drawer) instanceof UserCenterFragment);
        // The community item opens the same user-centre fragment as the service item.
        items.getChildAt(2).performClick();
        settle();
        assertTrue(content(drawer) instanceof UserCenterFragment);
        items.getChildAt(0).performClick();
        settle();
        assertTrue(content(drawer) instanceof MessageFragment);
        closeScreen(drawer);

        // The next tap opens the drawer again.
        sleep(500);
        drawer = openDrawer();
        assertTrue(content(drawer) instanceof MessageFragment);
        closeScreen(drawer);
    }

    @Test
    public void loggedOutPlayerGetsThePageCustomerServiceAndTheBanner() {
        // The advert must be set before launchGame so that the init reply carries it.
        server.advertise("Drawer banner", 128);
        launchGame();
        awaitPrinted("init: complete");
        // Logged out there is no floating button, so the page is opened directly.
        DrogueMenuFragment.startWebActivity(game.get(), server.getBaseUrl() + "account/mission", "Tasks");
        ActivityController<SdkActivity> drawer = startedScreen();
        // Logged out, the service row is gone and the menu holds two items: this page and customer
        // service.
        assertEquals(View.GONE, drawer.get().findViewById(IdRes.dcnServiceItemContainer).getVisibility());
        ViewGroup items = (ViewGroup) drawer.get().findViewById(IdRes.dcnMenuItemContainer);
        assertEquals(2, items.getChildCount());
        assertTrue(loadedUrl(drawer).startsWith(server.getBaseUrl() + "account/mission"));

        items.getChildAt(1).performClick();
        settle();
        // Customer service loads an address outside the server's base URL.
        assertTrue(loadedUrl(drawer).startsWith("http://help.example/"));
        // The banner (advert 128 of the init reply) opens its page in the drawer.
        View banner = drawer.get().findViewById(IdRes.dcnAdvertisementImage);
        // The banner image arrives asynchronously; until then the view is not visible.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        settle();
        assertTrue(loadedUrl(drawer).startsWith(server.getBaseUrl() + "account/index"));
        closeScreen(drawer);
    }

    @Test
    public void loggedInPlayerWithoutMenusGetsNoDrawer() throws Exception {
        logIn();
        // The menus are cleared on the user object Util.getUserTO returns, so the drawer reads a
        // user with no menus.
        Field menus = UserTO.class.getDeclaredField("menus");
        menus.setAccessible(true);
        menus.set(Util.getUserTO(app), null);
        ActivityController<SdkActivity> drawer = openDrawer();
        // With no menus the drawer activity finishes at once instead of showing.
        assertTrue(drawer.get().isFinishing());
        closeScreen(drawer);
    }

    /** Taps the floating button, as the player does, and hosts the page it opens. */
    private ActivityController<SdkActivity> openDrawer() {
        long now = SystemClock.uptimeMillis();
        floatButton().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        floatButton().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return startedScreen();
    }

    private static Fragment content(ActivityController<SdkActivity> drawer) {
        // The menu fragment is found by its class-name tag, and the page inside it through its
        // child fragment manager; this throws if the drawer has no menu fragment.
        Fragment menu = drawer.get().getSupportFragmentManager().findFragmentByTag(DrogueMenuFragment.class.getName());
        return menu.getChildFragmentManager().findFragmentById(IdRes.dcnContentContainer);
    }

    private static String loadedUrl(ActivityController<SdkActivity> drawer) {
        // The WebView shadow records the last URL loaded, so no real page load is needed.
        return shadowOf((WebView) content(drawer).getView().findViewById(IdRes.dcnWebview)).getLastLoadedUrl();
    }
}
