package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.server.PlatformServer;
import com.dorrevik.service.PollingService;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.ResourceLookup.StringRes;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButton;
import com.dorrevik.widget.MessageHintView;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages the stand-in server holds, polled by the alarm that login sets,
 * light the floating button's badge and show in the message centre (the floating menu, page 17,
 * opens on page 13's categories and page 15's messages) and the inbox (page 2), which mark them
 * read; the customer-service chat (page 16's screen), the message settings (page 14's screen),
 * and the server notice of the reserved host.
 */
public class MessageJobTest extends JobTestBase {

    /**
     * The message type that sendMessage and unread take here; the settings test reads its switch
     * under "dj_KEY_SETTING_PREFIX_" + 110.
     */
    private static final long SYSTEM = 110;

    @Test
    public void polledMessagesLightTheBadgeShowInTheCentreAndTheInboxAndAreMarkedRead() throws Exception {
        server.announce("Maintenance tonight", "The servers stop at midnight");
        String first = server.sendMessage(SYSTEM, "Welcome", "Your first message");
        logIn();

        // Login set the polling alarm, every dj_key_fqcy_msg (the init's 30) minutes.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        poll();
        // The badge, the new-message hint over the game, the broadcast.
        waitUntil(() -> Dorrevik.getInstance().getNewMsgNum() == 1);
        // getUnreadCount returns a String, so the count is compared as "1".
        assertEquals("1", DatabaseUtil.getInstance(app).getUnreadCount());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dorrevik.sdk.BROADCAST_MESSAGE".equals(i.getAction())));
        // Kept so the later check can tell a new hint from this one: the next poll must add
        // another MessageHintView.
        MessageHintView hint = hint();
        assertNotNull(hint);

        // The floating menu opens on the message centre's categories (page 13's screen).
        ActivityController<SdkActivity> menu = openMenu();
        ListView categories = list(menu);
        // Three categories; the chat test opens row 2, and the settings screen shows one switch
        // for each of the three.
        assertEquals(3, categories.getAdapter().getCount());
        CenterMessageTO system = (CenterMessageTO) categories.getAdapter().getItem(0);
        assertEquals("System messages", system.getTitle());
        assertEquals("1", system.getCount());
        // A category opens its messages (page 15's screen, KEY_MESSAGE_TYPE), back goes back.
        clickItem(menu, 0);
        waitUntil(() -> list(menu).getAdapter().getCount() == 1);
        assertEquals("Welcome", ((SystemMessageTO) list(menu).getAdapter().getItem(0)).getMessage().getTitle());
        menu.get().onBackPressed();
        // Opened again while the server fails, it shows the messages it saved.
        server.failNext("api/msg/system", 500);
        clickItem(menu, 0);
        waitUntil(() -> list(menu).getAdapter().getCount() == 1);
        closeScreen(menu);

        // A newer message lights the badge again; its hint opens the inbox (page 2).
        server.sendMessage(SYSTEM, "Second", "Another message");
        poll();
        // Compared by identity: hint() returns the last MessageHintView in the window manager, so
        // a new one means a new hint was added.
        waitUntil(() -> hint() != hint);
        hint().getChildAt(0).performClick();
        ActivityController<SdkActivity> inbox = startedScreen();
        // The inbox is SdkActivity at position 2; -1 means the extra is absent.
        assertEquals(2, inbox.get().getIntent().getIntExtra(SdkActivity.EXTRA_POSITION, -1));
        // The messages tab: the one the centre saved, unread; the announcements tab: login's.
        List<ListView> tabs = listViews(inbox.get().getWindow().getDecorView());
        // Tab 0 holds the message whose id sendMessage returned first; listViews finds both tabs'
        // lists by android.R.id.list in layout order.
        assertEquals(first, ((MessageTO) tabs.get(0).getAdapter().getItem(0)).getId());
        assertEquals("未读1条，已读0条", ((TextView) inbox.get().findViewById(IdRes.dcnCountText)).getText().toString());
        click(inbox.get(), IdRes.dcnSecondTab);
        assertEquals("Maintenance tonight", ((MessageTO) tabs.get(1).getAdapter().getItem(0)).getTitle());
        // Its top button marks the inbox's messages read, clears the badge and leaves.
        click(inbox.get(), IdRes.dcnRefreshButton);
        // Only the message the inbox held is marked read on the server, so the second stays unread
        // there while the local badge drops to 0.
        waitUntil(() -> server.unread(SYSTEM) == 1 && Dorrevik.getInstance().getNewMsgNum() == 0);
        assertTrue(DatabaseUtil.getInstance(app).getMessages().get(0).isRead());
        closeScreen(inbox);

        // The centre's back header marks the whole category read.
        ActivityController<SdkActivity> centre = openMenu();
        clickItem(centre, 0);
        click(centre.get(), IdRes.dcnHeaderLayout);
        // Both type-110 messages are now read on the server.
        waitUntil(() -> server.unread(SYSTEM) == 0);
        closeScreen(centre);

        // Logging out cancels the alarm.
        game.get().logout();
        settle();
        // Cancelling leaves no scheduled alarm, so peekNextScheduledAlarm returns null.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void chatMessageIsSentAndShows() throws Exception {
        logIn();
        poll();
        // Waiting for the three saved categories makes sure row 2 exists before clickItem(menu,
        // 2).
        waitUntil(() -> DatabaseUtil.getInstance(app).getCenterMessages().size() == 3);
        ActivityController<SdkActivity> menu = openMenu();
        clickItem(menu, 2);
        PullToRefreshListView chat = (PullToRefreshListView) menu.get().findViewById(IdRes.dcnMessageList);
        assertNotNull("no chat", chat);
        assertEquals("Customer service", ((TextView) menu.get().findViewById(IdRes.dcnTitleText)).getText().toString());

        // An empty line is not sent; a typed one shows at once on the player's side.
        click(menu.get(), IdRes.dcnSendButton);
        // The empty input added no row.
        assertEquals(0, chat.getRefreshableView().getAdapter().getCount());
        type(menu.get(), IdRes.dcnInputEditText, "Hello, service");
        click(menu.get(), IdRes.dcnSendButton);
        // The line shows before the server answers; settle lets the send finish before leaving the
        // screen.
        assertEquals("Hello, service", selfLine(menu));
        settle();
        // Back (with its read receipt) and in again: the chat shows the line the server keeps.
        menu.get().onBackPressed();
        clickItem(menu, 2);
        // Reopened, the list holds one row, so the line is there once and not also as a second
        // copy beside the one shown on sending.
        waitUntil(() -> chatLines(menu).getAdapter().getCount() == 1);
        assertEquals("Hello, service", selfLine(menu));
        closeScreen(menu);
    }

