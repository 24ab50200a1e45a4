/*
 * Checks the first run. Start.launch follows the launcher's chain of started activities and
 * answers the one on top, which must be the welcome screen. Tapping its btn_login must then start
 * the sign-in activity.
 */
package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The start on a fresh install brings up the welcome screen, which leads on to sign-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void startShowsWelcomeScreenLeadingToSignIn() throws Exception {
        Activity welcome = Start.launch();
        assertEquals("com.pelbelor.xxxx.aphone.english.activity.home.WelcomeActivity", welcome.getClass().getName());
        // The id is found by its resource name at run time. getIdentifier answers 0 when no such
        // id exists.
        int login = welcome.getResources().getIdentifier("btn_login", "id", welcome.getPackageName());
        welcome.findViewById(login).performClick();
        // The shadow answers the intent the click started, or null when it started none.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity", next.getComponent().getClassName());
    }
}
