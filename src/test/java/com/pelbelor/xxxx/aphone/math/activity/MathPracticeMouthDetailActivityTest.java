package com.pelbelor.xxxx.aphone.math.activity;

import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.dialog.CommonShareDialog;
import com.pelbelor.xxxx.aphone.dialog.MathPracticeResultDialog;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.regex.Pattern;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import com.pelbelor.xxxx.aphone.math.entity.MathPineconeEntity;

/**
 * Mental arithmetic, as a pupil does it from the 数学 tab's 口算: a practice of the list is opened, its
 * questions come from the server, answers are typed on the screen's keys and checked; a question is
 * right only if it was answered without looking at the answer, and the last answer sends the count
 * of right ones, which the server keeps as pinecones earned; the result counts the round's questions,
 * the time taken (its clock starts when the pupil closes the rule's guide) and the pupil's pinecones.
 * The tab's 单位换算 opens the unit conversions, whose rounds add to them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MathPracticeMouthDetailActivityTest {

    private Activity practice;

    @After
    public void tearDown() throws Exception {
        // Taps still pending (a failed check can leave one) run before the screen closes.
        OpServer.pass(10);
        if (practice != null) {
            practice.finish();
        }
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void answersAreCheckedAndOnlyUnaidedOnesCount() throws Exception {
        Pupil.signInAt("13400000002", SubjectEnum.MATH.getSubjectId(), 1, 1);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        Screens.await(home, "数学").performClick();
        tapText(home, "口算");
        Activity practices = next(home);
        tapText(practices, "10以内减法");
        practice = next(practices);
        TextView question = view("ltv_current");
        TextView answer = view("tv_current_answer");
        TextView nuts = view("tv_all_nut");
        OpServer.await("the first question", () -> "9-4=".contentEquals(question.getText()));
        OpServer.await("the pinecones", () -> "0".contentEquals(nuts.getText()));
        assertNull("no stray label by the question", Screens.shown(practice.getWindow().getDecorView(), "当前之后"));
        OpServer.pass(2000);
        // On a first visit the rule's guide covers the screen; the pupil's tap on it starts the clock.
        view("v_area").performClick();

        // A wrong answer is shaken off and the question stays; the right one earns a pinecone.
        press("8");
        confirm();
        OpServer.pass(600);
        assertEquals("", answer.getText().toString());
        assertEquals("9-4=", question.getText().toString());
        press("5");
        confirm();
        assertEquals("1", nuts.getText().toString());
        OpServer.pass(1500);
        // The next question, its variable filled in.
        assertEquals("5-2=", question.getText().toString());

        // Three wrong answers offer the answer; once looked at, typing it counts as wrong.
        for (int i = 0; i < 3; i++) {
            press("9");
            confirm();
            OpServer.pass(600);
        }
        view("iv_notice").performClick();
        assertEquals("3", answer.getText().toString());
        OpServer.pass(600);
        press("3");
        confirm();
        OpServer.pass(1500);
        assertEquals("8-8=", question.getText().toString());
        press("0");
        confirm();

        // The unaided right answers, the first and the last, are kept as two pinecones earned.
        OpServer.await("the result dialog", () -> findResultDialog() != null);
        MathPineconeEntity kept = (MathPineconeEntity) RequestSender.sendNow(RequestFactory.create(659)).getData();
        assertEquals(200, kept.pine_cone);
        // The dialog counts the round's questions and the pupil's pinecones, each for what it is.
        assertResult("答对 2/3 题", "获得松果 2 个\n共有松果 2 个（10 个松果换 1 金币）");
        // 下一步 offers the round's share sheet; a platform chosen shares there (no phone here has its client), 取消 closes it.
        Screens.shown(findResultDialog().getDialog().getWindow().getDecorView(), "下一步").performClick();
        OpServer.await("the share sheet", () -> shareSheet() != null);
        View sheet = shareSheet().getDialog().getWindow().getDecorView();
        Screens.shown(sheet, "微信朋友圈").performClick();
        OpServer.await("微信", () -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        Screens.shown(sheet, "QQ空间").performClick();
        OpServer.await("QQ", () -> "未安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
        Screens.shown(sheet, "取消").performClick();
        OpServer.await("the sheet closed", () -> shareSheet() == null);
        practice.finish();

        // The tab's 单位换算 opens the unit conversions: a round all right, the pinecones adding up.
        tapText(home, "单位换算");
        Activity conversions = next(home);
        // The heading's 第一关 opens its first conversion.
        tapText(conversions, "第一关");
        practice = next(conversions);
        OpServer.await("the conversion", () -> "1米=".contentEquals(((TextView) view("ltv_current")).getText()));
        OpServer.pass(2000);
        view("v_area").performClick();
        for (String keys : new String[]{"100", "300", "2"}) {
            for (char key : keys.toCharArray()) {
                press(String.valueOf(key));
            }
            confirm();
            OpServer.pass(1500);
        }
        OpServer.await("the second result", () -> findResultDialog() != null);
        assertResult("答对 3/3 题", "获得松果 3 个\n共有松果 5 个（10 个松果换 1 金币）");
    }

    @Test
    public void verticalSumsAreAnsweredOnTheirOwnKeys() throws Exception {
        Pupil.signInAt("13400000012", SubjectEnum.MATH.getSubjectId(), 1, 1);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        Screens.await(home, "数学").performClick();
        tapText(home, "竖式");
        Activity sums = next(home);
        tapText(sums, "两位数加法竖式");
        practice = next(sums);
        // 23+45, written out in columns; the screen shows its own keys, not the mental arithmetic's.
        Screens.await(practice, "+");
        OpServer.pass(2000);
        view("v_area").performClick();
        View screen = practice.getWindow().getDecorView();
        assertNull("no mental arithmetic keys", Screens.shown(screen, "<"));
        assertNull("no stray label", Screens.shown(screen, "当前之后"));
        // The ones first, then the tens; 确定 checks the sum, and the next one comes.
        press("8");
        press("6");
        confirm();
        // 38+47: its first cell chosen, another still empty, so the key reads 下一格.
        Screens.await(practice, "下一格");
        press("5");
        press("8");
        confirm();
        OpServer.await("the result dialog", () -> findResultDialog() != null);
        assertResult("答对 2/2 题", "获得松果 2 个\n共有松果 2 个（10 个松果换 1 金币）");
    }

    @Test
    public void aFractionIsAnsweredPartByPart() throws Exception {
        Pupil.signInAt("13400000022", SubjectEnum.MATH.getSubjectId(), 1, 1);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        Screens.await(home, "数学").performClick();
        tapText(home, "口算");
        Activity practices = next(home);
        // The fractions' practices stand past the window's foot: the list is dragged up to them.
        Screens.await(practices, "10以内加法");
        dragUp(Screens.view(practices, "recyclerView"));
        tapText(practices, "同分母分数加法");
        practice = next(practices);
        TextView nuts = view("tv_all_nut");
        OpServer.await("the pinecones", () -> "0".contentEquals(nuts.getText()));
        OpServer.pass(2000);
        view("v_area").performClick();
        // 1/5+2/5: the numerator first, while the key reads 下一格, which takes the answer to the denominator.
        TextView numerator = view("tv_current_answer_fenzi");
        TextView denominator = view("tv_current_answer_fenmu");
        press("3");
        int focus = boxes(numerator, denominator);
        press("下一格");
        assertEquals("下一格 moves the focus to the denominator's box", focus, boxes(denominator, numerator));
        press("5");
        confirm();
        assertEquals("1", nuts.getText().toString());
    }

    /** A finger's drag up the view, from near the foot of what the window shows of it to near its top. */
    public static void dragUp(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = shown.bottom - 10 - (shown.height() - 20) * Math.min(i, 5) / 5f;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, action, shown.centerX(), y, 0));
        }
        OpServer.pass(1000);
    }

    /**
     * The fraction's parts as drawn: boxes of a finger's size one over the other, a bar between, the digits readable on
     * them and the box typed in drawn unlike the other. Answers the colour of the focused box's corner.
     */
    private int boxes(TextView focused, TextView other) {
        Screens.layOut(practice.getWindow().getDecorView());
        TextView numerator = view("tv_current_answer_fenzi");
        TextView denominator = view("tv_current_answer_fenmu");
        float dp = practice.getResources().getDisplayMetrics().density;
        assertTrue("boxes of a finger's size, their digits readable", numerator.getHeight() >= 40 * dp && numerator.getWidth() >= 48 * dp
                && denominator.getHeight() >= 40 * dp && numerator.getTextSize() >= 20 * dp);
        View bar = ((ViewGroup) numerator.getParent()).getChildAt(((ViewGroup) numerator.getParent()).indexOfChild(numerator) + 1);
        assertTrue("a bar between the parts", bar != denominator && bar.isShown() && bar.getBackground() != null && bar.getHeight() > 0
                && bar.getWidth() >= numerator.getWidth() && bar.getTop() >= numerator.getBottom() && bar.getBottom() <= denominator.getTop());
        ChineseSynchronizeFragmentTest.readable(focused);
        ChineseSynchronizeFragmentTest.readable(other);
        int corner = corner(focused);
        assertNotEquals("the box typed in drawn unlike the other", corner, corner(other));
        return corner;
    }

    private static int corner(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(1, 1);
    }

    /** The result dialog's message begins and ends so, with the time taken between. */
    private void assertResult(String begins, String ends) {
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(findResultDialog().getDialog().getWindow().getDecorView()));
        for (View view = views.poll(); view != null; view = views.poll()) {
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            if (text.startsWith("答对")) {
                assertTrue(text, text.matches(Pattern.quote(begins) + "\n用时 \\d\\d:\\d\\d\n" + Pattern.quote(ends)));
                return;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no result shown");
    }

    private CommonShareDialog shareSheet() {
        for (Object fragment : ((FragmentActivity) practice).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonShareDialog && ((CommonShareDialog) fragment).getDialog() != null) {
                return (CommonShareDialog) fragment;
            }
        }
        return null;
    }

    private MathPracticeResultDialog findResultDialog() {
        for (Object fragment : ((FragmentActivity) practice).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MathPracticeResultDialog) {
                return (MathPracticeResultDialog) fragment;
            }
        }
        return null;
    }

    private <T extends android.view.View> T view(String id) {
        return practice.findViewById(practice.getResources().getIdentifier(id, "id", practice.getPackageName()));
    }

    /** A tap on the key that reads so; the keys take the next one once the main thread has run on. */
    private void press(String key) throws InterruptedException {
        tapText(practice, key);
        OpServer.pass(10);
    }

    /** The confirm key, 确定, takes one press a second. */
    private void confirm() throws InterruptedException {
        Thread.sleep(1010);
        press("确定");
    }
}
