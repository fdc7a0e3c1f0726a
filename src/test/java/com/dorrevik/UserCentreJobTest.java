/*
 * Runs the logged-in player's screens end to end under Robolectric. These are the member centre
 * page and its JavaScript logout, the drawer opened from the floating button with its sign-in,
 * task and community cells, and the shared web page's file chooser, downloads, off-site links and
 * menu-page cache. WebViews are examined through ShadowWebView: loaded URLs, headers, clients and
 * registered JavaScript interfaces. The private helpers open the drawer and read the fragment in
 * DrogueMenuFragment's content container, so several checks hold only while the drawer is open.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.DrogueMenuTo;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.fragment.CommonWebviewFragment;
import com.dorrevik.fragment.DrogueMenuFragment;
import com.dorrevik.fragment.UserCenterFragment;
import com.dorrevik.util.ResourceLookup.IdRes;
import com.dorrevik.util.Util;
import com.dorrevik.util.dbcache.DbCacheLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Member centre, user centre, sign-in, task and sign-detail pages, web pages. */
public class UserCentreJobTest extends JobTestBase {

    @Test
    public void memberCentreOpensForALoggedInPlayerAndItsPageLogsOut() throws Exception {
        // Before any login the member centre only shows a toast, and no activity is started.
        game.get().memberCenter();
        assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        sleep(500);
        logIn();
        UserTO user = Util.getUserTO(app);
        game.get().memberCenter();
        ActivityController<SdkActivity> page = startedScreen();
        assertEquals("会员中心", ((TextView) page.get().findViewById(IdRes.dcnTitleText)).getText().toString());
        WebView web = (WebView) page.get().findViewById(IdRes.dcnWebview);
        ShadowWebView shadow = shadowOf(web);
        // The page adds the token, app id 1001 and the _f flag with "&", because the built URL
        // already has a query.
        String url = RequestUrls.buildMemberCenterUrl(app, user.getUserId(), user.getToken());
        assertEquals(url + "&oa_at=" + user.getToken() + "&oa_appid=1001&_f=sdk", shadow.getLastLoadedUrl());
        // The app id is also sent as JSON in a "HEAD" request header.
        assertTrue(shadow.getLastAdditionalHttpHeaders().get("HEAD").contains("\"appId\":\"1001\""));
        assertTrue(web.getSettings().getUserAgentString().endsWith(" dorrevik_sdk(4.4.1)"));

        // The page's script calls androidtojs.logout(): a second later the page closes and the player is out.
        js(web, "androidtojs", "logout");
        // 1.1 seconds outlasts the one-second delay before the page closes.
        sleep(1100);
        settle();
        assertTrue(page.get().isFinishing());
        assertFalse(Util.isLogined(app));
        assertTrue(printed.contains("logout listener: success"));
        closeScreen(page);
    }

    @Test
    public void playerSignsInForTheDayAndOpensTheTaskPage() throws Exception {
        // The sign-in advert at position 64 is set before launch, and init must finish before the
        // sign-in.
        server.advertise("Sign-in prize", 64);
        launchGame();
        awaitPrinted("init: complete");
        logIn();
        ActivityController<SdkActivity> drawer = openUserCentre();
        assertEquals("tester", text(drawer, IdRes.dcnUserName));
        // Three tasks are pending before signing. Signing raises the finished count by one, so the
        // cell then shows two.
        assertEquals("3个任务待完成", text(drawer, IdRes.dcnTaskText));

        click(drawer.get(), IdRes.dcnSignLayout);
        settle();
        assertEquals("已签到", text(drawer, IdRes.dcnSignText));
        assertEquals("2个任务待完成", text(drawer, IdRes.dcnTaskText));
        // The stored user keeps sign status 1 after signing.
        assertEquals(1, Util.getUserTO(app).getSignStatus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result dialog's message is checked for the one-day streak text.
        assertTrue(((TextView) dialog.findViewById(IdRes.dcnImageDialogMessage)).getText().toString().contains("连续签到1天"));
        // The sign-in advert (position 64) fills the dialog; its button opens the advert's page.
        dialog.findViewById(IdRes.dcnImageDialogAction).performClick();
        // The advert's button opens the advert page inside the drawer as a web fragment.
        settle();
        assertTrue(loadedUrl(drawer).startsWith(server.getBaseUrl() + "account/index"));
        drawer.get().onBackPressed();
        settle();

        // Signed: the cell now opens the sign-in details, the task cell the task centre.
        click(drawer.get(), IdRes.dcnSignLayout);
        settle();
        // Once signed, the same cell opens the sign detail page for uid 1001 instead of signing
        // again.
        assertTrue(loadedUrl(drawer).startsWith(server.getBaseUrl() + "account/signDetail?uid=1001&token="));
        drawer.get().onBackPressed();
        settle();
        click(drawer.get(), IdRes.dcnTaskLayout);
        settle();
        // The task page's WebView is taken from the content fragment's view, not from the
        // activity.
        WebView web = (WebView) content(drawer).getView().findViewById(IdRes.dcnWebview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "account/mission?uid=1001&token="));
        // The task page's script reports the missions; the cached user takes them.
        js(web, "task", "task", "{\"count\":5,\"completed_count\":4}");
        assertEquals(5, Util.getUserTO(app).getTask().getTotalCount());
        assertEquals(4, Util.getUserTO(app).getTask().getFinishedCount());
        // A "null" report leaves the cached task as it was, so the total stays 5.
        js(web, "task", "task", "null");
        assertEquals(5, Util.getUserTO(app).getTask().getTotalCount());
        closeScreen(drawer);
    }

