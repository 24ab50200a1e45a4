/*
 * Drives the static ImManager through init, a failed and a successful login, a group join and two
 * sends, recording each listener callback as text. A send before the login succeeds is refused,
 * and a send after it goes through. Idling the main looper delivers the callbacks queued there.
 * ImManager is used through static methods, and tearDown logs out after every test.
 */
package com.pelbelor.tim.sdk.controler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import imlistener.ImListenerAdapter;

/** The live room's IM connection: sends only once logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImManagerTest {

    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        ImManager.logout();
    }

    @Test
    public void messagesGoOutOnlyAfterALogin() {
        ImManager.init(RuntimeEnvironment.getApplication(), 1400000001, false, new ImListenerAdapter() {
            @Override
            public void onLoginStateChanged(boolean isOnLine, String cause) {
                heard.add("login " + isOnLine + " " + cause);
            }

            @Override
            public void onJoinGroup(String groupId, boolean isSuccess) {
                heard.add("join " + groupId + " " + isSuccess);
            }

            @Override
            public void onSendResult(boolean isSuccess, int code, TIMMessage message) {
                heard.add("send " + isSuccess + " " + code);
            }
        });

        // An empty user id fails the login, and the send right after it is refused with 6014; both
        // callbacks come before the successful login.
        ImManager.login("", "sig");
        ImManager.sendMessage(TIMConversationType.Group, "room-1", "hello");
        ImManager.login("student-7", "sig");
        // Idling delivers the successful login before joinGroup is called.
        shadowOf(Looper.getMainLooper()).idle();
        ImManager.joinGroup("room-1");
        ImManager.sendMessage(TIMConversationType.Group, "room-1", "hello");
        shadowOf(Looper.getMainLooper()).idle();

        // The successful login has an empty cause, which is why "login true " is followed directly
        // by the comma.
        assertEquals("[login false 登录失败：70001, send false 6014, login true , join room-1 true, send true 0]",
                heard.toString());
    }
}
