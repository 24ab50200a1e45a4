package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateDetailEntity;
import com.pelbelor.xxxx.aphone.math.entity.MouthCalculateSubmitEntity;
import com.pelbelor.xxxx.aphone.personal.entity.ClassmateRankEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.fragment.MessagePKFragment;
import com.pelbelor.xxxx.aphone.personal.fragment.MessageSysFragment;
import com.pelbelor.xxxx.aphone.request.ApplyJoinClassRequest;
import com.pelbelor.xxxx.aphone.request.StudentInfoRequest;
import com.pelbelor.xxxx.aphone.request.UnreadMessageCountRequest;
import com.pelbelor.xxxx.aphone.util.AwardHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The pupil's messages: the system messages are listed newest first; one opened is shown and marked read, which the
 * server's unread count keeps; the PK messages are read as their list shows them, and one opens the class's ranks,
 * the week's study time in minutes first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageMainNewActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anOpenedMessageIsShownAndCountedRead() throws Exception {
        Pupil.signInAt("13500000007", 2, 3, 1);
        assertEquals(3, unread().unread_count_1);
        assertEquals(2, unread().unread_count_5);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("btn_me_msg")) != null && home.findViewById(id("btn_me_msg")).isShown());
        home.findViewById(id("btn_me_msg")).performClick();
        MessageMainNewActivity messages = Robolectric.buildActivity(MessageMainNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = null;
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            list = fragment instanceof MessageSysFragment ? fragment.getView().findViewById(id("pullable_list_view")) : list;
        }
        ListView sys = list;
        OpServer.await("the system messages", () -> sys.getAdapter().getCount() - sys.getFooterViewsCount() == 3);
        assertEquals("欢迎使用", ((TextView) sys.getAdapter().getView(0, null, sys).findViewById(id("txt_msg_title"))).getText().toString());
        assertEquals("教材更新", ((TextView) sys.getAdapter().getView(2, null, sys).findViewById(id("txt_msg_title"))).getText().toString());

        sys.getAdapter().getView(1, null, sys).performClick();
        Intent opened = shadowOf(messages).getNextStartedActivity();
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, opened).setup().get();
        assertEquals("每天签到领取智慧币，连续签到奖励更多。", ((TextView) detail.findViewById(id("message"))).getText().toString());
        OpServer.await("the read mark", () -> unread().unread_count_1 == 2);
        assertEquals(2, unread().unread_count_1);
    }

    @Test
    public void pkMessagesAreReadAsListedAndOpenTheClassRanks() throws Exception {
        Pupil.signInAt("13500000102", 2, 3, 1);
        RequestSender.sendNow(ApplyJoinClassRequest.applyJoinClass(10131, ""));
        OwnApplicationLike.getUserInfo().class_info = ((UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData()).class_info;
        assertEquals(2, unread().unread_count_5);
        // A round of mental arithmetic of two and a half minutes, sent as its practice screen sends it.
        MouthCalculateSubmitEntity round = new MouthCalculateSubmitEntity();
        round.record_id = ((MouthCalculateDetailEntity) RequestSender.sendNow(RequestFactory.create(656, 11, 1)).getData()).record_id;
        round.cost_time = 150;
        RequestSender.sendNow(RequestFactory.create(657, round));
        // The sign-in's reward of 5 coins, as the sign-in calendar takes it.
        RequestSender.sendNow(RequestFactory.create(120, AwardHelper.AwardType.SIGN_IN.typeId, 0, 0));
        MessageMainNewActivity messages = Robolectric.buildActivity(MessageMainNewActivity.class).setup().get();
        find(messages.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1, false);
        ListView list = null;
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            list = list == null && fragment instanceof MessagePKFragment ? fragment.getView().findViewById(id("pullable_list_view")) : list;
        }
        ListView pk = list;
        OpServer.await("the PK messages", () -> pk.getAdapter().getCount() - pk.getFooterViewsCount() - pk.getHeaderViewsCount() == 2);
        View newest = pk.getAdapter().getView(pk.getHeaderViewsCount(), null, pk);
        assertEquals("同学向你发起了口语PK，快去应战吧！", ((TextView) newest.findViewById(id("tv_content"))).getText().toString());
        assertEquals(0, unread().unread_count_5);
        // The system messages and the class's acceptance stay unread until each is opened.
        assertEquals(4, unread().unread_count_1);

        // A PK message opens the class's week ranks, the pupil's own gold among the classmates'.
        newest.performClick();
        RankListActivity ranks = Robolectric.buildActivity(RankListActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        RecyclerView board = find(ranks.getWindow().getDecorView(), RecyclerView.class);
        OpServer.await("the ranks", () -> board.getAdapter() != null && board.getAdapter().getItemCount() == 4);
        assertEquals("小红", ((BaseQuickAdapter<ClassmateRankEntity, ?>) board.getAdapter()).getData().get(0).user_name);
        assertEquals(OwnApplicationLike.getUserInfo().user_id, ((BaseQuickAdapter<ClassmateRankEntity, ?>) board.getAdapter()).getData().get(2).uid);
        assertEquals("本周学习时长2分钟，排名第3，再接再厉呦～",
                ((TextView) ((BaseQuickAdapter<?, ?>) board.getAdapter()).getHeaderLayout().findViewById(id("tv_empty_summary"))).getText().toString());
        // The 勤奋 tab, checked at the start, shows the study time's page (the first).
        OpServer.pass(100);
        RadioGroup tabs = ranks.findViewById(id("rg_tablayout"));
        assertEquals("勤奋", ((RadioButton) tabs.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());
        assertEquals(0, ((ViewPager) ranks.findViewById(id("vp_container"))).getCurrentItem());
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 1920);
        assertEquals("累计学习95分钟", ((TextView) board.findViewHolderForAdapterPosition(1).itemView.findViewById(id("tv_empty_summary"))).getText().toString());
        // The 金币 tab's page shows each pupil's week gold in whole coins, the pupil's own the gold that the me tab shows.
        ((RadioButton) tabs.getChildAt(1)).setChecked(true);
        RecyclerView gold = find(ranks.getSupportFragmentManager().getFragments().get(1).getView(), RecyclerView.class);
        OpServer.await("the gold ranks", () -> gold.getAdapter() != null && gold.getAdapter().getItemCount() == 4);
        gold.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gold.layout(0, 0, 1080, 1920);
        assertEquals("12个", ((TextView) gold.findViewHolderForAdapterPosition(1).itemView.findViewById(id("tv_empty_summary"))).getText().toString());
        assertEquals("获得智慧币5个，排名第3，再接再厉呦～",
                ((TextView) ((BaseQuickAdapter<?, ?>) gold.getAdapter()).getHeaderLayout().findViewById(id("tv_empty_summary"))).getText().toString());
    }

    @Test
    public void praiseIsListedOnceWhenTheListLoadsMore() throws Exception {
        Pupil.signInAt("13500000104", 2, 3, 1);
        FrameHomeActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(100)).setChecked(true);
        OpServer.await("the me tab", () -> home.findViewById(id("btn_me_msg")) != null && home.findViewById(id("btn_me_msg")).isShown());
        // The comments, pulled down to refresh: listed once each, and kept as they came.
        View comments = visit(home, "评论");
        slide(comments, true);
        drag(Screens.await((Activity) comments.getContext(), "你的配音读得真棒！"), 400);
        OpServer.await("the refresh", () -> Screens.shown(laidOut(comments), "刷新成功") != null);
        assertEquals(1, shown(comments, "你的配音读得真棒！"));
        assertEquals(1, shown(comments, "发音很标准，继续加油。"));
        ((Activity) comments.getContext()).finish();

        // Another visit, to the praise, scrolled to its end while its list is on its way: none of the comments stand
        // on it, and once the list has come and loaded more, the older praise is listed once.
        View praise = visit(home, "赞");
        slide(praise, false);
        View list = praise.findViewById(id("pullable_list_view"));
        drag(list, -300);
        assertNull(Screens.shown(praise, "你的配音读得真棒！"));
        Screens.await((Activity) praise.getContext(), "老师赞了你的作业。");
        drag(list, -300);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            laidOut(praise);
        }
        assertEquals(1, shown(praise, "同学赞了你的配音。"));
        assertEquals(1, shown(praise, "老师赞了你的作业。"));
    }

    /** Opens 消息 from the me tab, taps the tab with the title (its TabView selects it on a click of its own) and answers the tab's page. */
    private static View visit(FrameHomeActivity home, String title) throws Exception {
        home.findViewById(id("btn_me_msg")).performClick();
        MessageMainNewActivity messages = (MessageMainNewActivity) Screens.next(home);
        ((View) Screens.await(messages, title).getParent()).performClick();
        Fragment page = null;
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof MessagePKFragment && fragment.getArguments().getInt("argument_0") == (title.equals("赞") ? 12 : 6)
                    ? fragment : page;
        }
        return page.getView();
    }

    /**
     * The pager slides to the page frame by frame, as the screen is drawn; the answers under way are taken in
     * meanwhile, or are still on their way (a slow network: the clock runs, the main thread takes nothing in).
     */
    private static void slide(View page, boolean answers) {
        View screen = page.getRootView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            Screens.layOut(screen);
            screen.draw(new Canvas(frame));
            if (answers) {
                OpServer.pass(16);
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            }
        }
    }

    /** A finger's slow drag from the view, down by the distance (up where it is less than 0). */
    private static void drag(View from, float distance) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        float[] ys = {0, distance / 10, distance / 2, distance, distance, distance};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            from.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 150 * i, action,
                    at[0] + from.getWidth() / 2f, at[1] + from.getHeight() / 2f + ys[i], 0));
        }
    }

    private static View laidOut(View root) {
        OpServer.pass(20);
        Screens.layOut(root);
        return root;
    }

    /** How many shown views read the text. */
    private static int shown(View view, String text) {
        int count = view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MessageEn.MsgReadInfo unread() {
        return (MessageEn.MsgReadInfo) RequestSender.sendNow(UnreadMessageCountRequest.getUnreadMessageCount()).getData();
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }
}
