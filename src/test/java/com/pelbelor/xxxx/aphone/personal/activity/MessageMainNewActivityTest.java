package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.fragment.MessageSysFragment;
import com.pelbelor.xxxx.aphone.request.UnreadMessageCountRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import zhl.common.request.RequestSender;

/**
 * The pupil's messages: the system messages are listed newest first; one opened is shown and marked read, which the
 * server's unread count keeps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageMainNewActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anOpenedMessageIsShownAndCountedRead() throws Exception {
        Pupil.signInAt("13500000007", 2, 3, 1);
        assertEquals(3, unread().unread_count_1);
        assertEquals(2, unread().unread_count_5);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("btn_me_msg")) != null && home.findViewById(id("btn_me_msg")).isShown());
        home.findViewById(id("btn_me_msg")).performClick();
        MessageMainNewActivity messages = Robolectric.buildActivity(MessageMainNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = null;
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            list = fragment instanceof MessageSysFragment ? fragment.getView().findViewById(id("pullable_list_view")) : list;
        }
        ListView sys = list;
        OpServer.await("the system messages", () -> sys.getAdapter().getCount() - sys.getFooterViewsCount() == 3);
        assertEquals("欢迎使用", ((TextView) sys.getAdapter().getView(0, null, sys).findViewById(id("txt_msg_title"))).getText().toString());
        assertEquals("教材更新", ((TextView) sys.getAdapter().getView(2, null, sys).findViewById(id("txt_msg_title"))).getText().toString());

        sys.getAdapter().getView(1, null, sys).performClick();
        Intent opened = shadowOf(messages).getNextStartedActivity();
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, opened).setup().get();
        assertEquals("每天签到领取智慧币，连续签到奖励更多。", ((TextView) detail.findViewById(id("message"))).getText().toString());
        OpServer.await("the read mark", () -> unread().unread_count_1 == 2);
        assertEquals(2, unread().unread_count_1);
    }

    private static MessageEn.MsgReadInfo unread() {
        return (MessageEn.MsgReadInfo) RequestSender.sendNow(UnreadMessageCountRequest.getUnreadMessageCount()).getData();
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
