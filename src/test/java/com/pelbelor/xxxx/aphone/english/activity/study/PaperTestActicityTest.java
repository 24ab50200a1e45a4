package com.pelbelor.xxxx.aphone.english.activity.study;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.destroyed;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.next;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionExamActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPaperInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionResultActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.ui.videoplayer.RoundProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Unit papers against the API server stand-in: the papers of the pupil's book are listed, not done;
 * one is answered and handed in, and its score is shown and kept.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        Screens.tapText(info, "开始答题");
        Intent[] started = {shadowOf(info).getNextStartedActivity()};
        assertEquals(QuestionExamActivity.class.getName(), started[0].getComponent().getClassName());
        Activity exam = open(started[0]);
        View screen = exam.getWindow().getDecorView();
        OpServer.await("the first question", () -> shows(screen, "A. hello"));
        // The choice right, the word heard wrong; then handed in: one of two, 50.
        // Its 答题卡 shows a cell for each question, and hands the paper in.
        next(screen, "A. hello", "下一题");
        Screens.tapText(exam, "答题卡");
        Screens.await(exam, "2");
        Screens.tapText(exam, "答题卡");
        next(screen, "A. hi", "交卷");
        OpServer.await("the score", () -> (started[0] = shadowOf(exam).getNextStartedActivity()) != null);
        Activity scored = open(started[0]);
        // The exam closes itself once the hand-in's sound has played.
        destroyed(exam);
        // The score's history lists the hand-in under the score, whose ring is drawn half round once it has counted up.
        View history = Screens.await(scored, "50分");
        Screens.await(scored, "50");
        scoreShows(Screens.view(scored, "progress"), 50, history);
        // 再做一遍, both right this time: 100, and both hand-ins listed at once.
        Screens.tapText(scored, "再做一遍");
        Activity redoneInfo = Screens.next(scored);
        // (The button takes no second tap within a second of the first, by the wall clock.)
        Thread.sleep(1000);
        Screens.tapText(redoneInfo, "开始答题");
        Activity redone = Screens.next(redoneInfo);
        View again = redone.getWindow().getDecorView();
        OpServer.await("the first question again", () -> shows(again, "A. hello"));
        next(again, "A. hello", "下一题");
        next(again, "B. hello", "交卷");
        Activity rescored = Screens.next(redone);
        for (String row : new String[] {"100分", "50分"}) {
            assertTrue(row, Screens.await(rescored, row).getGlobalVisibleRect(new Rect()));
        }
        // What reads 查看结果 opens the paper's answers, where 答题卡 shows each question's cell and 完成.
        Screens.tapText(rescored, "查看结果");
        Activity answers = Screens.next(rescored);
        assertEquals(QuestionResultActivity.class, answers.getClass());
        Screens.tapText(answers, "答题卡");
        Screens.await(answers, "完成");
        // The list shows the last score, and so does the server's list when it is opened again.
        OpServer.await("the paper's score", () -> "100".contentEquals(((TextView) list.getChildAt(0).findViewById(id(papers, "tv_test_score"))).getText()));
        PaperTestActicity reopened = Robolectric.buildActivity(PaperTestActicity.class, new Intent(app, PaperTestActicity.class)).setup().get();
        ListView listed = reopened.findViewById(id(reopened, "lv_paper_test"));
        OpServer.await("the papers again", () -> listed.getAdapter().getCount() == 3);
        assertEquals(10000, ((CourseCatalogEntity) listed.getAdapter().getItem(0)).score);
        assertEquals(-1, ((CourseCatalogEntity) listed.getAdapter().getItem(1)).score);
    }

    @Test
    public void paperRetriedAfterItsTimeRanOutIsScored() throws Exception {
        Pupil.signInAt("13100000102", 2, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        PaperTestActicity.start(app);
        PaperTestActicity papers = Robolectric.buildActivity(PaperTestActicity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = papers.findViewById(id(papers, "lv_paper_test"));
        OpServer.await("the papers", () -> list.getAdapter().getCount() == 3);
        OpServer.pass(600);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity info = Screens.next(papers);
        Screens.tapText(info, "开始答题");
        Activity exam = Screens.next(info);
        View screen = exam.getWindow().getDecorView();
        OpServer.await("the first question", () -> shows(screen, "A. hello"));
        // The paper's hour runs out; 重新做一遍 starts it again, and both answered right it scores 100.
        OpServer.pass(60 * 60 * 1000);
        OpServer.await("the paper's time out", () -> {
            OpServer.pass(1000);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新做一遍").performClick();
        next(screen, "A. hello", "下一题");
        next(screen, "B. hello", "交卷");
        Activity scored = Screens.next(exam);
        destroyed(exam);
        Screens.await(scored, "100分");
    }

    /**
     * The score's ring as drawn: its progress, from 12 o'clock on, in a colour apart from the rest of the ring's, the
     * disc's within and the page's around it; and the ring above the list that the score heads, where it heads one.
     */
    public static void scoreShows(View ring, int score, View list) {
        View window = ring.getRootView();
        Screens.layOut(window);
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        int[] at = new int[2];
        ring.getLocationInWindow(at);
        float centre = ring.getWidth() / 2f;
        float radius = centre - ((RoundProgressBar) ring).getRoundWidth() * 3 / 2;
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            // The middle of the progress's arc, then of the rest's.
            double angle = Math.toRadians((score * 3.6 + i * 360) / 2);
            colours[i] = shot.getPixel(at[0] + Math.round(centre + radius * (float) Math.sin(angle)),
                    at[1] + Math.round(centre - radius * (float) Math.cos(angle)));
        }
        assertNotEquals("the progress against the rest of the ring", colours[1], colours[0]);
        assertNotEquals("the progress against the disc", shot.getPixel(at[0] + Math.round(centre), at[1] + Math.round(centre)), colours[0]);
        assertNotEquals("the progress against the page", shot.getPixel(at[0] + 1, at[1] + 1), colours[0]);
        int[] listAt = new int[2];
        if (list != null) {
            list.getLocationInWindow(listAt);
            assertTrue("the score above the list", at[1] + ring.getHeight() <= listAt[1]);
        }
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
