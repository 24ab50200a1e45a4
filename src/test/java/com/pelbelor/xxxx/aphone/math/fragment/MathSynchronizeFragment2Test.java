package com.pelbelor.xxxx.aphone.math.fragment;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionResultActivity;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionJsBridge;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

/**
 * The 数学 tab's knowledge points: a point without a video gets its questions ready, the answers
 * that its exercise page sends are scored by the server, and the score is shown.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MathSynchronizeFragment2Test {

    @After
    public void signOut() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPointsQuestionsAreAnsweredAndScored() throws Exception {
        Pupil.signInAt("13400000004", 1, 2, 1);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(34).performClick();
        View point = await(home, "连加");
        while (((View) point.getParent()).getId() != Screens.id(home, "rv_content")) {
            point = (View) point.getParent();
        }
        point.findViewById(Screens.id(home, "btn_go_study")).performClick();
        Activity ready = next(home);
        assertEquals(QuestionReadyActivity.class, ready.getClass());
        await(ready, "本次练习共3题");

        tap(ready, "tv_question_go");
        Activity exercise = next(ready);
        // The bridge that the page's script calls.
        Field bridge = MathQuestionWebView.class.getDeclaredField("questionBridge");
        bridge.setAccessible(true);
        MathQuestionJsBridge page = (MathQuestionJsBridge) bridge.get(Screens.view(exercise, "webView"));
        // The exercise page sends the answers: two of the three right.
        page.submitMathQuestion(new String[]{"39", "33", "23"}, new int[]{1, 1, 0}, 6600, 40);
        Activity result = next(exercise);
        assertEquals(QuestionResultActivity.class, result.getClass());
        await(result, "66分");
    }
}
