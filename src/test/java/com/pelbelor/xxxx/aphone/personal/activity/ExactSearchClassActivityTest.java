package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.request.UnreadMessageCountRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import zhl.common.request.RequestSender;

/**
 * Joining a class found by its number, from the pupil's class screen: a number that no class has finds nothing; the
 * class is found, the application sent (申请加入), the stand-in's teacher takes the pupil in at once and says so in a
 * message, and the class screen shows the class, its school and teachers.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExactSearchClassActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void applyingToAClassFoundByNumberPutsThePupilInIt() throws Exception {
        Pupil.signInAt("13500000001", 2, 3, 1);
        // The pupil's class screen, which the me tab's class row opens.
        MyClassActivity myClass = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        assertEquals(View.INVISIBLE, myClass.findViewById(id(myClass, "iv_invite_student")).getVisibility());

        // A number that no class has finds nothing; the class's own number finds it.
        Screens.tapText(myClass, "搜索班级");
        View search = dialog(myClass);
        ((EditText) search.findViewById(id(myClass, "et_search"))).setText("20019999");
        MyClassActivityTest.tapIn(search, "搜索");
        OpServer.await("nothing found", () -> "没有结果".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(myClass).getNextStartedActivity());
        Screens.tapText(myClass, "搜索班级");
        search = dialog(myClass);
        ((EditText) search.findViewById(id(myClass, "et_search"))).setText("20010132");
        MyClassActivityTest.tapIn(search, "搜索");
        Intent[] found = new Intent[1];
        OpServer.await("the class found", () -> (found[0] = shadowOf(myClass).getNextStartedActivity()) != null);
        ExactSearchClassActivity screen = Robolectric.buildActivity(ExactSearchClassActivity.class, found[0]).setup().get();
        ListView list = screen.findViewById(id(screen, "lv_class"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("学校：南京市玄武区实验小学", text(row, screen, "tv_school_name"));

        Screens.tapText(screen, "加入");
        View confirm = dialog(screen);
        assertEquals("我是小明，我申请加入三年级(2)班。", text(confirm, screen, "et_msg"));
        MyClassActivityTest.tapIn(confirm, "申请加入");
        OpServer.await("the new class", screen::isFinishing);

        MyClassActivity again = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        assertEquals("三年级(2)班", text(again.getWindow().getDecorView(), again, "tv_class_name"));
        assertEquals("20010132", text(again.getWindow().getDecorView(), again, "tv_class_number"));
        assertEquals("南京市玄武区实验小学", text(again.getWindow().getDecorView(), again, "tv_school_name"));
        // The class has no teacher of English yet.
        assertEquals("暂未加入", text(again.getWindow().getDecorView(), again, "tv_english_teacher_name"));
        // The teacher's answer comes as a class message, a fourth system message.
        assertEquals(4, ((MessageEn.MsgReadInfo) RequestSender.sendNow(UnreadMessageCountRequest.getUnreadMessageCount()).getData()).unread_count_1);
        // Its own class can't be joined again.
        ExactSearchClassActivity own = Robolectric.buildActivity(ExactSearchClassActivity.class, found[0]).setup().get();
        ListView ownList = own.findViewById(id(own, "lv_class"));
        assertFalse(ownList.getAdapter().getView(0, null, ownList).findViewById(id(own, "btn_join")).isEnabled());
    }

    /** The content of the dialog the activity shows last, once it is shown. */
    static View dialog(FragmentActivity activity) throws InterruptedException {
        DialogFragment[] shown = new DialogFragment[1];
        OpServer.await("the dialog", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                shown[0] = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        ? (DialogFragment) fragment : shown[0];
            }
            return shown[0] != null;
        });
        assertNotNull(shown[0]);
        return shown[0].getDialog().getWindow().getDecorView();
    }

    static String text(View root, Activity activity, String name) {
        return ((TextView) root.findViewById(id(activity, name))).getText().toString();
    }

    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
