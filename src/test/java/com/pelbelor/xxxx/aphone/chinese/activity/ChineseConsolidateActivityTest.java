package com.pelbelor.xxxx.aphone.chinese.activity;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tap;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A lesson's practice, from its page's 学习练习: the lesson's questions, none answered yet, are
 * answered and checked one by one; the score is shown, and the server keeps how many were right.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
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
        tap(lesson, "tv_learn_practice");
        Activity consolidation = next(lesson);
        await(consolidation, "0/2");

        tapText(consolidation, "开始练习");
        Activity practice = next(consolidation);
        tapText(practice, "A. tiān");
        tapText(practice, "检查");
        await(practice, "回答正确");
        tapText(practice, "下一题");
        tapText(practice, "✘ 错误");
        tapText(practice, "检查");
        await(practice, "回答错误");
        tapText(practice, "提交");
        Activity score = next(practice);
        assertEquals(ChineseCourseQuestionScoreActivity.class, score.getClass());

        // One of the two was right: kept by the server and shown on the lesson's practice.
        await(consolidation, "1/2");
    }
}
