/*
 * Signs a pupil in, joins a class and opens the class main screen, whose tip leads to the roster.
 * Claiming 李华 there goes through a confirm dialog; the server's student info must then carry 李华 as
 * the real name, and the tip must hide. The roster's search field then filters the names.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.entity.mclass.RosterInfoEntity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivityTest;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.StudentInfoRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import zhl.common.request.RequestSender;

/**
 * The English class's main screen asks a pupil who hasn't claimed a name of the class roster to do
 * so; the name chosen in the roster becomes the pupil's real name on the server, and the tip goes; the roster's
 * search then keeps the names that hold the words searched.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindRealnameActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aClaimedRosterNameBecomesThePupilsRealName() throws Exception {
        Pupil.signInAt("13300000005", 2, 3, 1);
        Pupil.joinClass();
        Application app = RuntimeEnvironment.getApplication();
        ClassMainActivity.start(app);
        Activity main = Robolectric.buildActivity(ClassMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The tip view is kept from the start, so that its visibility can be checked after the
        // claim without looking it up again.
        View tip = main.findViewById(id(main, "tv_tip_msg"));
        Screens.tapText(main, "班级还有同学未被认领，点击前往认领。");
        Activity roster = Robolectric.buildActivity(BindRealnameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.await(roster, "李华");
        // The name's parent is its roster row, so the 认领 found next belongs to 李华 and not to
        // another row.
        View place = (View) Screens.shown(roster.getWindow().getDecorView(), "李华").getParent();
        View bind = Screens.shown(place, "认领");
        // A true visible rect means the button lies within the window, where a finger could reach
        // it.
        assertTrue("李华's 认领 within the window", bind.getGlobalVisibleRect(new Rect()));
        bind.performClick();
        // The claim asks to be confirmed in a dialog; tapping 确定 there sends it.
        MyClassActivityTest.tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The button's tag holds the row's RosterInfoEntity, and if_claim reaching 1 marks the
        // claim as done.
        OpServer.await("the claim", () -> ((RosterInfoEntity) bind.getTag()).if_claim == 1);

        // The student info is fetched straight from the server rather than read from the screen,
        // so the name checked is the one the server keeps.
        UserEntity kept = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        assertEquals("李华", kept.real_name);
        // Anything but VISIBLE counts, so both GONE and INVISIBLE pass.
        OpServer.await("the tip gone", () -> tip.getVisibility() != View.VISIBLE);

        // The roster's search, after the claim, keeps the names that hold the words.
        ((EditText) roster.findViewById(id(roster, "et_search_name"))).setText("刘");
        roster.findViewById(id(roster, "ib_search")).performClick();
        Screens.await(roster, "刘洋");
        // 张伟 does not contain 刘, so the search must have removed it from the list.
        assertNull(Screens.shown(roster.getWindow().getDecorView(), "张伟"));
    }

    /**
     * Resource id by name, 0 when the name is not known.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
