package com.pelbelor.xxxx.aphone.qiaokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.summer.entity.QuickMultipleEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import zhl.common.base.BaseActivity;

/**
 * The classmates' circle: the classmates' dynamics with their praise, a praise kept for the pupil,
 * the PK entries with the classmates who entered them, the look's sex once chosen, and today signed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TongXueQuanFragmentTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void praiseAnEntryAndTheChosenSexAreKeptForTheNextVisit() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000003", 2, 3, 1);
        FragmentActivity circle = open();
        BaseQuickAdapter<?, ?> dynamics = (BaseQuickAdapter<?, ?>) ((RecyclerView) circle.findViewById(id(circle, "rv_class_mate"))).getAdapter();
        OpServer.await("the dynamics", () -> dynamics.getData().size() > 0);
        assertEquals(3, dynamics.getData().size());
        QuickMultipleEntity.StudyDynamicEntity first = ((QuickMultipleEntity) dynamics.getData().get(0)).studyDynamicEntity;
        assertEquals("李华", first.nick_name);
        assertEquals(3, first.praise);
        OpServer.await("the PK counts", () -> "5人".equals(text(circle, "tv_poem_pk_count")));

        // The circle scrolls: its look, entries and sign-in over the classmates' dynamics.
        RecyclerView list = circle.findViewById(id(circle, "rv_class_mate"));
        Screens.await(circle, "李华");
        assertNotNull("the second entry shown below the first", list.findViewHolderForAdapterPosition(1));
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(id(circle, "iv_heart")));
        assertEquals("4", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id(circle, "tv_good"))).getText().toString());
        tap(circle.findViewById(id(circle, "rl_poem_pk")));
        OpServer.await("the PK's page", () -> shadowOf(circle).getNextStartedActivity() != null);
        // 王强's dynamic: its picture with its labels (单词PK, his rank 青铜) opens the word PK's page.
        Screens.tapText(circle, "青铜");
        Intent[] wordPk = {null};
        OpServer.await("the word PK's page", () -> (wordPk[0] = shadowOf(circle).getNextStartedActivity()) != null);
        assertTrue(wordPk[0].getStringExtra("URL").contains("topic_type=1"));
        Screens.tapText(circle, "选择性别");
        OpServer.pass(100);
        labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女孩").performClick();
        OpServer.await("the look", () -> circle.findViewById(id(circle, "ll_sex_hint")).getVisibility() == View.GONE);
        OpServer.await("the week's sign-ins", () -> "签到".equals(text(circle, "tv_sign")));
        Screens.tapText(circle, "签到");
        OpServer.pass(1000);

        // The next visit: the praise, the PK entered and the sex are the server's.
        FragmentActivity again = open();
        BaseQuickAdapter<?, ?> reloaded = (BaseQuickAdapter<?, ?>) ((RecyclerView) again.findViewById(id(again, "rv_class_mate"))).getAdapter();
        OpServer.await("the dynamics again", () -> reloaded.getData().size() > 0);
        first = ((QuickMultipleEntity) reloaded.getData().get(0)).studyDynamicEntity;
        assertEquals(4, first.praise);
        assertEquals(1, first.is_praise);
        OpServer.await("the PK counts again", () -> "6人".equals(text(again, "tv_poem_pk_count")));
        OpServer.await("today signed", () -> "已签到".equals(text(again, "tv_sign")));
        // The chosen sex's look is drawn in place of the hint to choose one.
        OpServer.await("the look again", () -> again.findViewById(id(again, "ll_sex_hint")) == null
                && ((ViewGroup) again.findViewById(id(again, "fl_visualize"))).getChildCount() > 0);
    }

    @Test
    public void theMouthPkWithNoRedirectOpensItsTopicPage() throws Exception {
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000013", 2, 3, 1);
        // A pupil in a class is shown the mouth PK.
        Pupil.joinClass();
        FragmentActivity circle = open();
        OpServer.await("the PK counts", () -> "8人".equals(text(circle, "tv_mouth_pk_count")));
        tap(circle.findViewById(id(circle, "rl_mouth_pk")));
        Intent[] page = {null};
        OpServer.await("the mouth PK's page", () -> (page[0] = shadowOf(circle).getNextStartedActivity()) != null);
        assertTrue(page[0].getStringExtra("URL").endsWith("/app/views/pk/topic.html?topic_type=2&subject_id=1"));
    }

    /** The circle in a screen of its own: no screen of the program holds it. */
    private static FragmentActivity open() {
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TongXueQuanFragment()).commitNow();
        return host;
    }

    /** Taps the view as a finger does: shown, with a size, scrolled into the window. */
    private static void tap(View view) {
        assertTrue("shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        Screens.intoWindow(view, "the view");
        view.performClick();
    }

    /** The view inside that shows the label. */
    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = labelled(((ViewGroup) view).getChildAt(i), label);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static String text(FragmentActivity activity, String view) {
        return ((TextView) activity.findViewById(id(activity, view))).getText().toString();
    }

    private static int id(FragmentActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
