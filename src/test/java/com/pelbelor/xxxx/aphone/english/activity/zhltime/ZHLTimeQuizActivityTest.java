/*
 * Runs a book's quiz end to end: a pupil with a membership record opens the book's menu, downloads
 * and unpacks its package, opens the quiz, answers both questions by tapping option texts, and
 * then reads the score on the result screen. Each screen is built by hand from the intent the one
 * before it started, so the steps must run in this order. The asserted 1/2 is one right answer out
 * of the two questions.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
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
 * A ZHL Time book's quiz: from the book's menu, its package downloaded, each question answered with its first option
 * (right on the first question, wrong on the second), then the result the server answered to.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZHLTimeQuizActivityTest {

    @After
    public void tearDown() {
        // Undoes this test's sign-in.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aQuizAnsweredShowsItsResult() throws Exception {
        UserEntity pupil = Pupil.signInAt("13900000002", 2, 3, 1);
        // Gives the pupil an empty membership record, and loginUser stores the changed user so
        // that screens read it.
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        Application app = RuntimeEnvironment.getApplication();
        // The menu is started from the application, so its intent is taken from the application's
        // shadow and not from an activity's.
        ZHLBookMenuEnglishActivity.start(app, 52);
        Activity menu = Robolectric.buildActivity(ZHLBookMenuEnglishActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = menu.findViewById(R.id.tv_title);
        OpServer.await("the book", () -> "My Busy Day".contentEquals(title.getText()));
        Screens.await(menu, "下载").performClick();
        TextView progress = menu.findViewById(R.id.tv_book_loading);
        // The quiz reads the unpacked package, so the download has to finish before the quiz
        // opens.
        OpServer.await("the package unpacked", () -> "下载完成".contentEquals(progress.getText()));
        menu.findViewById(R.id.iv_quiz).performClick();
        Activity quiz = open(menu, ZHLTimeQuizActivity.class);

        ViewGroup pager = quiz.findViewById(R.id.vp_option);
        Screens.await(quiz, "at seven");
        // One pager child per question, so two children means both questions are loaded.
        OpServer.await("the questions", () -> pager.getChildCount() == 2);
        // Each question's first option, by its words, as the screen shows it; the pager then slides to the next.
        for (String option : new String[] {"at seven", "to the zoo"}) {
            Screens.tapText(quiz, option);
            // Gives the pager time to slide on before the next option is looked for on screen.
            OpServer.pass(1200);
            Screens.drawn(quiz);
        }
        Intent[] result = new Intent[1];
        // The quiz starts the result screen itself after the last answer, so the test polls for
        // that intent.
        OpServer.await("the result", () -> (result[0] = shadowOf(quiz).getNextStartedActivity()) != null);
        Activity done = Robolectric.buildActivity(ZHLTimeQuizResultActivity.class, result[0]).setup().get();
        assertEquals("1/2", ((TextView) done.findViewById(R.id.tv_result)).getText().toString());
    }


    /**
     * Takes the next started intent at once, without waiting, so the click must already have
     * started the screen; if nothing was started, the null intent throws before the class name is
     * compared.
     */
    private static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
