package com.pelbelor.xxxx.aphone.english.activity.abctime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyLevelDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A picture book's quiz: from the book's page, each question answered (the first option, right on one question and
 * wrong on the other), then the result, counted by the server from the answers sent; done for the homework, its
 * report from the book's page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ABCTimeQuizActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aQuizAnsweredShowsItsResult() throws Exception {
        UserEntity pupil = Pupil.signInAt("13300000103", 2, 2, 1);
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        Application app = RuntimeEnvironment.getApplication();
        ABCTimeBookInfoActivity.startWithType(app, 51, 1);
        Activity book = Robolectric.buildActivity(ABCTimeBookInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = book.findViewById(id(book, "tv_title"));
        OpServer.await("the book", () -> "The Little Seed".contentEquals(title.getText()));
        // The book's games show once its package is unpacked.
        TextView start = book.findViewById(id(book, "tv_start"));
        Screens.tapText(book, "Download");
        OpServer.await("the book's package", () -> "START".contentEquals(start.getText()));
        Screens.tapText(book, "测验");
        Activity quiz = open(book, ABCTimeQuizActivity.class);

        // Both questions' pages stand in the pager; the first option of each is chosen (a page answers once).
        ViewGroup pager = quiz.findViewById(id(quiz, "vp_option"));
        OpServer.await("the questions", () -> questions(quiz, pager) == 2);
        for (int question = 0; question < 2; question++) {
            answerFirst(quiz, pager, question);
        }
        Intent[] result = new Intent[1];
        OpServer.await("the result", () -> (result[0] = shadowOf(quiz).getNextStartedActivity()) != null);
        Activity done = Robolectric.buildActivity(ABCTimeQuizResultActivity.class, result[0]).setup().get();
        TextView text = done.findViewById(id(done, "tv_result"));
        // The first option: wrong on the first question, right on the second.
        assertEquals("1/2", text.getText().toString());

        // A recommended book that is locked (its level bought by no pupil here) offers the level: 购买 opens the
        // payment, which takes none.
        Screens.tapText(done, "Where Is My Cat?");
        View offer = offer((FragmentActivity) done, "Level B包年阅读");
        Screens.intoWindow(Screens.shown(offer, "购买"), "购买");
        ((View) Screens.shown(offer, "购买").getParent()).performClick();
        Intent pay = shadowOf(done).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("URL").contains("/paycenter/payment.html?uid="));

        // 返回 leaves the result, and a quiz opened again.
        done.findViewById(id(done, "iv_back")).performClick();
        Screens.tapText(book, "测验");
        Activity again = open(book, ABCTimeQuizActivity.class);
        again.findViewById(id(again, "iv_back")).performClick();
        assertTrue("the result left", done.isFinishing());
        assertTrue("the quiz left", again.isFinishing());
    }

    @Test
    public void aHomeworksQuizDoneShowsItsReportFromTheBooksPage() throws Exception {
        HomeworkActivityTest.signInToClass("15000000201", 2);
        Application app = RuntimeEnvironment.getApplication();
        HomeworkActivity.startWithSubject(app, 5002, 2);
        HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The book's item, 去完成 in its row, as the homework shows it.
        HomeworkActivityTest.tapToFinish(homework, "The Little Seed");
        Activity book = open(homework, ABCTimeBookInfoActivity.class);
        TextView title = book.findViewById(id(book, "tv_title"));
        OpServer.await("the homework's book", () -> "The Little Seed".contentEquals(title.getText()));
        Screens.tapText(book, "Download");
        TextView score = book.findViewById(id(book, "tv_quiz_score"));
        OpServer.await("the book's package", () -> "待完成".contentEquals(score.getText()));

        // The quiz answered with the first options (one right of two) and handed in for the homework.
        Screens.tapText(book, "测验");
        Activity quiz = open(book, ABCTimeQuizActivity.class);
        ViewGroup pager = quiz.findViewById(id(quiz, "vp_option"));
        OpServer.await("the questions", () -> questions(quiz, pager) == 2);
        for (int question = 0; question < 2; question++) {
            answerFirst(quiz, pager, question);
        }
        OpServer.await("the quiz handed in", () -> shadowOf(quiz).getNextStartedActivity() != null);
        OpServer.await("the book's homework score", () -> "50分".contentEquals(score.getText()));

        Screens.tapText(book, "测验");
        Intent[] report = new Intent[1];
        OpServer.await("the quiz's report", () -> (report[0] = shadowOf(book).getNextStartedActivity()) != null);
        Activity shown = Robolectric.buildActivity(ABCTimeQuizResultActivity.class, report[0]).setup().get();
        assertEquals("1/2", ((TextView) shown.findViewById(id(shown, "tv_result"))).getText().toString());
    }

    /** The level's offer (AbcBuyLevelDialog) that the screen shows, once its window is drawn with the words. */
    static View offer(FragmentActivity screen, String words) throws InterruptedException {
        Fragment[] shown = new Fragment[1];
        OpServer.await("the offer", () -> (shown[0] = screen.getSupportFragmentManager().findFragmentByTag(AbcBuyLevelDialog.class.getName())) != null);
        View offer = ((DialogFragment) shown[0]).getDialog().getWindow().getDecorView();
        OpServer.await("the offer drawn", () -> Screens.shown(offer, words) != null);
        return offer;
    }

    /** The questions' pages in the pager, the quiz laid out as drawn. */
    private static int questions(Activity quiz, ViewGroup pager) {
        Screens.layOut(quiz.getWindow().getDecorView());
        return pager.getChildCount();
    }

    /** Taps the question's first option, drawn within the window. */
    private static void answerFirst(Activity quiz, ViewGroup pager, int question) {
        Screens.drawn(quiz);
        RecyclerView options = pager.getChildAt(question).findViewById(id(quiz, "rv_option"));
        View option = options.findViewHolderForAdapterPosition(0).itemView;
        assertTrue("the option within the window", option.getGlobalVisibleRect(new Rect()));
        option.performClick();
        OpServer.pass(1200);
    }

    private static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
