/*
 * Moves the signed-in pupil's account to a new phone in one test. A second account is registered
 * on the server, and the pupil opens the phone change from the profile. The taken number is
 * refused; a free number then gets a code, which is submitted. The test checks the phone kept in
 * the user info, and that the server signs in with the new phone but not the old.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.Response;
import zhl.server.ApiServer;

/**
 * Changing the phone, from the profile's row of the bound phone: a phone that another account has is refused; a free one gets a texted code, and with it the
 * account moves to the new phone, which the pupil signs in with from then on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeUpdateTelActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAccountMovesToTheTextedPhone() throws Exception {
        ApiServer server = ApiServer.start();
        // Registers a second account so 13500000004 is already taken when the pupil asks for it
        // below.
        server.register("13500000004", "secret2", "小红");
        Pupil.signInAt("13500000003", 2, 3, 1);
        MeUserInfoActivity profile = MeUserInfoActivityTest.profile().get();
        Screens.await(profile, "13500000003");
        Screens.tapText(profile, "手机号");
        MeUpdateTelActivity screen = (MeUpdateTelActivity) Screens.next(profile);
        EditText phone = screen.findViewById(id(screen, "et_phone"));
        phone.setText("13500000004");
        Screens.tapText(screen, "发送验证码");
        OpServer.await("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13500000005");
        Screens.tapText(screen, "发送验证码");
        // The code is read from the server's record of codes sent, and it is typed only once the
        // server holds one for the new number.
        OpServer.await("the code", () -> server.sentCode("13500000005") != null);
        ((EditText) screen.findViewById(id(screen, "et_vcode"))).setText(server.sentCode("13500000005"));
        Screens.tapText(screen, "下一步");
        OpServer.await("the change", screen::isFinishing);

        assertEquals("13500000005", OwnApplicationLike.getUserInfo().phone);
        // Both sign-ins use secret1, so the phone is the only difference: the old one must fail
        // and the new one succeed.
        assertFalse(signsIn("13500000003"));
        assertTrue(signsIn("13500000005"));
    }

    /**
     * Tries a sign-in with secret1 for the given phone and returns whether it succeeded.
     */
    private static boolean signsIn(String phone) {
        return OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), phone, "secret1", new Response<Boolean>(), false).isSuccess();
    }

    private static int id(MeUpdateTelActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