    @Test
    public void signInFailuresAreToldAndChangeNothing() {
        logIn();
        ActivityController<SdkActivity> drawer = openUserCentre();
        // A server code such as 3100 shows the server's message. An HTTP 500 below shows the fixed
        // sign-failed toast instead.
        server.failNext("api/account/sign", 3100);
        click(drawer.get(), IdRes.dcnSignLayout);
        settle();
        assertEquals("error 3100", ShadowToast.getTextOfLatestToast());
        assertEquals("签到", text(drawer, IdRes.dcnSignText));
        // A failed sign-in leaves the sign text and the stored status 0 unchanged.
        assertEquals(0, Util.getUserTO(app).getSignStatus());
        server.failNext("api/account/sign", 500);
        click(drawer.get(), IdRes.dcnSignLayout);
        settle();
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertEquals("3个任务待完成", text(drawer, IdRes.dcnTaskText));
        closeScreen(drawer);

        // Page 12 shows the user centre alone, without the drawer's pages.
        Intent intent = new Intent(app, SdkActivity.class).putExtra(SdkActivity.EXTRA_POSITION, 12);
        // Page 12 is built directly from an intent, with no drawer around it.
        ActivityController<SdkActivity> page = Robolectric.buildActivity(SdkActivity.class, intent).setup();
        settle();
        assertEquals("tester", ((TextView) page.get().findViewById(IdRes.dcnUserName)).getText().toString());
        page.close();
    }

