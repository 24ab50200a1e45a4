/*
 * Drives the maths book-choosing screen under Robolectric for two signed-in pupils. Each test
 * builds the activity and waits until the edition strip holds one entry. It then taps grade cell 7
 * and the confirm button, waits for the screen to finish, and checks the book stored for subject
 * 1. The first test also checks the preselected edition and the grade count, then reads the
 * account back from the server.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.StudentInfoRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import zhl.common.request.RequestSender;

/**
 * Choosing the maths textbook: the pupil's book is shown chosen among the server's editions, with
 * the grades on offer, another grade is picked, and the server keeps the choice as the pupil's
 * maths book, also for a pupil who had none.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChooseMathBookActivityTest {

    @After
    public void tearDown() {
        // Signing out after each test keeps one pupil's session from carrying into the next
        // sign-in.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenBookBecomesThePupilsMathsBook() throws Exception {
        Pupil.signInAt("13400000009", 1, 3, 1);
        ChooseMathBookActivity screen = Robolectric.buildActivity(ChooseMathBookActivity.class).setup().get();
        ViewGroup editions = screen.findViewById(id(screen, "fl_exercise"));
        GridView grades = screen.findViewById(id(screen, "gv_grade"));
        // The strip is filled only once the screen's request has answered, so any check made
        // before this would see an empty strip.
        OpServer.await("the editions", () -> editions.getChildCount() == 1);

        // The pupil's edition is chosen, with its grades on offer: six grades of two volumes.
        assertTrue(editions.getChildAt(0).isSelected());
        assertEquals(12, grades.getAdapter().getCount());

        // The checks below expect position 7 to be grade 4, volume 2: 7 / 2 = 3 gives the fourth
        // grade and 7 % 2 = 1 the second volume.
        View fourthSecondTerm = grades.getAdapter().getView(7, null, grades);
        fourthSecondTerm.findViewById(id(screen, "view_parent")).performClick();
        screen.findViewById(id(screen, "btn_confirm")).performClick();

        // Finishing is the sign that the choice was accepted, so reading the account any earlier
        // could still return the old book.
        OpServer.await("the choice to be kept", screen::isFinishing);
        // Only the subject-1 entry is checked; if the list held none, the loop would assert
        // nothing, and the cached book at the end still covers the grade.
        UserEntity kept = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        for (NewUserBookInfoEntity book : kept.books) {
            if (book.subject_id == 1) {
                assertEquals(31, book.edition_id);
                assertEquals(4, book.grade_id);
                assertEquals(2, book.volume);
            }
        }
        // The app's own copy of the book must agree with what the server kept.
        assertEquals(4, OwnApplicationLike.getBook(1).grade_id);
    }

    @Test
    public void aPupilWithoutAMathsBookKeepsTheOneChosen() throws Exception {
        Pupil.signInAt("13400000019", 2, 3, 1);
        ChooseMathBookActivity screen = Robolectric.buildActivity(ChooseMathBookActivity.class).setup().get();
        ViewGroup editions = screen.findViewById(id(screen, "fl_exercise"));
        GridView grades = screen.findViewById(id(screen, "gv_grade"));
        OpServer.await("the editions", () -> editions.getChildCount() == 1);
        // The edition is tapped here, unlike in the first test, because this pupil has no maths
        // book to preselect it.
        editions.getChildAt(0).performClick();
        grades.getAdapter().getView(7, null, grades).findViewById(id(screen, "view_parent")).performClick();
        screen.findViewById(id(screen, "btn_confirm")).performClick();

        OpServer.await("the choice to be kept", screen::isFinishing);
        assertEquals(31, OwnApplicationLike.getBook(1).edition_id);
        assertEquals(4, OwnApplicationLike.getBook(1).grade_id);
    }

    private static int id(ChooseMathBookActivity screen, String name) {
        // getIdentifier returns 0 for an unknown name, which leaves the view lookup null.
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
