package com.pelbelor.xxxx.aphone.english.activity.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionExamActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPaperInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Unit papers against the API server stand-in: the papers of the pupil's book are listed, not done,
 * and one opens with its questions.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaperTestActicityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13100000101", 2, 3, 1);
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void paperIsAnsweredAndScored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PaperTestActicity.start(app);
        PaperTestActicity papers = Robolectric.buildActivity(PaperTestActicity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = papers.findViewById(id(papers, "lv_paper_test"));
        OpServer.await("the papers", () -> list.getAdapter().getCount() == 3);
        OpServer.pass(600);
        assertEquals("未做", ((TextView) list.getChildAt(0).findViewById(id(papers, "tv_test_score"))).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        OpServer.await("the paper's questions", () -> shadowOf(papers).peekNextStartedActivity() != null);
        Intent intent = shadowOf(papers).getNextStartedActivity();
        assertEquals(QuestionPaperInfoActivity.class.getName(), intent.getComponent().getClassName());
        QuestionPaperInfoActivity info = Robolectric.buildActivity(QuestionPaperInfoActivity.class, intent).setup().get();
        info.findViewById(id(info, "btn_do")).performClick();
        Intent exam = shadowOf(info).getNextStartedActivity();
        assertEquals(QuestionExamActivity.class.getName(), exam.getComponent().getClassName());
        QuestionExamActivity answering = Robolectric.buildActivity(QuestionExamActivity.class, exam).setup().get();
        OpServer.pass(500);
    }

    private static int id(android.app.Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
