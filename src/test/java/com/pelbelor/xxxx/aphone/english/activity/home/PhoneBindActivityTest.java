/*
 * Runs the phone binding screen against a local ApiServer for a WeChat identity that has no
 * account yet. The screen is opened from the login screen with that identity, the code the server
 * sends is typed back, and the same next button then submits the password. Afterwards the server
 * itself is asked whether the WeChat openid is bound, and the new phone and password must sign in.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.entity.ThreeIsBindEntity;
import com.pelbelor.xxxx.aphone.request.IsWeixinBoundRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.share.ShareInfo;
import zhl.server.ApiServer;

/**
 * Binding a WeChat sign-in to a new phone: the texted code proves the phone, a password opens its account, and from
 * then on the WeChat sign-in and the phone with the password both sign that account in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneBindActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theWeChatSignInIsBoundToTheTextedPhone() throws Exception {
        SoLoader.setInTestMode();
        ApiServer server = ApiServer.start();
        ShareInfo weChat = new ShareInfo();
        // Both openid fields carry the same value, and the bound check below asks with this openid
        // and app_id, so the two must match it.
        weChat.openId = weChat.openid = "wx-13500000010";
        weChat.app_id = "wx-app";
        weChat.name = "小刚";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // start is called from the login screen, and the bind screen is built from the intent it
        // launched, which carries the WeChat info.
        PhoneBindActivity.start(login, weChat);
        Activity bind = Robolectric.buildActivity(PhoneBindActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(bind, "et_phone", "13500000010");
        tap(bind, "tv_get_code");
        OpServer.await("the code", () -> server.sentCode("13500000010") != null);
        type(bind, "et_vcode", server.sentCode("13500000010"));
        tap(bind, "btn_next");
        // The password step is recognised by the title turning to 设置密码, because btn_next is the
        // button of both steps.
        OpServer.await("the password step", () -> "设置密码".contentEquals(((TextView) bind.findViewById(id(bind, "tv_title"))).getText()));
        type(bind, "et_pwd", "secret10");
        tap(bind, "btn_next");
        OpServer.await("the binding", bind::isFinishing);
        // Besides finishing, the screen must hand back RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The binding is checked on the server rather than on screen: a user_id other than 0 means
        // the openid now points at an account.
        ThreeIsBindEntity bound = (ThreeIsBindEntity) RequestSender.sendNow(IsWeixinBoundRequest.isWeixinBound("wx-13500000010", "wx-app")).getData();
        assertNotEquals(0, bound.user_id);
        // The phone and the password typed in the steps above sign in as well.
        assertTrue(OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13500000010", "secret10", new Response<Boolean>(), false).isSuccess());
    }

    private static void type(Activity screen, String field, String text) {
        ((EditText) screen.findViewById(id(screen, field))).setText(text);
    }

    private static void tap(Activity screen, String view) {
        screen.findViewById(id(screen, view)).performClick();
    }

    /**
     * Resource id by name in the screen's package, 0 when there is no such id.
     */
    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
