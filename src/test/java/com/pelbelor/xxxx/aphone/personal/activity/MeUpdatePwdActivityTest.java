/*
 * Tests the password change in one run. The pupil signs in and reaches the change screen through
 * the settings and 账号安全. A new password with a character that is neither letter nor digit is
 * refused, and a valid one is then submitted. Afterwards the test checks that the session ended,
 * that the welcome screen opened, and, through signsIn, which password the server accepts.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.english.activity.home.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.Response;

/**
 * Changing the password, from the settings' 账号安全: a new password against the rule is refused on the phone; a changed one is
 * kept by the server, which signs in with it alone, and the pupil is signed out to sign in again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeUpdatePwdActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so a session the test left open doesn't carry
        // into the next one.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newPasswordIsCheckedKeptAndSignsOut() throws Exception {
        Pupil.signInAt("13500000002", 2, 3, 1);
        Activity settings = MeSettingActivityTest.settings();
        Screens.tapText(settings, "账号安全");
        Activity security = Screens.next(settings);
        Screens.tapText(security, "修改密码");
        MeUpdatePwdActivity screen = (MeUpdatePwdActivity) Screens.next(security);
        EditText old = screen.findViewById(id(screen, "et_pwd_old"));
        EditText fresh = screen.findViewById(id(screen, "et_pwd_new"));
        assertEquals("旧密码", old.getHint().toString());
        assertEquals("新密码", fresh.getHint().toString());
        old.setText("secret1");
        // abc_12 has six characters, but the underscore is neither a letter nor a digit, so the
        // check refuses it and the screen stays open.
        fresh.setText("abc_12");
        Screens.tapText(screen, "提交");
        assertEquals("新密码为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        fresh.setText("abc456");
        Screens.tapText(screen, "提交");
        // The change goes through the server, so the test waits for the screen to finish instead
        // of checking straight after the tap.
        OpServer.await("the change", screen::isFinishing);
        assertNull(OauthApplicationLike.getUserEntity());
        assertFalse(OauthApplicationLike.isLogin());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Both sign-ins use the same phone, so together they show the old password was replaced,
        // not merely joined by a second one.
        assertFalse(signsIn("secret1"));
        assertTrue(signsIn("abc456"));
    }

    /**
     * Tries a sign-in for the test's phone with the given password, collects the outcome in a
     * fresh Response, and returns whether it succeeded.
     */
    private static boolean signsIn(String password) {
        Response<Boolean> signedIn = new Response<>();
        OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13500000002", password, signedIn, false);
        return signedIn.isSuccess();
    }

    /**
     * Looks up a view id by its resource name in the screen's package; getIdentifier gives 0 for
     * an unknown name.
     */
    private static int id(MeUpdatePwdActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
