package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
 * of that grade; with its teacher's name the pupil is in the class, and the class screen shows it with its teachers.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyClassActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aClassOfTheChosenSchoolAndGradeIsJoinedWithItsTeachersName() throws Exception {
        Pupil.signInAt("13500000009", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("view_me_my_class")) != null && home.findViewById(id("view_me_my_class")).isShown());
        assertEquals("未加入", ((TextView) home.findViewById(id("tv_me_class"))).getText().toString());
        home.findViewById(id("view_me_my_class")).performClick();
        MyClassActivity myClass = Robolectric.buildActivity(MyClassActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        myClass.findViewById(id("btn_change_class")).performClick();
        DialogFragment selector = shown(myClass.getSupportFragmentManager());
        for (String choice : new String[]{"浙江省", "杭州市", "西湖区", "杭州市西湖区第一小学", "三年级"}) {
            choose(selector, choice);
        }
        OpServer.await("the grade's classes", () -> row(selector, "三年级(2)班") != null);
        assertNull(row(selector, "四年级(1)班"));
        choose(selector, "三年级(1)班");

        View teacher = shown(selector.getChildFragmentManager()).getView();
        ((EditText) teacher.findViewById(id("et_input"))).setText("徐杰");
        teacher.findViewById(id("tv_submit")).performClick();
        OpServer.await("the new class", () -> "三年级(1)班".equals(OwnApplicationLike.getUserInfo().class_info.class_name));

        MyClassActivity again = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        assertEquals("杭州市西湖区第一小学", text(again, "tv_school_name"));
        assertEquals("徐杰", text(again, "tv_english_teacher_name"));
        assertEquals("吴丽", text(again, "tv_math_teacher_name"));
    }

    /**
     * A class without teachers is joined on the confirmation alone, which names the class; the class screen then
     * offers, by each subject, 邀请老师, which shares that subject's invitation (no phone here has the client).
     */
    @Test
    public void aClassWithoutTeachersIsJoinedOnConfirmAndItsTeachersInvited() throws Exception {
        Pupil.signInAt("13500000031", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("view_me_my_class")) != null && home.findViewById(id("view_me_my_class")).isShown());
        home.findViewById(id("view_me_my_class")).performClick();
        MyClassActivity myClass = Robolectric.buildActivity(MyClassActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        myClass.findViewById(id("btn_change_class")).performClick();
        DialogFragment selector = shown(myClass.getSupportFragmentManager());
        for (String choice : new String[]{"江苏省", "南京市", "玄武区", "南京市玄武区实验小学", "三年级", "三年级(2)班"}) {
            choose(selector, choice);
        }
        View confirm = shown(selector.getChildFragmentManager()).getView();
        assertEquals("你将申请加入 三年级(2)班", ((TextView) confirm.findViewById(id("tv_target_calss"))).getText().toString());
        assertNull(Screens.shown(confirm, "标题"));
        assertNull(Screens.shown(confirm, "总结"));
        Screens.shown(confirm, "提交").performClick();
        OpServer.await("the new class", () -> "三年级(2)班".equals(OwnApplicationLike.getUserInfo().class_info.class_name));

        MyClassActivity again = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        String[] invites = {"tv_chinese_invite", "tv_english_invite", "tv_math_invite"};
        SubjectEnum[] subjects = {SubjectEnum.CHINESE, SubjectEnum.ENGLISH, SubjectEnum.MATH};
        for (int i = 0; i < invites.length; i++) {
            TextView invite = again.findViewById(id(invites[i]));
            assertTrue(invite.isShown());
            assertEquals("邀请老师", invite.getText().toString());
            ShadowToast.reset();
            invite.performClick();
            OpServer.await("the invitation", () -> "未安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(subjects[i].getSubjectId(), (int) ReflectionHelpers.<Integer>getField(again, "subjectId"));
        }
    }

    private static DialogFragment shown(FragmentManager manager) throws InterruptedException {
        DialogFragment[] shown = new DialogFragment[1];
        OpServer.await("the dialog", () -> {
            for (Fragment fragment : manager.getFragments()) {
                shown[0] = fragment instanceof DialogFragment && fragment.getView() != null ? (DialogFragment) fragment : shown[0];
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static void choose(DialogFragment selector, String text) throws InterruptedException {
        OpServer.await(text, () -> row(selector, text) != null);
        row(selector, text).performClick();
    }

    private static View row(DialogFragment selector, String text) {
        RecyclerView rows = selector.getView().findViewById(id("recyclerView"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String text(MyClassActivity screen, String view) {
        return ((TextView) screen.findViewById(id(view))).getText().toString();
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
