package com.dorrevik.data.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dorrevik.data.RequestUrls;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Requests through GsonRequest and RequestManager to the stand-in platform server. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    private final PlatformServer server = new PlatformServer();

    @Before
    public void startServer() throws IOException {
        server.start();
        System.setProperty(RequestUrls.SERVER_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(RequestUrls.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void postsTheFormAndParsesTheReplyIntoItsTO() {
        // Set below the request's versionCode 7; the asserts then expect 7 back and no download
        // URL.
        server.setLatestVersion(5);
        AtomicReference<UpgradeTO> reply = new AtomicReference<UpgradeTO>();
        RequestManager.addRequest(RuntimeEnvironment.getApplication(), new GsonRequest<UpgradeTO>(1,
                server.getBaseUrl() + "api/common/upgrade", reply::set, null, upgradeParams(), UpgradeTO.class));

        waitFor(() -> reply.get() != null);
        assertEquals(2000L, reply.get().getMsgCode());
        assertEquals("7", reply.get().getVersionCode());
        assertNull(reply.get().getDownloadUrl());
    }

    @Test
    public void anErrorStatusReachesTheErrorListenerAndIsReported() throws AuthFailureError {
        // Only the next upgrade call fails, with HTTP 500.
        server.failNext("api/common/upgrade", 500);
        AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        RequestManager.addRequest(RuntimeEnvironment.getApplication(), new GsonRequest<UpgradeTO>(1,
                server.getBaseUrl() + "api/common/upgrade", response -> { }, error::set, upgradeParams(), UpgradeTO.class));
        // A concurrent list, as the listener and the test may reach it from different threads.
        List<Request<?>> reports = new CopyOnWriteArrayList<Request<?>>();
        RequestManager.getRequestQueue().addRequestFinishedListener(request -> {
            // Error reports go to a URL holding sdkv4/coll; the upgrade call itself finishes too
            // and is ignored.
            if (request.getUrl().contains("sdkv4/coll")) {
                reports.add(request);
            }
        });

        // Waits for both, since the error and its report need not arrive in the same pass.
        waitFor(() -> error.get() != null && !reports.isEmpty());
        assertNotNull(error.get().networkResponse);
        assertEquals(500, error.get().networkResponse.statusCode);
        // getBody may throw AuthFailureError, hence the test's throws clause.
        String body = new String(reports.get(0).getBody(), StandardCharsets.UTF_8);
        // The expected text follows RequestUrls.useHttps; the space is form-encoded as a plus.
        assertTrue(body, body.contains(RequestUrls.useHttps ? "code_desc=HTTPS+ERROR" : "code_desc=HTTP+ERROR"));
    }

    private static Map<String, String> upgradeParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkgName", "com.dorrevik");
        params.put("versionCode", "7");
        return params;
    }

    /** Runs the main looper, where Volley delivers, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds with a failed assert rather than hanging the build.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
