/*
 * Drives the password reset screen against a local ApiServer that holds one registered account.
 * The phone asks for a code, a code other than the one the server sent is refused by toast, the
 * real code opens the password step, and finishing it closes the screen. Sign-ins made afterwards
 * with the old and then the new password decide the result.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.Response;
import zhl.server.ApiServer;

/**
 * A forgotten password: the texted code proves the phone, a wrong code is refused, and the new password is the one
 * the account signs in with.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForgetPwdActivityTest {

    @After
    public void tearDown() {
        // Signs the application out after each test, as signsIn may leave it signed in.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTextedCodeSetsANewPassword() throws Exception {
        SoLoader.setInTestMode();
        // The server is started and given the account before the screen is built, so that the code
        // and the reset reach it.
        ApiServer server = ApiServer.start();
        server.register("13500000006", "secret1", "小明");
        Activity screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // The password and 完成 belong to the second step, which shows only once the code is checked.
        assertFalse(screen.findViewById(id(screen, "btn_finish")).isShown());
        type(screen, "et_phone", "13500000006");
        tap(screen, "btn_resend");
        OpServer.await("the code", () -> server.sentCode("13500000006") != null);
        String code = server.sentCode("13500000006");
        // This code always differs from the sent one: if the server sent 0000 the field gets 0001,
        // otherwise it gets 0000, so this try must be refused.
        type(screen, "et_vcode", code.equals("0000") ? "0001" : "0000");
        tap(screen, "btn_next");
        OpServer.await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // setText replaces the wrong code, so the field now holds exactly the sent one.
        type(screen, "et_vcode", code);
        tap(screen, "btn_next");
        OpServer.await("the password step", () -> screen.findViewById(id(screen, "ll_second_step")).isShown());
        assertFalse(screen.findViewById(id(screen, "btn_next")).isShown());
        type(screen, "et_pwd", "newpass1");
        tap(screen, "btn_finish");
        // The screen closing is taken as the sign that the new password was accepted.
        OpServer.await("the new password", screen::isFinishing);
        // The old password is tried first: if it still signs in, the reset did not reach the
        // account.
        assertFalse(signsIn("secret1"));
        assertTrue(signsIn("newpass1"));
    }

    /**
     * Signs the fixed phone in with the given password through the OAuth helper, and reports
     * whether that succeeded.
     */
    private static boolean signsIn(String password) {
        return OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13500000006", password, new Response<Boolean>(), false).isSuccess();
    }

    private static void type(Activity screen, String field, String text) {
        ((EditText) screen.findViewById(id(screen, field))).setText(text);
    }

    private static void tap(Activity screen, String view) {
        screen.findViewById(id(screen, view)).performClick();
    }

    /**
     * Finds a view id by its resource name in the app's package; getIdentifier gives 0 for a name
     * it does not know.
     */
    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
