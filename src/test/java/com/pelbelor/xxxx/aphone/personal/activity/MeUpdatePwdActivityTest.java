package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.english.activity.home.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenManager;

/**
 * Changing the password: a new password against the rule is refused on the phone; a changed one is
 * sent hashed, and the pupil is signed out to sign in again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeUpdatePwdActivityTest {

    private static final String CHANGE = "message.security.updatepassword";

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Pupil.signIn();
        TokenEntity token = new TokenEntity();
        token.user_id = 1000;
        token.access_token = "token-1000";
        TokenManager.getInstance(RuntimeEnvironment.getApplication()).saveToken(token);
        server = new OpServer().on(CHANGE, "{}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newPasswordIsCheckedSentAndSignsOut() throws Exception {
        MeUpdatePwdActivity screen = Robolectric.buildActivity(MeUpdatePwdActivity.class).setup().get();
        EditText old = screen.findViewById(id(screen, "et_pwd_old"));
        EditText fresh = screen.findViewById(id(screen, "et_pwd_new"));
        old.setText("abc123");
        fresh.setText("abc_12");
        screen.findViewById(id(screen, "btn_submit")).performClick();
        assertEquals("新密码为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        OpServer.pass(100);
        assertTrue(server.calls(CHANGE).isEmpty());

        fresh.setText("abc456");
        screen.findViewById(id(screen, "btn_submit")).performClick();
        OpServer.await("the change", screen::isFinishing);
        JsonObject sent = server.calls(CHANGE).get(0);
        assertEquals("E99A18C428CB38D5F260853678922E03", sent.get("old_password").getAsString());
        assertEquals(1000, sent.get("user_id").getAsInt());
        assertNull(OauthApplicationLike.getUserEntity());
        assertFalse(OauthApplicationLike.isLogin());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static int id(MeUpdatePwdActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
