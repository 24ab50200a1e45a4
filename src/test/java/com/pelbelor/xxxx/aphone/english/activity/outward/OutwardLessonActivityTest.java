package com.pelbelor.xxxx.aphone.english.activity.outward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardLessonEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Outward lessons against the API server stand-in: a pupil without the membership is not let in;
 * behind that check, the lesson's periods are listed and a period starts with its first group's tips.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OutwardLessonActivityTest {

    private OutwardLessonEntity lesson;

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000007", 2, 3, 1);
        lesson = new OutwardLessonEntity();
        lesson.lesson_id = 1601;
        lesson.lesson_chinese_name = "走进英语";
        lesson.lesson_color = "#4A90D9";
        lesson.source_type = 2;
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pupilWithoutMembershipIsNotLetIn() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OutwardLessonActivity.start(home, lesson, 2);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void periodStartsWithItsTips() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutwardLessonActivity.class).putExtra("node_entity", lesson);
        OutwardLessonActivity screen = Robolectric.buildActivity(OutwardLessonActivity.class, intent).setup().get();
        ViewPager periods = screen.findViewById(screen.getResources().getIdentifier("vp_lesson", "id", screen.getPackageName()));
        OpServer.await("the periods", () -> periods.getAdapter().getCount() == 2);
        OpServer.pass(1000);
        View first = page(periods, "第1课时（1/2）");
        first.findViewById(screen.getResources().getIdentifier("btn_start", "id", screen.getPackageName())).performClick();
        OpServer.await("the first step", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent tips = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordTipActivity.class.getName(), tips.getComponent().getClassName());
        assertArrayEquals(new String[]{"Hello 用于问候", "I'm 是 I am 的缩写"}, tips.getStringArrayExtra("word_tip"));
    }

    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (contains(pager.getChildAt(i), title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
