package com.pelbelor.xxxx.aphone.english.activity.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentMessageEntity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.StudentRankEntity;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.StudentGiftMessageFragment;
import com.pelbelor.xxxx.aphone.english.fragment.mclass.StudentMessageFragment;
import com.pelbelor.xxxx.aphone.ui.GiftView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The English class: its billboard ranks the classmates; the pupil asks one of them for a gift; the class messages
 * open (the class's notices, the gifts asked for and given, where a classmate's ask is given), and from them the
 * students' list, where a classmate's info opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ClassMainActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theBillboardGiftsMessagesAndClassmates() throws Exception {
        Pupil.signInAt("13300000102", 2, 3, 1);
        Pupil.joinClass();
        Application app = RuntimeEnvironment.getApplication();
        ClassMainActivity.start(app);
        Activity main = Robolectric.buildActivity(ClassMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View[] ask = new View[1];
        OpServer.await("the billboard", () -> (ask[0] = tagged(laidOut(main.getWindow().getDecorView()), "iv_billboard_ask_gift", "小红")) != null);

        ask[0].performClick();
        OpServer.await("the gift dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = gifts.findViewById(id(main, "vp_gift"));
        OpServer.await("the gifts", () -> pager.getAdapter() != null && ((ViewGroup) laidOut(pager)).getChildCount() > 0);
        GiftView<?> shop = (GiftView<?>) first(pager, GiftView.class);
        shop.performItemClick(null, 0, 0);
        gifts.findViewById(id(main, "bt_gift")).performClick();
        OpServer.await("the gift asked", () -> !gifts.isShowing());

        main.findViewById(id(main, "tv_dynamic")).performClick();
        Activity messages = open(main, ClassMessageActivity.class);
        // The class messages (the teacher's notices, newest first); the gift messages: the gift just asked for, then
        // the classmates' asks, one of which the pupil gives, and the list shows it given.
        ListView[] lists = new ListView[2];
        OpServer.await("the messages", () -> (lists[0] = messageList(messages, StudentMessageFragment.class)) != null
                && (lists[1] = messageList(messages, StudentGiftMessageFragment.class)) != null
                && lists[0].getAdapter().getCount() >= 2 && lists[1].getAdapter().getCount() == 3);
        assertEquals("本周的单词听写周五进行，请提前复习", ((StudentMessageEntity) lists[0].getAdapter().getItem(0)).message_content);
        assertEquals("你向小红要1个小红花", ((StudentMessageEntity) lists[1].getAdapter().getItem(0)).message_content);
        lists[1].performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OpServer.await("the ask answered", () -> lists[1].getAdapter().getCount() == 3
                && ((StudentMessageEntity) lists[1].getAdapter().getItem(1)).do_with_status == 1);
        View given = lists[1].getAdapter().getView(1, null, lists[1]);
        assertEquals("已送出", ((TextView) ((ViewGroup) given).getChildAt(2)).getText().toString());

        messages.findViewById(id(main, "iv_class")).performClick();
        Activity students = open(messages, StudentsActivity.class);
        ListView list = (ListView) first(students.getWindow().getDecorView(), ListView.class);
        OpServer.await("the students", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The teacher first, then the classmates.
        list.performItemClick(null, 1, 1);
        Activity info = open(students, StudentInfoFragmentActivity.class);
        TextView name = info.findViewById(id(main, "tv_name"));
        OpServer.await("the classmate's info", () -> name.getText().length() > 0);
        assertEquals("小红", name.getText().toString());
    }

    private static Activity open(Activity from, Class<? extends Activity> screen) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView messageList(Activity messages, Class<?> page) {
        for (Fragment each : ((FragmentActivity) messages).getSupportFragmentManager().getFragments()) {
            if (each != null && each.getClass() == page && each.getView() != null) {
                return (ListView) first(each.getView(), ListView.class);
            }
        }
        return null;
    }

    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view of that id whose tag is the named classmate's rank. */
    private static View tagged(View view, String id, String name) {
        if (view.getTag() instanceof StudentRankEntity && view.getId() == id((Activity) view.getContext(), id)
                && name.equals(((StudentRankEntity) view.getTag()).user_name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tagged(((ViewGroup) view).getChildAt(i), id, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
