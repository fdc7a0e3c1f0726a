package com.dorrevik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resourcesResolve() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals("Dorrevik", c.getString(c.getResources().getIdentifier("dcn_app_name", "string", c.getPackageName())));
    }
}
