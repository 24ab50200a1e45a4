package com.pelbelor.xxxx.aphone.math.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.math.entity.CatalogLevelBaseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * The maths knowledge map: the book's catalogue is opened down to the chosen point, a closed unit
 * opens when tapped, and studying a point without a video opens its questions and logs the study.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KnowledgeMindMapActivityTest {

    private static final String STUDY_LOG = "cn.book.submitcatalogstudylog";

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Pupil.signIn(1, 3, 1);
        server = new OpServer()
                .on("math.course.inner.getcoursecatalogresource", "{\"sentence\":\"学而时习之--孔子\",\"course_type\":2,\"course_catalog_list\":["
                        + "{\"catalog_id\":10,\"catalog_zh_text\":\"第一单元\",\"child_catalog_list\":["
                        + "{\"catalog_id\":11,\"catalog_zh_text\":\"加法\",\"child_catalog_list\":["
                        + "{\"catalog_id\":12,\"catalog_zh_text\":\"进位加法\",\"module_id_list\":[1],\"lock\":1,\"video_url\":\"v.mp4\"},"
                        + "{\"catalog_id\":13,\"catalog_zh_text\":\"连加\",\"module_id_list\":[1],\"lock\":1}]}]},"
                        + "{\"catalog_id\":20,\"catalog_zh_text\":\"第二单元\",\"child_catalog_list\":["
                        + "{\"catalog_id\":21,\"catalog_zh_text\":\"减法\"}]}]}")
                .on(STUDY_LOG, "{}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void catalogueOpensToThePointAndAPointOpensItsQuestions() throws Exception {
        // Chosen on the maths page.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        KnowledgeMindMapActivity.start(home, 13);
        Activity map = Robolectric.buildActivity(KnowledgeMindMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = map.findViewById(id(map, "rv_content"));
        OpServer.await("the catalogue", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("学而时习之", ((TextView) map.findViewById(id(map, "tv_sentence"))).getText().toString());
        assertEquals("--孔子", ((TextView) map.findViewById(id(map, "tv_author"))).getText().toString());
        // Unit 1 and its section are open down to point 13; unit 2 is closed.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("第二单元", text(map, row(list, 4), "tv_title"));

        row(list, 4).performClick();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("减法", text(map, row(list, 5), "tv_title"));

        row(list, 3).findViewById(id(map, "btn_go_study")).performClick();
        Intent questions = shadowOf(map).getNextStartedActivity();
        assertEquals(QuestionReadyActivity.class.getName(), questions.getComponent().getClassName());
        CatalogLevelBaseEntity point = (CatalogLevelBaseEntity) questions.getExtras().get(questions.getExtras().keySet().iterator().next());
        assertEquals(13, point.getCatalog_id());
        assertEquals(2, point.getCourse_type());
        OpServer.await("the study log", () -> !server.calls(STUDY_LOG).isEmpty());
        JsonObject log = server.calls(STUDY_LOG).get(0);
        assertEquals(13, log.get("resource_id").getAsInt());
        assertEquals(3, log.get("grade").getAsInt());
        assertEquals(1, log.get("volume").getAsInt());
    }

    /** The row, the list scrolled to it (a row may fill the screen). */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity map, View row, String view) {
        return ((TextView) row.findViewById(id(map, view))).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