    @Test
    public void communityPageJoinsAQqGroupOrCopiesItsNumber() {
        logIn();
        ActivityController<SdkActivity> drawer = openUserCentre();
        ((ViewGroup) drawer.get().findViewById(IdRes.dcnMenuItemContainer)).getChildAt(2).performClick();
        // After the third menu child is tapped, the content is still a UserCenterFragment, now
        // with the group layout visible.
        settle();
        assertTrue(content(drawer) instanceof UserCenterFragment);
        assertEquals(View.VISIBLE, drawer.get().findViewById(IdRes.dcnGroupLayout).getVisibility());
        click(drawer.get(), IdRes.dcnGroupLayout);
        settle();
        ListView groups = (ListView) ShadowDialog.getLatestDialog().findViewById(IdRes.dcnGroupListView);
        View row = groups.getAdapter().getView(0, null, groups);
        assertEquals("Players", ((TextView) row.findViewById(IdRes.dcnJoinGroupBtn)).getText().toString());

        row.findViewById(IdRes.dcnJoinGroupBtn).performClick();
        Intent join = shadowOf(app).getNextStartedActivity();
        // The join intent uses the QQ open scheme and ends with the group's key.
        assertTrue(join.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?") && join.getDataString().endsWith("players-key"));
        // Without QQ the number is copied instead.
        shadowOf(app).checkActivities(true);
        row.findViewById(IdRes.dcnJoinGroupBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制群号，请在QQ客户端中加群", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        closeScreen(drawer);
    }

    @Test
    public void webPagesChooseFilesHandDownloadsToTheBrowserAndCacheMenuPages() throws Exception {
        logIn();
        String url = server.getBaseUrl() + "account/index";
        Util.openWebView(game.get(), url, "Forum");
        ActivityController<SdkActivity> page = startedScreen();
        WebView web = (WebView) page.get().findViewById(IdRes.dcnWebview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "?oa_at="));
        // The one-element array lets the anonymous callback hand the chosen Uri back to the test.
        final Uri[] chosen = new Uri[1];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value[0];
            }
        }, null);
        // The chooser is started for a result. Delivering RESULT_OK with a file Uri passes that
        // Uri to the callback.
        Intent chooser = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(page.get()).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/avatar.png"))));
        assertEquals("file:///sdcard/avatar.png", String.valueOf(chosen[0]));
        // A download is not handled in the page; it becomes an ACTION_VIEW intent for the file's
        // URL.
        shadowOf(web).getDownloadListener().onDownloadStart(server.getBaseUrl() + "files/upgrade.apk", "", "", "", 0);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.getBaseUrl() + "files/upgrade.apk", browser.getDataString());
        closeScreen(page);

        // A menu page is fetched once into the cache and then shown from there.
        ActivityController<SdkActivity> drawer = openUserCentre();
        DrogueMenuFragment menu = (DrogueMenuFragment) drawer.get().getSupportFragmentManager()
                .findFragmentByTag(DrogueMenuFragment.class.getName());
        DrogueMenuTo item = new DrogueMenuTo();
        item.setTitle("Tasks");
        // load fills item's URL when it finishes, so the test waits until the URL is non-null.
        new DbCacheLoader(app, 7, server.getBaseUrl() + "account/mission").load(menu, item);
        waitUntil(() -> item.getUrl() != null);
        settle();
        String cached = item.getUrl();
        assertTrue(cached.startsWith("file://"));
        assertTrue(loadedUrl(drawer).startsWith(cached));
        assertTrue(new String(Files.readAllBytes(new File(Uri.parse(cached).getPath()).toPath()),
                StandardCharsets.UTF_8).contains("account/mission"));
        // A second loader for the same id, built with an empty URL, still resolves the link to the
        // same cached file.
        assertEquals(cached, new DbCacheLoader(app, 7, "").resolveUrl(server.getBaseUrl() + "account/mission"));
        // A page that can't be had is shown from its link.
        DrogueMenuTo missing = new DrogueMenuTo();
        // A link that cannot be fetched is set on the item as it stands.
        new DbCacheLoader(app, 7, server.getBaseUrl() + "nothing").load(menu, missing);
        waitUntil(() -> missing.getUrl() != null);
        assertEquals(server.getBaseUrl() + "nothing", missing.getUrl());
        closeScreen(drawer);
    }

    @Test
    public void linkToAnotherSiteLoadsWithoutTheBridges() {
        Util.openWebView(game.get(), server.getBaseUrl() + "account/index", "Forum");
        ActivityController<SdkActivity> page = startedScreen();
        WebView web = (WebView) page.get().findViewById(IdRes.dcnWebview);
        // false lets the WebView load the off-site page itself, and the androidtojs bridge is
        // removed.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        assertNull(shadowOf(web).getJavascriptInterface("androidtojs"));
        // Back on the page's own site the bridges are there again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getBaseUrl() + "account/mission");
        // Loading a page on the base site registers the bridge again.
        assertNotNull(shadowOf(web).getJavascriptInterface("androidtojs"));
        closeScreen(page);
    }

    /** Taps the floating button and, in the drawer it opens, the user centre on top. */
    private ActivityController<SdkActivity> openUserCentre() {
        // A down and an up 50 ms apart at the same point make a tap on the floating button.
        long now = SystemClock.uptimeMillis();
        floatButton().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        floatButton().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        sleep(1000);
        // One second after the tap the drawer screen is taken, and its first service item opens
        // the user centre.
        ActivityController<SdkActivity> drawer = startedScreen();
        ((ViewGroup) drawer.get().findViewById(IdRes.dcnServiceItemContainer)).getChildAt(0).performClick();
        settle();
        assertTrue(content(drawer) instanceof UserCenterFragment);
        return drawer;
    }

    private static Fragment content(ActivityController<SdkActivity> drawer) {
        Fragment menu = drawer.get().getSupportFragmentManager().findFragmentByTag(DrogueMenuFragment.class.getName());
        // The content is found in DrogueMenuFragment's child manager, not in the activity's own
        // fragment manager.
        return menu.getChildFragmentManager().findFragmentById(IdRes.dcnContentContainer);
    }

    private static String loadedUrl(ActivityController<SdkActivity> drawer) {
        // The URL is read only after the content is shown to be a web fragment.
        assertTrue(content(drawer) instanceof CommonWebviewFragment);
        return shadowOf((WebView) content(drawer).getView().findViewById(IdRes.dcnWebview)).getLastLoadedUrl();
    }

    private static String text(ActivityController<SdkActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
