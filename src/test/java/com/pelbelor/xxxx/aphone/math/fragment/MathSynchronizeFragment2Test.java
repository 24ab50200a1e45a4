package com.pelbelor.xxxx.aphone.math.fragment;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionReadyActivity;
import com.pelbelor.xxxx.aphone.math.activity.QuestionResultActivity;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionJsBridge;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebView;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.BookSetActivity;
import com.pelbelor.xxxx.aphone.ui.math.StudyAchievement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * The 数学 tab's knowledge points: a point without a video gets its questions ready, the answers
 * that its exercise page sends are scored by the server, and the score is shown; a point's video
 * watched to its end gives its gold, the first time only; a book chosen in 我的 is shown on the tab.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MathSynchronizeFragment2Test {

    @After
    public void signOut() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPointsQuestionsAreAnsweredAndScored() throws Exception {
        Pupil.signInAt("13400000004", 1, 2, 1);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        await(home, "数学").performClick();
        Activity ready = study(home, "连加");
        assertNull("the 数学 tab shows no stray label", Screens.shown(home.getWindow().getDecorView(), "标签"));
        assertEquals(QuestionReadyActivity.class, ready.getClass());
        await(ready, "本次练习共3题");

        Screens.tapText(ready, "开始答题");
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
        // Back on the tab, the point shows the stars of its score.
        OpServer.await("the point's stars", () -> {
            OpServer.pass(20);
            Screens.layOut(home.getWindow().getDecorView());
            StudyAchievement stars = row(home, "连加").findViewById(Screens.id(home, "sa_score"));
            return stars.isShown() && stars.getHeight() > 0 && stars.getWidth() > 0;
        });
    }

    @Test
    public void aPointsVideoEndsWithItsGoldOnce() throws Exception {
        Pupil.signInAt("13400000014", 1, 2, 1);
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        await(home, "数学").performClick();
        // Watched to its end, a point's video gives its gold.
        Activity video = study(home, "进位加法");
        OpServer.await("the gold", () -> ended(video, "视频已看完\n获得金币 1 个"));
        video.finish();
        // Watched again, it gives none.
        Activity again = study(home, "进位加法");
        OpServer.await("no more gold", () -> ended(again, "视频已看完"));
        again.finish();
        // Another point's video, in the second unit, gives its gold.
        Screens.tapText(home, "第二单元 乘法");
        Screens.tapText(home, "乘法的意义");
        Activity another = study(home, "乘法口诀");
        OpServer.await("the other gold", () -> ended(another, "视频已看完\n获得金币 1 个"));
    }

    @Test
    public void aBookChosenAfterTheStripCameBackIsShown() throws Exception {
        Pupil.signInAt("13400000024", 1, 3, 1);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        await(home, "数学").performClick();
        await(home, "三年级上册/北师大版");
        // Another tab of the strip, which destroys this tab's view, and back.
        Screens.tapText(home, "教辅资源");
        Screens.drawn(home);
        Screens.tapText(home, "同步辅导");
        Screens.drawn(home);
        await(home, "我的").performClick();
        // 我的 refreshes the account, whose answer closes a book screen then open (SkipEvent): it comes while the pupil reads 我的.
        long read = System.currentTimeMillis() + 1000;
        OpServer.await("我的 read", () -> System.currentTimeMillis() > read);
        Screens.tapText(home, "数学课本");
        ActivityController<BookSetActivity> books = Robolectric.buildActivity(BookSetActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The grades take a tap once their books are loaded, as the screen's loading goes.
        View loading = Screens.view(books.get(), "rl_loading");
        OpServer.await("the grades loaded", () -> !loading.isShown());
        Screens.tapText(books.get(), "四");
        Screens.tapText(books.get(), "下册");
        Screens.tapText(books.get(), "北师大版");
        Screens.tapText(books.get(), "确定");
        OpServer.await("the book screen closed", books.get()::isFinishing);
        // Closed, the screen is destroyed: an open one would go on answering the account's refreshes.
        books.pause().stop().destroy();
        await(home, "数学").performClick();
        await(home, "四年级下册/北师大版");
    }

    /** Taps 去学习 in the point's row, once the tab lists it, scrolled into the window as a finger does, and opens what it starts. */
    private static Activity study(Activity home, String title) throws Exception {
        await(home, title);
        View go = Screens.shown(row(home, title), "去学习");
        assertNotNull("去学习 in the row of " + title, go);
        Screens.intoWindow(go, "去学习 of " + title);
        go.performClick();
        return next(home);
    }

    /** The tab's row of the point. */
    private static View row(Activity home, String title) {
        View point = Screens.shown(home.getWindow().getDecorView(), title);
        while (!(point.getParent() instanceof RecyclerView)) {
            point = (View) point.getParent();
        }
        return point;
    }

    /** Whether the video's end shows the message. */
    private static boolean ended(Activity video, String message) {
        OpServer.pass(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != null && shown.getOwnerActivity() == video && Screens.shown(shown.getWindow().getDecorView(), message) != null;
    }
}
