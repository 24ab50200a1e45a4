/*
 * Puts CommonUtils.isMobile and isChineseName through accepted and rejected inputs, one assertion
 * per case.
 */
package zhl.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The checks the sign-up forms put a phone number and a real name through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    @Test
    public void phoneAndRealNameChecks() {
        // Surrounding spaces are ignored, so 11 digits starting with 1 pass; 10 digits or a
        // leading 2 fail, and null returns false without throwing.
        assertTrue(CommonUtils.isMobile(" 13912345678 "));
        assertFalse(CommonUtils.isMobile("1391234567"));
        assertFalse(CommonUtils.isMobile("23912345678"));
        assertFalse(CommonUtils.isMobile(null));
        // A two-character Chinese name passes; one character, Latin letters or eight characters
        // fail.
        assertTrue(CommonUtils.isChineseName("李雷"));
        assertFalse(CommonUtils.isChineseName("李"));
        assertFalse(CommonUtils.isChineseName("Li Lei"));
        assertFalse(CommonUtils.isChineseName("李雷李雷李雷李雷"));
    }
}
