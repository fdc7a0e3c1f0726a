package com.dorrevik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The natives of libdcn_encrypt, as DatabaseUtil declares them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilNativeTest {

    @Test
    public void signingIsAStableDigestOfTheValues() throws Exception {
        String signed = DatabaseUtil.signParams("13800000000");
        assertEquals(signed, DatabaseUtil.signParams("13800000000"));
        assertNotEquals(signed, DatabaseUtil.signParams("13800000001"));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("13800000000".getBytes(StandardCharsets.UTF_8));
        // SHA-256 as 64 lower-case hex digits; %064x restores the leading zeros that BigInteger
        // drops.
        assertEquals(String.format("%064x", new BigInteger(1, digest)), signed);
    }

    @Test
    public void loadsTheDownloadedLibraryAndReportsItsVersion() {
        // The library is expected in the first directory on java.library.path.
        File dir = new File(System.getProperty("java.library.path").split(File.pathSeparator)[0]);
        assertTrue(DatabaseUtil.load(new File(dir, "libdcn_dynamic.so").getPath()));
        assertEquals("1", DatabaseUtil.getVersion());
        DatabaseUtil.unload();
        // After unload getVersion gives null, and a missing file makes load return false rather
        // than throw.
        assertNull(DatabaseUtil.getVersion());
        assertFalse(DatabaseUtil.load(new File(dir, "missing.so").getPath()));
    }
}
