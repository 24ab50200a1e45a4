/*
 * Tests outward lessons under Robolectric, with a pupil signed in before each test and signed out
 * after. setUp builds the lesson the screen takes as its node_entity extra. Each screen test waits
 * for the pager's two periods, finds a period's page by its title and clicks its start button. It
 * then follows the started intents: to the tips, or through the tip and the practice to the score.
 * The helpers walk the view tree by text: collect gathers shown matches, page and contains find
 * the pager child that holds a title, and tap answers within one question.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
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
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Outward lessons against the API server stand-in: a pupil without the membership is not let in;
 * behind that check, the lesson's periods are listed and a period starts with its first group's tips;
 * a period's practice is answered and handed in, and its stars shown.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OutwardLessonActivityTest {

    /**
     * Rebuilt before each test with only id, name, color and source type set; every other field
     * keeps its default.
     */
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
        // start must refuse this pupil, so no activity is started and the next started intent is
        // null.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void periodStartsWithItsTips() throws Exception {
        // The intent is built directly rather than through start, so its membership check is
        // passed by.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutwardLessonActivity.class).putExtra("node_entity", lesson);
        OutwardLessonActivity screen = Robolectric.buildActivity(OutwardLessonActivity.class, intent).setup().get();
        ViewPager periods = screen.findViewById(screen.getResources().getIdentifier("vp_lesson", "id", screen.getPackageName()));
        // The adapter counts no periods until the lesson's answer arrives, so the wait is for
        // both.
        OpServer.await("the periods", () -> periods.getAdapter().getCount() == 2);
        // Time is passed so the pager has created its pages as children before page searches them.
        OpServer.pass(1000);
        // The title reads the period's number, then its index over the total: 1 of 2 here.
        View first = page(periods, "第1课时（1/2）");
        first.findViewById(screen.getResources().getIdentifier("btn_start", "id", screen.getPackageName())).performClick();
        // peek leaves the intent in place, so the following get takes that same intent.
        OpServer.await("the first step", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent tips = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordTipActivity.class.getName(), tips.getComponent().getClassName());
        // The tips arrive as a string array extra, in order, from the first group.
        assertArrayEquals(new String[]{"Hello 用于问候", "I'm 是 I am 的缩写"}, tips.getStringArrayExtra("word_tip"));
    }

    @Test
    public void periodIsPractisedAndScored() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutwardLessonActivity.class).putExtra("node_entity", lesson);
        OutwardLessonActivity screen = Robolectric.buildActivity(OutwardLessonActivity.class, intent).setup().get();
        ViewPager periods = screen.findViewById(screen.getResources().getIdentifier("vp_lesson", "id", screen.getPackageName()));
        OpServer.await("the periods", () -> periods.getAdapter().getCount() == 2);
        OpServer.pass(1000);
        page(periods, "第2课时（2/2）").findViewById(screen.getResources().getIdentifier("btn_start", "id", screen.getPackageName())).performClick();
        OpServer.await("the practice's tip", () -> shadowOf(screen).peekNextStartedActivity() != null);
        // open builds the activity from the started intent, so each later step is a real activity.
        Activity tip = open(shadowOf(screen).getNextStartedActivity());
        tip.findViewById(tip.getResources().getIdentifier("btn_next", "id", tip.getPackageName())).performClick();
        Activity practice = open(shadowOf(tip).getNextStartedActivity());
        View questions = practice.getWindow().getDecorView();
        OpServer.await("the first question", () -> shows(questions, "A. school"));
        // The choice right; of the judgement's two statements the first right, the second wrong: one of two right.
        tap(questions, "A. school", 0, "检查");
        OpServer.await("its result", () -> shows(questions, "回答正确"));
        find(questions, "下一题").performClick();
        OpServer.pass(1000);
        // Both statements show the same text, so nth picks the first and then the second; only the
        // second tap presses the check.
        tap(questions, "✔ 正确", 0, null);
        tap(questions, "✔ 正确", 1, "检查");
        OpServer.await("its result", () -> shows(questions, "回答错误"));
        // find returning null means the last question shows 提交 instead of 下一题, so the submit
        // button is pressed.
        TextView next = find(questions, "下一题");
        (next != null ? next : find(questions, "提交")).performClick();
        OpServer.await("the score", () -> shadowOf(practice).peekNextStartedActivity() != null);
        Intent score = shadowOf(practice).getNextStartedActivity();
        assertEquals(OutwardScoreActivity.class.getName(), score.getComponent().getClassName());
        // One of two right: under 80%, no star.
        assertEquals(0, score.getIntExtra("star", -1));
    }

    /** Taps the nth view with the text, then its question's button (if any). */
    private static void tap(View screen, String text, int nth, String button) {
        List<TextView> found = new ArrayList<>();
        collect(screen, text, found);
        // Throws if fewer than nth+1 shown views carry the text; nth counts in the tree's
        // depth-first order.
        View question = found.get(nth);
        question.performClick();
        // Climbs to the enclosing QuestionView so the button is looked for only inside the tapped
        // question.
        while (!(question instanceof QuestionView)) {
            question = (View) question.getParent();
        }
        OpServer.pass(100);
        if (button != null) {
            find(question, button).performClick();
        }
    }

    private static void collect(View view, String text, List<TextView> found) {
        // Only shown views count, so hidden copies of the text elsewhere are skipped;
        // contentEquals compares characters, so styled text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        // For a view that is not a group the condition fails at once, so leaves end the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /**
     * Only the pager's current children are searched, so the page must already have been created.
     */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (contains(pager.getChildAt(i), title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static boolean contains(View view, String text) {
        // Unlike collect, visibility is ignored here, since a page that is off screen still holds
        // its title.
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
