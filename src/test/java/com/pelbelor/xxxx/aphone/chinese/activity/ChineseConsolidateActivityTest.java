package com.pelbelor.xxxx.aphone.chinese.activity;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.PaperTestActicityTest;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A lesson's practice, from its page's 巩固练习: the lesson's questions, none answered yet, are
 * answered and checked one by one; the score is shown, and the server keeps how many were right.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChineseConsolidateActivityTest {

    @After
    public void signOut() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aLessonsQuestionsAreAnsweredAndScored() throws Exception {
        Pupil.signInAt("13400000010", 3, 1, 2);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        // Home's session refresh brings the pupil's membership, which the gold earned is added to.
        OpServer.await("the membership", () -> OwnApplicationLike.getUserInfo().memberInfo != null);
        home.findViewById(19).performClick();
        tapText(home, "开始学习");
        Activity lessons = next(home);
        tapText(lessons, "天地人");
        Activity lesson = next(lessons);
        tapText(lesson, "巩固练习");
        Activity consolidation = next(lesson);
        await(consolidation, "0/2");

        tapText(consolidation, "开始练习");
        Activity practice = next(consolidation);
        check(practice, "A. tiān");
        await(practice, "回答正确");
        tapText(practice, "下一题");
        check(practice, "✘ 错误");
        await(practice, "回答错误");
        tapText(practice, "提交");
        Activity score = next(practice);
        assertEquals(ChineseCourseQuestionScoreActivity.class, score.getClass());
        // Its ring drawn half round once it has filled.
        OpServer.pass(1500);
        PaperTestActicityTest.scoreShows(Screens.view(score, "progress"), 50, null);

        // One of the two was right: kept by the server and shown on the lesson's practice.
        await(consolidation, "1/2");
    }

    /**
     * Chooses the option once its question has slid into the window (the frames drawn, as a phone's
     * system draws them), then taps its question's 检查 (the pager holds the next question's beside
     * it, off the window).
     */
    private static void check(Activity practice, String option) throws InterruptedException {
        View root = practice.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        OpServer.await("\"" + option + "\" in the window", () -> {
            OpServer.pass(20);
            root.draw(frame);
            Screens.layOut(root);
            View shown = Screens.shown(root, option);
            return shown != null && shown.getGlobalVisibleRect(new Rect());
        });
        tapText(practice, option);
        View question = Screens.shown(practice.getWindow().getDecorView(), option);
        while (!(question instanceof QuestionView)) {
            question = (View) question.getParent();
        }
        View check = Screens.shown(question, "检查");
        assertTrue("检查 within the window", check.getGlobalVisibleRect(new Rect()));
        check.performClick();
    }
}
