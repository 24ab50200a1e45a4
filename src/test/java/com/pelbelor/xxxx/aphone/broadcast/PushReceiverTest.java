package com.pelbelor.xxxx.aphone.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.MsgDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * A pushed message tapped while the program runs, delivered as each push service does (a broadcast
 * with its extras): the receiver opens the screen that MessageJumper names for its jump.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushReceiverTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anOpenedJPushNotificationShowsItsMessage() throws Exception {
        Application app = running("15100000001");
        Intent opened = new Intent(JPushMessageReceiver.ACTION_NOTIFY_MESSAGE_OPENED);
        opened.putExtra(JPushMessageReceiver.EXTRA_EXTRAS, message("班级通知", "{\"op_type\":13}"));
        Intent started = deliver(app, opened);
        assertEquals(MsgDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("班级通知", ((MessageEn) started.getSerializableExtra("messageEn")).title);
    }

    @Test
    public void aClickedBaiduNotificationOpensItsHomework() throws Exception {
        Application app = running("15100000002");
        Intent clicked = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED);
        clicked.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, message("新作业", "{\"op_type\":4,\"source_id\":7}"));
        Intent started = deliver(app, clicked);
        assertEquals(HomeworkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra(HomeworkActivity.EXTRA_HOMEWORK, 0));
    }

    @Test
    public void anAliasThatFailsAfterASignOutIsTriedAgain() throws Exception {
        Application app = running("15100000003");
        // Signing out deletes the pupil's alias, and the push service reports it deleted.
        OwnApplicationLike.loginOut(app);
        new ZHLPushReceiver().onAliasOperatorResult(app, new JPushMessage());
        // Signed in again, the pupil's alias is set, and the push service answers an error to try again.
        JPushHelper.resetRetryAndSetAlias();
        TagAliasHelper.getInstance().retryAliasOnError(app, null);
        Field handler = TagAliasHelper.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Handler retries = (Handler) handler.get(TagAliasHelper.getInstance());
        assertTrue("a retry queued", retries != null && retries.hasMessages(TagAliasHelper.MSG_RETRY_ALIAS));
    }

    /** A signed-in pupil with home open, as the device lists the program's running task. */
    private static Application running(String phone) throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt(phone, 2, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = home.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home opened itself
        }
        return app;
    }

    private static Intent deliver(Application app, Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The extras the server pushes with a message: its fields, and the jump as JSON text. */
    private static String message(String title, String jumpOp) {
        return "{\"message_type\":\"1\",\"message_id\":\"5\",\"title\":\"" + title + "\",\"content\":\"请查看\","
                + "\"image_url\":\"\",\"tip_title\":\"\",\"remark\":\"\",\"jump_op\":" + JSONObject.quote(jumpOp) + "}";
    }
}
