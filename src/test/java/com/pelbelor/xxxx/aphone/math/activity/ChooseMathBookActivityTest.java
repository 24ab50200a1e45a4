package com.pelbelor.xxxx.aphone.math.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

/**
 * Choosing the maths textbook: the pupil's book is shown chosen among the server's editions (only
 * the grades on offer), another edition and grade are picked, and the choice is kept as the
 * signed-in pupil's maths book.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChooseMathBookActivityTest {

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        UserEntity pupil = new UserEntity();
        pupil.user_id = 1000;
        pupil.class_info = new UserEntity.ClassInfo();
        pupil.memberInfo = new UserMemberEntity();
        pupil.books = new ArrayList<>();
        NewUserBookInfoEntity chinese = new NewUserBookInfoEntity();
        chinese.subject_id = 3;
        chinese.edition_id = 8;
        chinese.grade_id = 2;
        pupil.books.add(chinese);
        NewUserBookInfoEntity math = new NewUserBookInfoEntity();
        math.subject_id = 1;
        math.edition_id = 1;
        math.grade_id = 3;
        math.volume = 1;
        pupil.books.add(math);
        OwnApplicationLike.loginUser(pupil);
        server = new OpServer()
                .on("resource.book.getbookgradevolumeconfigv4", "[{\"edition_id\":1,\"edition_name\":\"人教版\",\"book_type\":1,"
                        + "\"grade_list\":[{\"grade_id\":3,\"volume\":1,\"status\":1},{\"grade_id\":3,\"volume\":2,\"status\":0}]},"
                        + "{\"edition_id\":2,\"edition_name\":\"北师大版\",\"book_type\":2,"
                        + "\"grade_list\":[{\"grade_id\":4,\"volume\":1,\"status\":1},{\"grade_id\":4,\"volume\":2,\"status\":1}]}]")
                .on("information.userinfo.setusebookv3", "{}")
                .on("information.userinfo.setusebookv4", "{}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenBookBecomesThePupilsMathsBook() throws Exception {
        ChooseMathBookActivity screen = Robolectric.buildActivity(ChooseMathBookActivity.class).setup().get();
        ViewGroup editions = screen.findViewById(id(screen, "fl_exercise"));
        GridView grades = screen.findViewById(id(screen, "gv_grade"));
        OpServer.await("the editions", () -> editions.getChildCount() == 2);

        // The pupil's edition is chosen, with only the grades on offer.
        assertTrue(editions.getChildAt(0).isSelected());
        assertEquals(1, grades.getAdapter().getCount());

        click(editions, "北师大版");
        assertTrue(editions.getChildAt(1).isSelected());
        assertEquals(2, grades.getAdapter().getCount());
        View secondTerm = grades.getAdapter().getView(1, null, grades);
        secondTerm.findViewById(id(screen, "view_parent")).performClick();
        screen.findViewById(id(screen, "btn_confirm")).performClick();

        OpServer.await("the choice to be kept", screen::isFinishing);
        JsonObject sent = server.calls(OwnApplicationLike.isHYW() ? "information.userinfo.setusebookv4" : "information.userinfo.setusebookv3").get(0);
        assertEquals(2, sent.get("edition_id").getAsInt());
        NewUserBookInfoEntity math = OwnApplicationLike.getUserInfo().books.get(1);
        assertEquals(2, math.edition_id);
        assertEquals("北师大版", math.edition_name);
        assertEquals(4, math.grade_id);
        assertEquals(2, math.volume);
        assertEquals(2, math.book_type);
        // The other subjects' books stay.
        assertEquals(8, OwnApplicationLike.getUserInfo().books.get(0).edition_id);
    }

    private static int id(ChooseMathBookActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    private static void click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