    @Test
    public void reservedHostShowsTheServerNoticeUntilAnAnnouncementResumesIt() throws Exception {
        PlatformServer reserved = new PlatformServer();
        // Stopped in finally so a failing assertion does not leave this server running.
        reserved.start();
        try {
            // So-info sends the SDK to the reserved host, which raises the server notice.
            server.reserve(reserved.getBaseUrl());
            launchGame();
            awaitPrinted("init: complete");
            assertTrue(RequestUrls.isServerNoticeActive());
            logIn();
            // The floating button offers a restart instead of its menu.
            tapFloatButton();
            assertTrue(dialogShows(app.getString(StringRes.dcnServerErrorMessage)));
            // The tap starts no screen; the restart dialog takes the menu's place.
            assertNull(shadowOf(app).getNextStartedActivity());
            // Polling asks the reserved host's announcements: one means the main server is back.
            reserved.announce("Resumed", "The main server is back");
            poll();
            waitUntil(RequestUrls::isServerResumed);
            assertTrue(dialogShows("The main server is back"));
            assertEquals("The main server is back",
                    Util.getFromSharedPreferences(FloatingButton.SERVER_RESUME_KEY, app, null));
        } finally {
            reserved.stop();
        }
    }

    @Test
    public void settingsTurnAMessageTypeOffAndPollingSkipsIt() throws Exception {
        server.sendMessage(SYSTEM, "Welcome", "Your first message");
        logIn();
        ActivityController<SdkActivity> menu = openMenu();
        // The centre's settings icon opens the message settings (page 14's screen).
        click(menu.get(), IdRes.dcnActionImage);
        settle();
        View container = menu.get().findViewById(IdRes.dcnMsgTypeContainer);
        List<View> switches = new ArrayList<View>();
        collect(container, IdRes.dcnMsgSwitch, switches);
        assertEquals(3, switches.size());
        // The player slides the first type's switch to the left.
        long now = SystemClock.uptimeMillis();
        // Down at x=1 and up at x=0, 50 ms later: a slide to the left.
        switches.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        switches.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 1, 0));
        // The switch saves its state at once under the prefix plus the type; true is the default
        // when unset.
        assertFalse(Util.getFromSharedPreferences(app, "dj_KEY_SETTING_PREFIX_110", true));
        closeScreen(menu);

        poll();
        // Two categories: the type switched off is left out of the saved list.
        waitUntil(() -> DatabaseUtil.getInstance(app).getCenterMessages().size() == 2);
        // Extra time for a late reply that could still light the badge before asserting it stays
        // at 0.
        sleep(600);
        for (CenterMessageTO category : DatabaseUtil.getInstance(app).getCenterMessages()) {
            assertTrue(category.getType() != SYSTEM);
        }
        assertEquals(0, Dorrevik.getInstance().getNewMsgNum());

        // With the type on but all messages off, polling saves the categories and lights nothing.
        Util.sharedPreferencesSave(app, "dj_KEY_SETTING_PREFIX_110", true);
        // All messages off wins over the type's own switch: the three categories are saved, yet no
        // badge or hint.
        Util.sharedPreferencesSave(app, "dj_KEY_SETTING_ALL_MSG", false);
        poll();
        waitUntil(() -> DatabaseUtil.getInstance(app).getCenterMessages().size() == 3);
        sleep(600);
        assertEquals(0, Dorrevik.getInstance().getNewMsgNum());
        assertNull(hint());
    }

    /** Fires the polling alarm: the service it starts asks the server for the centre's categories. */
    private void poll() {
        ShadowAlarmManager shadowAlarms = alarms();
        // The alarm's intent only records the service start, so the service is built and started
        // by hand below.
        shadowAlarms.fireAlarm(shadowAlarms.peekNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.ACTION_POLLING, started.getAction());
        Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
        // Time for the service's request to reach the server before settle drains the main looper.
        sleep(200);
        settle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void tapFloatButton() {
        sleep(500);  // a tap within 500 ms of the last one is dropped
        long now = SystemClock.uptimeMillis();
        floatButton().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        floatButton().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advances the main looper by a second so the posted menu start or dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the floating button, which opens the floating menu (page 17) on the message centre. */
    private ActivityController<SdkActivity> openMenu() {
        tapFloatButton();
        return startedScreen();
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<View>();
        collectText(dialog.getWindow().getDecorView(), text, found);
        // Both checks: the latest dialog can still be found after it was dismissed.
        return dialog.isShowing() && !found.isEmpty();
    }

    private static void collectText(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private static ListView chatLines(ActivityController<SdkActivity> screen) {
        return ((PullToRefreshListView) screen.get().findViewById(IdRes.dcnMessageList)).getRefreshableView();
    }

    /** The text of the chat's newest line, which must be on the player's side. */
    private static String selfLine(ActivityController<SdkActivity> screen) {
        ListView lines = chatLines(screen);
        // count - 1 is the newest line; with a null convertView the row is built afresh.
        View row = lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines);
        // The player's own lines hide the other side's text.
        assertEquals(View.GONE, row.findViewById(IdRes.dcnOtherText).getVisibility());
        return ((TextView) row.findViewById(IdRes.dcnSelfText)).getText().toString();
    }

    private MessageHintView hint() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.get().getWindowManager());
        MessageHintView last = null;
        for (View view : windows.getViews()) {
            if (view instanceof MessageHintView) {
                // Keeps the last match, so the newest hint wins; null when there is none.
                last = (MessageHintView) view;
            }
        }
        return last;
    }

    private static ListView list(ActivityController<SdkActivity> screen) {
        return ((PullToRefreshListView) screen.get().findViewById(IdRes.dcnMessageListView)).getRefreshableView();
    }

    /** Taps a row of the message centre's list. */
    private void clickItem(ActivityController<SdkActivity> screen, int position) {
        sleep(500);  // a tap within 500 ms of the last one is dropped
        ListView view = list(screen);
        Adapter adapter = view.getAdapter();
        // The id is passed as the position; the tap goes through the list's OnItemClickListener.
        view.performItemClick(adapter.getView(position, null, view), position, position);
        settle();
    }

    private static List<ListView> listViews(View root) {
        List<View> views = new ArrayList<View>();
        // Any view with android.R.id.list is cast to ListView below.
        collect(root, android.R.id.list, views);
        List<ListView> lists = new ArrayList<ListView>();
        for (View view : views) {
            lists.add((ListView) view);
        }
        return lists;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }
}
