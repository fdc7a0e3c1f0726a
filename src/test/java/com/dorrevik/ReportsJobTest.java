package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrevik.util.StatsManager;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Stats upload and crash and error reports, sent while the example game runs. */
public class ReportsJobTest extends JobTestBase {

    @Test
    public void statsReachTheServerOnceAKilobyteIsLogged() {
        // Starting at 3 lets the upload be seen to carry online_min 3 and then reset to 0.
        StatsManager.setOnlineMinutes(app, 3);
        // Fifteen events make the log reach the 1 KB size that sends it up.
        for (int i = 0; i < 15; i++) {
            StatsManager.logEvent(app, "KA", String.valueOf(i));
        }
        List<Map<String, String>> uploads = server.reports("api/stats/track");
        waitUntil(() -> uploads.stream().anyMatch(upload -> upload.get("data").contains("\"KA0\"")));
        String data = uploads.stream().map(upload -> upload.get("data")).filter(d -> d.contains("\"KA0\"")).findFirst().get();
        assertTrue(data, data.contains("{\"anchor_id\":\"KA0\",\"mid\":0,\"app_id\":1001,"));
        assertTrue(data, data.contains("\"platform\":1,\"mid\":0,\"online_min\":3,"));
        // The log went up once it held 1 KB: its lines, joined by commas.
        String clicks = data.substring(data.indexOf('[') + 1, data.indexOf("],\"online_data_list\""));
        assertTrue(clicks.length() >= 1023);
        // The server took it: the minutes start again from nought.
        waitUntil(() -> StatsManager.getOnlineMinutes(app) == 0);
    }

    @Test
    public void crashAndFailedRequestAreReported() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("game broke");
        }, "game-thread");
        crashing.start();
        // Joining makes sure the uncaught exception has reached the crash handler before the
        // report is awaited.
        crashing.join();
        List<Map<String, String>> reports = server.reports("sdkv4/coll");
        waitUntil(() -> !reports.isEmpty());
        assertEquals("CC_CRASH", reports.get(0).get("type"));
        assertTrue(reports.get(0).get("msg").contains("java.lang.IllegalStateException: game broke"));

        // A request that fails is reported too.
        server.failNext("api/common/upgrade", 500);
        launchGame();
        waitUntil(() -> reports.size() > 1);
        assertTrue(reports.get(1).get("type").startsWith("CC_HTTP"));
    }
}
