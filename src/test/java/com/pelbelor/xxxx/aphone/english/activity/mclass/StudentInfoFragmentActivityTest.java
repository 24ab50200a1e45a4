/*
 * Drives the pupil's own page end to end under Robolectric. The first test starts a server,
 * registers the pupil, has a classmate earn coins and give gifts, and then signs in as the pupil.
 * It opens the home activity's me tab, clicks the head image and builds the activity that click
 * started. The gift cells are read through the adapter's list field by reflection. The PK summary
 * must sit in a list's header and come into the window as frames are drawn, and a pull answered
 * with null must end the refresh. The second test checks that a refused first load shows its error
 * and reloads once the server answers.
 */
package com.pelbelor.xxxx.aphone.english.activity.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.entity.mclass.MyGiftEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.StudentInfoRequest;
import com.pelbelor.xxxx.aphone.request.GiveGiftRequest;
import com.pelbelor.xxxx.aphone.request.SubmitRewardResultRequest;
import com.pelbelor.xxxx.aphone.util.AwardHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.server.ApiServer;

/**
 * The gifts that classmates gave the pupil are listed on the pupil's own page, one cell for each gift given; the PK
 * records' tab shows their summary at the head of their list, and a pull on the list refreshes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudentInfoFragmentActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so the next test's sign-in does not meet a
        // session left over from this one.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theGiftsGivenArePupilsOwn() throws Exception {
        // A classmate, whom three papers done with full marks earned 30 智慧币, gives the pupil two trophies and a rocket
        // (25), then the pupil signs in.
        ApiServer server = ApiServer.start();
        // register returns the new pupil's id, which each gift request below takes as the
        // receiver.
        long pupil = server.register("13500000106", "secret1", "小红");
        server.chooseBook("13500000106", 2, 3, 1);
        Pupil.signInAt("13500000105", 2, 3, 1);
        // The full-score paper rewards give the classmate the coins the gifts are paid from, so
        // they must be sent before any gift.
        for (int paper = 1; paper <= 3; paper++) {
            RequestSender.sendNow(SubmitRewardResultRequest.submitRewardResult(AwardHelper.AwardType.PAPER_TEST.typeId, paper, 10000, 2));
        }
        RequestSender.sendNow(GiveGiftRequest.giveGift(pupil, 1, 2, 1));
        RequestSender.sendNow(GiveGiftRequest.giveGift(pupil, 1, 2, 2));
        RequestSender.sendNow(GiveGiftRequest.giveGift(pupil, 1, 3, 1));
        // The classmate is signed out first, so the oauth login and the info request below run
        // under the pupil's account.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
        OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13500000106", "secret1", new Response<Boolean>(), false);
        // loginUser takes the entity returned by the info request, so the app's user is the one
        // the server holds.
        OwnApplicationLike.loginUser((UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData());

        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("img_head")) != null && home.findViewById(id("img_head")).isShown());
        home.findViewById(id("img_head")).performClick();
        // getNextStartedActivity takes the intent the click started, so the page is built with the
        // same extras the app gave it.
        StudentInfoFragmentActivity page = Robolectric.buildActivity(StudentInfoFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The adapter may exist before the gifts' answer arrives, so the wait needs a non-empty
        // item count and not just an adapter.
        OpServer.await("the gifts", () -> gifts(page) != null && gifts(page).getAdapter() != null && gifts(page).getAdapter().getItemCount() > 0);
        int trophies = 0;
        for (MyGiftEntity gift : list(gifts(page))) {
            trophies += "奖杯".equals(gift.name) ? 1 : 0;
        }
        assertEquals(3, trophies);
        // The count of cells comes from the adapter and the trophies from its list, so both views
        // of the data are checked.
        assertEquals(4, gifts(page).getAdapter().getItemCount());
        // Each word is searched in the whole window from the decor view, and none may be shown.
        for (String stray : new String[] {"加载中", "重试", "提示"}) {
            assertNull("the pupil's page shows no stray " + stray, Screens.shown(page.getWindow().getDecorView(), stray));
        }

        // The PK records' tab, from its words: its summary heads the records' list, within the window.
        View tab = Screens.await(page, "闯关和PK");
        // getGlobalVisibleRect is true only when some part of the tab lies within the window.
        assertTrue(tab.getGlobalVisibleRect(new Rect()));
        // The tab's view selects it on a click of its own (TabView.performClick), with no listener.
        ((View) tab.getParent()).performClick();
        View summary = Screens.await(page, "0胜 0负 0平");
        ViewParent head = summary.getParent();
        // Climbs until the next parent is a ListView or not a View, so if the loop ends at a
        // ListView, head is that list's direct child, its header.
        while (head.getParent() instanceof View && !(head.getParent() instanceof ListView)) {
            head = head.getParent();
        }
        assertTrue("the summary heads the records' list", head.getParent() instanceof ListView);
        // The pager slides to the tab's page as the screen draws its frames.
        View root = page.getWindow().getDecorView();
        // The bitmap is reused for every frame. Its size is the decor view's, which setup has
        // already laid out, so neither side is zero.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        OpServer.await("the summary within the window", () -> {
            // Each try passes 20, draws a frame and lays out again, until some part of the summary
            // lies within the window.
            OpServer.pass(20);
            root.draw(frame);
            Screens.layOut(root);
            return summary.getGlobalVisibleRect(new Rect());
        });

        // Pulled down, and answered with no list of records, the list ends its refresh instead of spinning on.
        OpServer noList = new OpServer().on("oral.spokenmanager.getuserorteslist", "null");
        try {
            // head's parent is the ListView, and the view above that is the one given the pull.
            View refresh = (View) head.getParent().getParent();
            // A down at y 10, moves to 40 and 440, and an up at 440, all at x 240 and time 0: a
            // 430-pixel downward drag.
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            float[] heights = {10, 40, 440, 440};
            for (int i = 0; i < actions.length; i++) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 240, heights[i], 0));
            }
            OpServer.awaitAnswers();
            // Exactly one records call must reach the server for the one pull.
            assertEquals(1, noList.calls("oral.spokenmanager.getuserorteslist").size());
            // With a null list the refreshing text must be gone rather than still shown.
            assertNull(Screens.shown(refresh, "正在刷新..."));
        } finally {
            noList.stop();
        }
    }

    @Test
    public void aRefusedPageShowsWhyAndLoadsAgain() throws Exception {
        Pupil.signInAt("13500000107", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("img_head")) != null && home.findViewById(id("img_head")).isShown());
        // The server refuses the pupil's page: its refusal shows, with 重新加载, which loads the page once the server answers.
        OpServer refusing = new OpServer();
        StudentInfoFragmentActivity page;
        try {
            home.findViewById(id("img_head")).performClick();
            page = Robolectric.buildActivity(StudentInfoFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            Screens.await(page, "no such operation");
        } finally {
            refusing.stop();
        }
        // After stop, the reload's call is answered and the page fills, which the PK tab's words
        // show.
        Screens.tapText(page, "重新加载");
        Screens.await(page, "闯关和PK");
        OpServer.awaitAnswers();
    }

    private static RecyclerView gifts(StudentInfoFragmentActivity page) {
        // Returns null until the page has inflated the list, which is why the test's wait checks
        // for null first.
        return page.findViewById(id("recyclerView"));
    }

    @SuppressWarnings("unchecked")
    private static List<MyGiftEntity> list(RecyclerView view) throws ReflectiveOperationException {
        Object adapter = view.getAdapter();
        for (Field field : adapter.getClass().getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return (List<MyGiftEntity>) field.get(adapter);
            }
        }
        throw new AssertionError("no gifts list");
    }

    private static int id(String name) {
        // Resolves an id by name in the app's package at run time; getIdentifier returns 0 when no
        // such id exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
