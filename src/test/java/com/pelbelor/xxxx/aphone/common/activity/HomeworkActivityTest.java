package com.pelbelor.xxxx.aphone.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.english.activity.study.CatalogHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A teacher's homework, opened from a message: the teacher's comment and tips come first, then one
 * row per unit of each item, scored ones with their score; an unfinished unit opens its exercise.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeworkActivityTest {

    private static final String INFO = "exercise.shomework.getstudenthomeworkinfo";

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Pupil.signIn();
        server = new OpServer().on(INFO, "{\"homework_id\":77,\"begin_time\":0,\"end_time\":86400,\"gold\":250,"
                + "\"teacher_comment_list\":[{\"teacher_comment\":\"读得很好\",\"audio_url\":\"\",\"audio_duration\":0}],"
                + "\"teacher_tips\":\"周五前完成\","
                + "\"homework_item_list\":[{\"item_type_id\":5,\"item_type_name\":\"课文练习\",\"deal_type\":1,\"online_type\":1,"
                + "\"item_detail\":[{\"catalog_id\":31,\"catalog_en_name\":\"Unit 1\",\"score\":-1},"
                + "{\"catalog_id\":32,\"catalog_en_name\":\"Unit 2\",\"score\":8550}]},"
                + "{\"item_type_id\":6,\"item_type_name\":\"隐藏\",\"deal_type\":0,\"online_type\":1}]}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeworkIsListedAndAnUnfinishedUnitOpensItsExercise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeworkActivity.startWithSubject(app, 77, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().get();
        RecyclerView list = homework.findViewById(id(homework, "rv_homework"));
        OpServer.await("the homework", () -> list.getAdapter().getItemCount() > 0);

        JsonObject sent = server.calls(INFO).get(0);
        assertEquals(77, sent.get("homework_id").getAsInt());
        assertEquals(1, sent.get("subject_id").getAsInt());
        assertEquals("x2", text(homework.findViewById(id(homework, "tv_gold"))));
        // Comment, tips, and the two units; the item without a way to do it is left out.
        assertEquals(4, list.getAdapter().getItemCount());

        assertEquals("读得很好", text(row(list, 0, homework, "tv_comment_content")));
        assertEquals("周五前完成", text(row(list, 1, homework, "tv_comment_content")));
        assertEquals("Unit 1", text(row(list, 2, homework, "tv_name")));
        assertEquals("85分", text(row(list, 3, homework, "tv_score")));

        row(list, 2, homework, "btn_goto_finish").performClick();
        Intent opened = shadowOf(homework).getNextStartedActivity();
        assertEquals(CatalogHomeworkActivity.class.getName(), opened.getComponent().getClassName());
        CourseCatalogEntity unit = null;
        for (String key : opened.getExtras().keySet()) {
            if (opened.getExtras().get(key) instanceof CourseCatalogEntity) {
                unit = (CourseCatalogEntity) opened.getExtras().get(key);
            }
        }
        assertEquals(31, unit.catalog_id);
        assertEquals(77, unit.homework_id);
    }

    /** The row's view, the list scrolled to it (a row fills the screen). */
    private static View row(RecyclerView list, int position, HomeworkActivity homework, String view) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id(homework, view));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int id(HomeworkActivity homework, String name) {
        return homework.getResources().getIdentifier(name, "id", homework.getPackageName());
    }
}
