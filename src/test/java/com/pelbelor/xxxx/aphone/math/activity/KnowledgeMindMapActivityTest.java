package com.pelbelor.xxxx.aphone.math.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;


/**
 * The maths knowledge map: the book's catalogue is opened down to the chosen point, a closed unit
 * opens when tapped, and studying a point without a video opens its questions and logs the study.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KnowledgeMindMapActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void catalogueOpensToThePointAndAPointOpensItsQuestions() throws Exception {
        Pupil.signInAt("13400000003", 1, 3, 1);
        // Chosen on the maths page.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        KnowledgeMindMapActivity.start(home, 13);
        Activity map = Robolectric.buildActivity(KnowledgeMindMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = map.findViewById(id(map, "rv_content"));
        OpServer.await("the catalogue", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("学而时习之", ((TextView) map.findViewById(id(map, "tv_sentence"))).getText().toString());
        assertEquals("--孔子", ((TextView) map.findViewById(id(map, "tv_author"))).getText().toString());
        // Unit 1 and its sections are open, its first section down to point 13; unit 2 is closed.
        assertEquals(6, list.getAdapter().getItemCount());

        Screens.tapText(map, "第二单元 乘法");
        assertEquals(7, list.getAdapter().getItemCount());
        // Its section, at the list's foot.
        list.scrollToPosition(6);
        Screens.await(map, "乘法的意义");

        // Point 13, 连加, has no video.
        Screens.tapIn(map, "连加", "去学习");
        Intent questions = shadowOf(map).getNextStartedActivity();
        assertEquals(QuestionReadyActivity.class.getName(), questions.getComponent().getClassName());
        CatalogLevelBaseEntity point = (CatalogLevelBaseEntity) questions.getExtras().get(questions.getExtras().keySet().iterator().next());
        assertEquals(13, point.getCatalog_id());
        assertEquals(48, point.getCourse_type());
        // The point studied is kept as the last one of the pupil's book.
        OpServer.await("the study log", () -> studied() == 13);
    }

    private static long studied() {
        RspChineseStudyLog log = (RspChineseStudyLog) RequestSender.sendNow(RequestFactory.create(463, 7, 1, 3, 1, 31)).getData();
        return log.resource_id;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
