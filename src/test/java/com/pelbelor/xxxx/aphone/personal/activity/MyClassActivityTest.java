/*
 * Drives the class change through the real screens: from the me tab's class row to
 * MyClassActivity, then through the selector dialog and a child dialog that it opens, while
 * answers come from the test server. Each step waits for its text or dialog to appear instead of
 * assuming it is already there, because the lists and the join arrive asynchronously. The joined
 * class is checked twice: in the app's cached user info, and on a freshly built MyClassActivity.
 * The helpers find views by their shown text and click them as a finger would, so a view that is
 * hidden, off-window or unsized fails the test.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Changing class from the pupil's class screen: province, city, area, school and grade lead to the school's classes
 * of that grade; with its teacher's name the pupil is in the class, and the class screen shows it with its teachers,
 * each in its subject's row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyClassActivityTest {

    @After
    public void tearDown() throws Exception {
        // Answers still under way are awaited before signing out, so none of them lands after the
        // next test has signed in.
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aClassOfTheChosenSchoolAndGradeIsJoinedWithItsTeachersName() throws Exception {
        Pupil.signInAt("13500000009", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        // The row is checked for null before isShown because the me tab's views exist only once
        // the tab has been inflated.
        OpServer.await("the me tab", () -> home.findViewById(id("view_me_my_class")) != null && home.findViewById(id("view_me_my_class")).isShown());
        assertEquals("未加入", ((TextView) home.findViewById(id("tv_me_class"))).getText().toString());
        home.findViewById(id("view_me_my_class")).performClick();
        MyClassActivity myClass = Robolectric.buildActivity(MyClassActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.tapText(myClass, "更换班级");
        // The selector is found by polling the activity's fragment manager, because it is shown
        // asynchronously after the tap.
        DialogFragment selector = shown(myClass.getSupportFragmentManager());
        // Order matters: each level's list loads only after the level above it is picked, and
        // tapIn waits for each choice to show.
        for (String choice : new String[]{"浙江省", "杭州市", "西湖区", "杭州市西湖区第一小学", "三年级"}) {
            tapIn(root(selector), choice);
        }
        // The layout is redone on every poll; without it, rows that arrive from the server would
        // never be measured, so they would never count as shown.
        OpServer.await("the grade's classes", () -> {
            Screens.layOut(root(selector));
            return Screens.shown(root(selector), "三年级(2)班") != null;
        });
        // A class of another grade must stay out of the list, which proves that the grade choice
        // filters the classes.
        assertNull(Screens.shown(root(selector), "四年级(1)班"));
        tapIn(root(selector), "三年级(1)班");

        // The teacher's-name dialog belongs to the selector's child fragment manager, so searching
        // the activity's manager would miss it.
        DialogFragment teacher = shown(selector.getChildFragmentManager());
        ((EditText) root(teacher).findViewById(id("et_input"))).setText("徐杰");
        tapIn(root(teacher), "下一步");
        // Success is read from the cached user info, which the join updates, rather than from any
        // screen.
        OpServer.await("the new class", () -> "三年级(1)班".equals(OwnApplicationLike.getUserInfo().class_info.class_name));

        // Each subject's row names its teacher.
        MyClassActivity again = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        assertEquals("杭州市西湖区第一小学", text(again, "tv_school_name"));
        assertNotNull(inRow(again, "英语", "徐杰"));
        assertNotNull(inRow(again, "数学", "吴丽"));
    }

    /**
     * A class without teachers is joined on the confirmation alone, which names the class; the class screen then
     * offers, in each subject's row, 邀请老师, which shares that subject's invitation (no phone here has the client).
     */
    @Test
    public void aClassWithoutTeachersIsJoinedOnConfirmAndItsTeachersInvited() throws Exception {
        Pupil.signInAt("13500000031", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("view_me_my_class")) != null && home.findViewById(id("view_me_my_class")).isShown());
        home.findViewById(id("view_me_my_class")).performClick();
        MyClassActivity myClass = Robolectric.buildActivity(MyClassActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.tapText(myClass, "更换班级");
        DialogFragment selector = shown(myClass.getSupportFragmentManager());
        for (String choice : new String[]{"江苏省", "南京市", "玄武区", "南京市玄武区实验小学", "三年级", "三年级(2)班"}) {
            tapIn(root(selector), choice);
        }
        // Here the confirmation appears right after the class pick, because this class has no
        // teachers whose name could be asked.
        View confirm = shown(selector.getChildFragmentManager()).getView();
        assertEquals("你将申请加入 三年级(2)班", ((TextView) confirm.findViewById(id("tv_target_calss"))).getText().toString());
        assertNull(Screens.shown(confirm, "标题"));
        assertNull(Screens.shown(confirm, "总结"));
        Screens.shown(confirm, "提交").performClick();
        OpServer.await("the new class", () -> "三年级(2)班".equals(OwnApplicationLike.getUserInfo().class_info.class_name));

        MyClassActivity again = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        // The subjects' rows stand together, the 数学 row right under the 英语 row.
        assertEquals(((View) inRow(again, "英语", "英语").getParent()).getBottom(), ((View) inRow(again, "数学", "数学").getParent()).getTop());
        // These two arrays are parallel: index i pairs a row label with the subject that its
        // invitation should record.
        String[] subjects = {"语文", "英语", "数学"};
        SubjectEnum[] ids = {SubjectEnum.CHINESE, SubjectEnum.ENGLISH, SubjectEnum.MATH};
        for (int i = 0; i < subjects.length; i++) {
            View invite = inRow(again, subjects[i], "邀请老师");
            assertNotNull(subjects[i] + "'s 邀请老师", invite);
            // The subject's name, its teacher (none yet) and 邀请老师 stand apart.
            View teacher = inRow(again, subjects[i], "暂未加入");
            // The three parts are kept apart: the label's right edge must come before the teacher
            // text's left edge, and that left edge plus the width of 暂未加入 must come before 邀请老师's
            // left edge.
            assertTrue(subjects[i] + "'s row spaced", Screens.shown(again.getWindow().getDecorView(), subjects[i]).getRight() < teacher.getLeft()
                    && teacher.getLeft() + ((TextView) teacher).getPaint().measureText("暂未加入") < invite.getLeft());
            assertTrue(invite.getGlobalVisibleRect(new Rect()));
            // Resetting the toasts makes the awaited toast belong to this click, not to the
            // previous subject's.
            ShadowToast.reset();
            invite.performClick();
            OpServer.await("the invitation", () -> "未安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
            // The activity's subjectId field must hold the subject whose row was tapped, so each
            // row invites for its own subject.
            assertEquals(ids[i].getSubjectId(), (int) ReflectionHelpers.<Integer>getField(again, "subjectId"));
        }
    }

    /**
     * Taps what shows the text under a window's root (a dialog's or a popup's), laid out at the host's screen, as a
     * finger does: shown, sized and within the window; in a ListView, its row.
     */
    public static void tapIn(View root, String text) throws InterruptedException {
        // A lambda can capture only effectively final locals, so the found view is handed out
        // through a one-slot array.
        View[] found = new View[1];
        OpServer.await("\"" + text + "\"", () -> {
            OpServer.pass(20);
            Screens.layOut(root);
            return (found[0] = Screens.shown(root, text)) != null;
        });
        View view = found[0];
        // Scrolling any scrollable parents brings the view into the window before the visibility
        // check.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Screens.layOut(root);
        assertTrue("\"" + text + "\" within the window", view.getGlobalVisibleRect(new Rect()));
        // The loop climbs from the text to the first ancestor with a click listener. A row inside
        // an AdapterView gets its clicks from the list's item listener, so that case sends
        // performItemClick with the row's position and id instead.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** What shows the text in the row that the label heads, as drawn; null if the row shows none. */
    private static View inRow(MyClassActivity screen, String label, String text) {
        Screens.layOut(screen.getWindow().getDecorView());
        // The text is searched only under the label's parent, so a same-named text in another row
        // cannot match; when the label is absent, the result is null.
        View heading = Screens.shown(screen.getWindow().getDecorView(), label);
        return heading == null ? null : Screens.shown((View) heading.getParent(), text);
    }

    private static View root(DialogFragment dialog) {
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment shown(FragmentManager manager) throws InterruptedException {
        DialogFragment[] shown = new DialogFragment[1];
        OpServer.await("the dialog", () -> {
            for (Fragment fragment : manager.getFragments()) {
                // Every fragment is scanned, so if several dialogs have views, the last one in the
                // manager's list wins.
                shown[0] = fragment instanceof DialogFragment && fragment.getView() != null ? (DialogFragment) fragment : shown[0];
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static String text(MyClassActivity screen, String view) {
        return ((TextView) screen.findViewById(id(view))).getText().toString();
    }

    private static int id(String name) {
        // getIdentifier looks the id up by name at run time and returns 0 when no id of that name
        // exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
