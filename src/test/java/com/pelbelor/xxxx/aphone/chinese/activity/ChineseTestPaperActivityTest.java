package com.pelbelor.xxxx.aphone.chinese.activity;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import de.greenrobot.event.EventBus;

/**
 * The test papers of the pupil's Chinese book, from the 语文 tab's 试卷, each still to be done; a
 * paper opens with its own lessons' questions, is answered and handed in, and its score is listed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChineseTestPaperActivityTest {

    @After
    public void signOut() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theBooksPapersAreListedAnsweredAndScored() throws Exception {
        Pupil.signInAt("13400000008", 3, 4, 2);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "试卷");
        Activity papers = next(home);
        await(papers, "第一单元测试卷");
        await(papers, "第二单元测试卷");
        await(papers, "去完成");

        // The first unit's paper: three of its four questions right, the judgement (which weighs
        // twice) wrong, handed in and scored 4 of 6.
        tapText(papers, "第一单元测试卷");
        Activity info = next(papers);
        tapText(info, "开始答题");
        Activity exam = next(info);
        View questions = exam.getWindow().getDecorView();
        await(exam, "“天”的读音是哪一个？");
        SynchronizeFragmentTest.next(questions, "A. tiān", "下一题");
        SynchronizeFragmentTest.next(questions, "✘ 错误", "下一题");
        SynchronizeFragmentTest.next(questions, "A. jīn", "下一题");
        SynchronizeFragmentTest.next(questions, "✔ 正确", "交卷");
        await(next(exam), "66");
        await(papers, "上次得分66分");
        // The server keeps the score: the list opened again shows it; closed, it hears no more papers.
        tapText(home, "试卷");
        ActivityController<ChineseTestPaperActivity> again = Robolectric.buildActivity(ChineseTestPaperActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        await(again.get(), "上次得分66分");
        again.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(again.get()));

        // The second unit's paper opens with its own questions.
        tapText(papers, "第二单元测试卷");
        Activity second = next(papers);
        tapText(second, "开始答题");
        await(next(second), "“船”的读音是哪一个？");

        // 返回 leaves the papers.
        tapText(papers, "返回");
        assertTrue(papers.isFinishing());
    }
}
