package com.dorrevik.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorrevik.data.request.GsonRequest;
import com.dorrevik.data.request.RequestManager;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.server.PlatformServer;
import com.dorrevik.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The login request that RequestUrls builds, sent through GsonRequest to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestUrlsTest {

    private final PlatformServer server = new PlatformServer();
    /**
     * Started only by the reserved-mode test, yet stopped after every test.
     */
    private final PlatformServer reserved = new PlatformServer();
    private Context context;

    @Before
    public void startServer() throws IOException {
        server.start();
        // Points RequestUrls at this server; the teardown clears it so no later test inherits this
        // server's address.
        System.setProperty(RequestUrls.SERVER_PROPERTY, server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Reserved mode is static state, so it is switched off here before it can leak into the
        // next test.
        RequestUrls.setReservedMode(false);
        System.clearProperty(RequestUrls.SERVER_PROPERTY);
        server.stop();
        reserved.stop();
    }

    @Test
    public void loginReachesTheServerAndComesBackAsTheUser() {
        UserTO user = login("tester", PlatformServer.sha256("123456"));

        assertEquals(2000L, user.getMsgCode());
        assertEquals("tester", user.getUsername());
        assertNotNull(user.getAccessToken());
    }

    @Test
    public void aWrongPasswordComesBackWithTheServersCode() {
        UserTO user = login("tester", PlatformServer.sha256("654321"));

        assertEquals(3001L, user.getMsgCode());
    }

    @Test
    public void reservedModeSendsRequestsToTheReservedHost() throws IOException {
        reserved.start();
        // The reserved server answers the login with 3999, unlike the 2000 and 3001 of the other
        // tests, so that code shows which host took the request.
        reserved.failNext("api/account/login", 3999);
        // Reserved mode takes its host from this preference, so it is saved before the mode is
        // turned on.
        Util.sharedPreferencesSave("RESERVED_HOST", reserved.getBaseUrl(), context);
        RequestUrls.setReservedMode(true);

        assertEquals(3999L, login("tester", PlatformServer.sha256("123456")).getMsgCode());
    }

    private UserTO login(String account, String password) {
        AtomicReference<UserTO> reply = new AtomicReference<UserTO>();
        String url = RequestUrls.getLoginUri(context, account, password, null, null, null).toString();
        // Method 1 is POST in Volley; the error listener is null, so a failed request leaves reply
        // empty until the loop times out.
        RequestManager.addRequest(context, new GsonRequest<UserTO>(1, url, reply::set, null,
                new HashMap<String, String>(), UserTO.class));
        long end = System.currentTimeMillis() + 10000;
        while (reply.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Volley delivers on the main looper, which runs only when idled here; the sleep gives
            // the network thread time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return reply.get();
    }
}
