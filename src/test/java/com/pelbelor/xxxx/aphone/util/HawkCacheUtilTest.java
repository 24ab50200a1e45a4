package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

/** The program's key/value cache, as the started application leaves it: values stamped with a time last one day. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HawkCacheUtilTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void timedValuesExpireAfterOneDay() {
        List<String> directories = Arrays.asList("Unit 1", "Unit 2");
        HawkCacheUtil.putWithTime("directories", directories);
        assertEquals(directories, HawkCacheUtil.getUnexpired("directories"));
        assertEquals(directories, HawkCacheUtil.getUnexpiredOrDefault("directories", null));

        // Stored more than a day ago: expired, though the value is still there.
        HawkCacheUtil.put("directorieszhl_start_time_hawk", System.currentTimeMillis() - DAY - 60000);
        assertNull(HawkCacheUtil.getUnexpired("directories"));
        assertEquals("none", HawkCacheUtil.getUnexpiredOrDefault("directories", "none"));
        assertEquals(directories, HawkCacheUtil.get("directories"));

        // A value stored without a time counts as expired.
        HawkCacheUtil.put("hint", "shown");
        assertNull(HawkCacheUtil.getUnexpired("hint"));
        assertEquals("shown", HawkCacheUtil.getOrDefault("hint", "none"));

        // Removing a value removes its time too.
        HawkCacheUtil.putWithTime("record", 7);
        HawkCacheUtil.remove("record");
        assertFalse(HawkCacheUtil.contains("record"));
        HawkCacheUtil.put("record", 8);
        assertNull(HawkCacheUtil.getUnexpired("record"));
    }
}
