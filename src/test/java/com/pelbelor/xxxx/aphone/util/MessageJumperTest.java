package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A pushed message that opens a maths knowledge point, tapped while the program was closed: home
 * opens it, the point's video when it has one, else its questions.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageJumperTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMathsPointMessageOpensItsVideoOrItsQuestions() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000101", 1, 1, 1);
        Intent video = opened(12);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("进位加法", point(video).getCatalog_zh_text());

        Intent questions = opened(13);
        assertEquals(QuestionReadyActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals(1301, (int) point(questions).module_id_list.get(0));
    }

    /** The screen that home opens for the pushed message of the point. */
    private static Intent opened(int catalogId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceKeys.putString(app, "key_open_msg_push",
                "{\"title\":\"今天的知识点\",\"jump_op\":\"{\\\"op_type\\\":63,\\\"source_id\\\":" + catalogId + "}\"}");
        FrameHomeActivity.startWithTab(app, 2, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent[] found = new Intent[1];
        OpServer.await("the point's screen", () -> {
            for (Intent next = shadowOf(home).getNextStartedActivity(); next != null && found[0] == null;
                 next = shadowOf(home).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().startsWith(VideoActivity.class.getPackage().getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static CatalogLevelBaseEntity point(Intent intent) {
        for (String key : intent.getExtras().keySet()) {
            if (intent.getExtras().get(key) instanceof CatalogLevelBaseEntity) {
                return (CatalogLevelBaseEntity) intent.getExtras().get(key);
            }
        }
        throw new AssertionError("no catalogue");
    }
}
