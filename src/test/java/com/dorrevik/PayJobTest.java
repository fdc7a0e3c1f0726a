package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceLookup;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.wepayplugin.nfcstd.WepayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pay an amount, pay a server order, the Alipay agreement-sign return: the example's
 * pay buttons, SdkActivity's cashier page (RechargeFragment) and the pay-SDK stand-ins.
 * Robolectric's WebView loads nothing, so {@link #show} does what the WebView does with the page.
 */
public class PayJobTest extends JobTestBase {

    /**
     * Each callback is printed as "pay: code data"; the tests match results 2000, 2001 and 2002 by
     * the prefix "pay: 2".
     */
    private final CallbackListener<String> listener = (code, data) -> printed.add("pay: " + code + " " + data);

    @After
    public void unpaid() {
        // The paid flags are static, so they are reset after every test; otherwise a paid channel
        // would carry into the next test.
        PayTask.setPaid(false);
        UPPayAssistEx.setPaid(false);
        WechatPayPlugin.setPaid(false);
    }

    @Test
    public void payAnAmountReachesEveryChannelAndLeavingReportsFailure() throws Exception {
        logIn();
        game.get().pay();
        ActivityController<SdkActivity> screen = startedScreen();
        WebView web = web(screen);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "pay/cashier?"));
        // The cashier load carries a HEAD header whose JSON has a "url" field; show() sends it on
        // every fetch.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("HEAD").contains("\"url\""));
        Map<String, String> links = show(web);
        assertTrue(links.toString(), links.keySet().containsAll(java.util.Arrays.asList(
                "alipayclient", "upmpclient", "nfcclient", "wxNowPayclient", "alipayagreementsign")));

        // The WeChat plug-in answers "cancelled": the page ends the payment (no way back to the cashier).
        follow(web, links.get("wxNowPayclient"));
        assertEquals(View.INVISIBLE, screen.get().findViewById(ResourceLookup.IdRes.dcnBackButton).getVisibility());
        follow(web, links.get("alipayclient"));
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        follow(web, links.get("upmpclient"));
        assertEquals("cancel", answer(screen, PayActivity.class).getStringExtra("pay_result"));
        follow(web, links.get("nfcclient"));
        assertEquals("cancel", answer(screen, WepayActivity.class).getStringExtra("result"));
        // Cancelled channels leave the page open, nothing is reported yet.
        assertFalse(screen.get().isFinishing());
        // No line starting "pay: 2" may be printed before the player leaves.
        assertFalse(printed.toString(), printed.stream().anyMatch(line -> line.startsWith("pay: 2")));

        screen.get().onBackPressed();
        settle();
        // Confirming the leave dialog reports 2001 and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(ResourceLookup.IdRes.dcnErrorConfirm).performClick();
        awaitPrinted("pay: 2001 " + app.getString(ResourceLookup.StringRes.dcnPayFailed));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void paidAlipayReportsTheTransactionNumber() throws Exception {
        logIn();
        game.get().pay();
        // The last printed line is "pay: opened <transNo>", so the transaction number is what
        // follows that prefix.
        String transNo = printed.get(printed.size() - 1).substring("pay: opened ".length());
        ActivityController<SdkActivity> screen = startedScreen();
        WebView web = web(screen);
        PayTask.setPaid(true);
        String alipay = show(web).get("alipayclient");
        // A server error on the channel call leaves the cashier open; the player picks the channel again.
        server.failNext("pay/alipayclient.do", 500);
        follow(web, alipay);
        // The failed call reports nothing, so the same link can be followed again.
        assertFalse(printed.toString(), printed.stream().anyMatch(line -> line.startsWith("pay: 2")));
        follow(web, alipay);
        awaitPrinted("pay: 2000 " + transNo);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void weChatPaysWhenPickedAgainAfterACancel() throws Exception {
        logIn();
        game.get().pay();
        String transNo = printed.get(printed.size() - 1).substring("pay: opened ".length());
        WebView web = web(startedScreen());
        String weChat = show(web).get("wxNowPayclient");
        follow(web, weChat);
        assertFalse(printed.toString(), printed.stream().anyMatch(line -> line.startsWith("pay: 2")));
        WechatPayPlugin.setPaid(true);
        follow(web, weChat);
        awaitPrinted("pay: 2000 " + transNo);
    }

    @Test
    public void payAServerOrderThroughUnionPay() throws Exception {
        logIn();
        game.get().payOrder();
        ActivityController<SdkActivity> screen = startedScreen();
        WebView web = web(screen);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("orderNo=ORDER-1001"));
        Map<String, String> links = show(web);
        UPPayAssistEx.setPaid(true);
        follow(web, links.get("upmpclient"));
        assertEquals("success", answer(screen, PayActivity.class).getStringExtra("pay_result"));
        awaitPrinted("order pay: 2000 ORDER-1001");
        // The page then shows the server's result page for the order it parsed from the cashier's URL.
        String seqId = Uri.parse(links.get("upmpclient")).getQueryParameter("seqId");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "order/payResult.do?seqId=" + seqId + "&code=200"));
    }

    @Test
    public void agreementSignReturnReportsItsAnswer() throws Exception {
        logIn();
        game.get().pay();
        ActivityController<SdkActivity> screen = startedScreen();
        WebView web = web(screen);
        follow(web, show(web).get("alipayagreementsign"));
        // Signing leaves the game through an alipays: URI whose url parameter begins with seqId=.
        Uri alipay = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("alipays", alipay.getScheme());
        assertTrue(alipay.getQueryParameter("url").startsWith("seqId="));

        // The Alipay app returns through the game's link, the player refused: the page tells its script.
        returnFromAlipay("F");
        awaitPrinted("pay: 2001");
        // The refusal reaches the page by loading javascript:agreementPayFail().
        assertEquals("javascript:agreementPayFail()", shadowOf(web).getLastLoadedUrl());
        returnFromAlipay("T");
        awaitPrinted("pay: 2000 T");
    }

    @Test
    public void payRefusesLoggedOutPlayersAndBadAmounts() throws Exception {
        game.get().pay();
        awaitPrinted("pay: 2001 " + app.getString(ResourceLookup.StringRes.dcnNotLoggedIn));
        // peek, not get, so nothing is taken from the queue that startedScreen reads later.
        assertNull(shadowOf(app).peekNextStartedActivity());
        sleep(500);
        logIn();
        Dorrevik.getInstance().openPaymentDialog(game.get(), 0f, "Gold", "gold", "T1", "extra", "1", "Zone 1", "r1",
                "Hero", listener);
        ActivityController<SdkActivity> amount = startedScreen();
        // An empty amount, a lone point, zero and 100000 each give the invalid-amount toast and
        // start nothing.
        for (String refused : new String[] {"", ".", "0", "100000"}) {
            type(amount.get(), ResourceLookup.IdRes.dcnAmountInput, refused);
            click(amount.get(), ResourceLookup.IdRes.dcnSubmitButton);
            assertEquals(app.getString(ResourceLookup.StringRes.dcnInvalidAmount), ShadowToast.getTextOfLatestToast());
            assertNull(refused, shadowOf(app).peekNextStartedActivity());
            // Cleared so each amount's check sees only its own toast.
            ShadowToast.reset();
        }
        // 12.345 is cut to two decimals: the cashier URL carries money=12.34, not 12.35.
        type(amount.get(), ResourceLookup.IdRes.dcnAmountInput, "12.345");
        ((TextView) amount.get().findViewById(ResourceLookup.IdRes.dcnAmountInput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(amount.get(), ResourceLookup.IdRes.dcnSubmitButton);
        closeScreen(amount);
        ActivityController<SdkActivity> cashier = startedScreen();
        assertTrue(shadowOf(web(cashier)).getLastLoadedUrl().contains("money=12.34&"));
        closeScreen(cashier);

        Dorrevik.getInstance().openPaymentDialog(game.get(), 0f, "Gold", "gold", "T2", "extra", "1", "Zone 1", "r1",
                "Hero", listener);
        amount = startedScreen();
        click(amount.get(), ResourceLookup.IdRes.dcnCancelButton);
        // Cancel reports 2002 with its message.
        awaitPrinted("pay: 2002 取消支付");
    }

    /** The cashier page's WebView. */
    private static WebView web(ActivityController<SdkActivity> screen) {
        return (WebView) screen.get().findViewById(ResourceLookup.IdRes.dcnWebview);
    }

    /**
     * Does what the WebView does with the URL it was last told to load: fetches it with its headers,
     * asks the page's WebViewClient about each redirect, reports the progress once the page is there,
     * and returns the page's links by name (a link's last path part without ".do").
     */
    private Map<String, String> show(WebView web) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        while (true) {
            HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
            // Redirects are followed by hand so each Location passes through the page's
            // WebViewClient, as it would in a real WebView.
            connection.setInstanceFollowRedirects(false);
            if (shadow.getLastAdditionalHttpHeaders() != null) {
                // The load's extra headers, such as HEAD, go with every request in the chain.
                shadow.getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
            }
            String location = connection.getHeaderField("Location");
            if (location == null) {
                // Progress 100 is reported only for the final page, once no redirect is left.
                shadow.getWebChromeClient().onProgressChanged(web, 100);
                Map<String, String> links = new LinkedHashMap<String, String>();
                // Group 1 is the whole href, group 2 its last path part without ".do" or query:
                // ".../alipayclient.do?seqId=1" gives "alipayclient". A later link with the same
                // name replaces an earlier one.
                Matcher link = Pattern.compile("href=\"([^\"]*/([^/?\"]*?)(\\.do)?\\?[^\"]*)\"").matcher(read(connection));
                while (link.find()) {
                    // "&amp;" inside an HTML attribute stands for "&".
                    links.put(link.group(2), link.group(1).replace("&amp;", "&"));
                }
                return links;
            }
            follow(web, location);
        }
    }

    private void follow(WebView web, String url) {
        // The return value is ignored; this replays a tap on a link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
    }

    /** Runs the pay SDK's screen that the page started for a result and hands its answer back. */
    private Intent answer(ActivityController<SdkActivity> screen, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult started = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // setup runs the pay screen through resume, by which point it has set its result.
        ActivityController<? extends Activity> sdk = Robolectric.buildActivity(type, started.intent).setup();
        Intent result = shadowOf(sdk.get()).getResultIntent();
        // Hands the result back to SdkActivity as if the pay screen had closed.
        shadowOf(screen.get()).receiveResult(started.intent, shadowOf(sdk.get()).getResultCode(), result);
        sdk.close();
        settle();
        return result;
    }

    private void returnFromAlipay(String success) {
        // The return link's scheme is "dcnngsdk" followed by the app id.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("dcnngsdk" + Dorrevik.getAppId() + "://sign?is_success=" + success));
        Robolectric.buildActivity(SdkActivity.class, back).setup().close();
        settle();
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
