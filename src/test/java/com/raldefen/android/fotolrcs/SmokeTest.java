package com.raldefen.android.fotolrcs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appLoads() {
        assertEquals("Camera Studio", RuntimeEnvironment.getApplication().getString(com.raldefen.android.cs.R.string.cs_app_name));
    }
}
