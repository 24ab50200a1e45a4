package com.pelbelor.xxxx.aphone.personal.fragment;

import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.id;
import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.signInToClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest;
import com.pelbelor.xxxx.aphone.common.activity.homework.HomeWorkEvaluationActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkCommonResultEntity;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkEntity;
import com.pelbelor.xxxx.aphone.personal.activity.DoneHomeWorkActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivityTest;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.personal.activity.RankListActivity;
import com.pelbelor.xxxx.aphone.personal.entity.ClassmateRankEntity;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The me tab: a homework done by its end is listed under its 已完成作业 with the gold it won, and the teacher's
 * comment, given at once, waits among the evaluations; its 好评 opens the dialog of the reward's steps, and each other
 * entry opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DoneHomeWorkFragemntTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFinishedHomeworkIsListedAsDoneWithItsComment() throws Exception {
        signInToClass("13600000007", 1);
        // The maths homework's two lessons, as their screens send them: a video watched, two questions answered.
        RequestSender.sendNow(RequestFactory.create(239, resource(402, 4021)));
        HomeworkCommonResultEntity questions = new HomeworkCommonResultEntity();
        questions.homeworkItemType = 10;
        questions.entity = resource(401, 4011);
        questions.question_guids = Arrays.asList("q-401-1", "q-401-2");
        questions.if_right = Arrays.asList(1, 0);
        questions.remark = Arrays.asList("A", "C");
        RequestSender.sendNow(RequestFactory.create(238, questions));

        // The maths homework page's "有1个作业评价" opens the evaluations.
        Activity home = HomeworkActivityTest.homePage(2);
        BaseQuickAdapter<?, ?> homeworkPage = (BaseQuickAdapter<?, ?>) ((ShadowListLayout) home.findViewById(id(home, "sl_homework_list"))).getRecyclerView().getAdapter();
        OpServer.await("the evaluations' count", () -> homeworkPage.getHeaderLayoutCount() > 0
                && "有1个作业评价".equals(HomeworkActivityTest.text(homeworkPage.getHeaderLayout().findViewById(id(home, "tv_comment_summary")))));
        ((View) homeworkPage.getHeaderLayout().findViewById(id(home, "tv_comment_summary")).getParent()).performClick();
        FragmentActivity evaluations = Robolectric.buildActivity(HomeWorkEvaluationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView commented = ((ShadowListLayout) evaluations.findViewById(id(evaluations, "sl_evaluation_list"))).getRecyclerView();
        OpServer.await("the evaluations", () -> commented.getAdapter() != null && commented.getAdapter().getItemCount() > 0);
        SimpleHomeworkEntity evaluated = (SimpleHomeworkEntity) ((BaseQuickAdapter<?, ?>) commented.getAdapter()).getData().get(0);
        assertEquals(5011, evaluated.homework_id);
        assertEquals("已经完成了，还要多加练习哦。", evaluated.teacher_comments.get(0).teacher_comment);

        // The me tab, tapped at home's foot, and its 好评, whose dialog holds its steps and buttons, none of the tab's
        // own (卡片激活, 英文名字 ...), while the tab holds none of the dialog's.
        Screens.await(home, "我的").performClick();
        assertNull(Screens.shown(Screens.await(home, "好评").getRootView(), "去评分"));
        Screens.tapText(home, "好评");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View praise = dialog.getWindow().getDecorView();
        // The dialog's window is laid out once the main thread runs, as a phone's does after show().
        OpServer.pass(20);
        assertNotNull(Screens.shown(praise, "1、"));
        // Its steps stand one under another, the third whole within the dialog's window.
        View third = Screens.shown(praise, "3、");
        Screens.intoWindow(third, "the third step");
        assertTrue("the third step under the first, its words whole", ((View) third.getParent()).getTop() > 0
                && third.getWidth() >= ((TextView) third).getPaint().measureText("3、"));
        assertNull(Screens.shown(praise, "卡片激活"));
        assertNull(Screens.shown(praise, "英文名字"));
        // Each step's words read against the dialog's own background, not over the dimmed tab under its window.
        for (String step : new String[] {"1、", "2、", "3、"}) {
            ViewGroup row = (ViewGroup) Screens.shown(praise, step).getParent();
            for (int i = 0; i < row.getChildCount(); i++) {
                ChineseSynchronizeFragmentTest.readable((TextView) row.getChildAt(i));
            }
        }
        // 领取奖励, which the second step names, opens the reward's page that the server's setting names.
        View reward = Screens.shown(praise, "领取奖励");
        assertNotNull("领取奖励 in the dialog", reward);
        reward.performClick();
        Intent[] started = {null};
        OpServer.await("the reward's page", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertTrue(started[0].getStringExtra("URL").contains("/app/views/service/reward.html"));
        assertFalse(dialog.isShowing());
        // Opened again, its 去评分 opens the app's page in the store and closes the dialog.
        Screens.tapText(home, "好评");
        OpServer.pass(20);
        Screens.shown(praise, "去评分").performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        Screens.tapText(home, "已完成作业");
        FragmentActivity done = Robolectric.buildActivity(DoneHomeWorkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertNull("the done homework shows no stray label", Screens.shown(done.getWindow().getDecorView(), "标签"));
        ((ViewPager) done.findViewById(id(done, "view_pager"))).setCurrentItem(2, false);
        OpServer.pass(100);
        BaseQuickAdapter<?, ?> maths = null;
        for (Fragment page : done.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt("subjectId", page.getArguments().getInt("subject_id")) == 1) {
                maths = (BaseQuickAdapter<?, ?>) ((ShadowListLayout) page.getView().findViewById(id(done, "sl_homework_list"))).getRecyclerView().getAdapter();
            }
        }
        BaseQuickAdapter<?, ?> list = maths;
        OpServer.await("the done homework", () -> list.getData().size() > 0);
        SimpleHomeworkEntity homework = (SimpleHomeworkEntity) list.getData().get(0);
        assertEquals(5011, homework.homework_id);
        assertEquals(200, homework.get_gold);
        assertEquals(1, homework.teacher_comment_count);
    }

    @Test
    public void theMeTabsEntriesOpenTheirPages() throws Exception {
        Pupil.signInAt("13600000071", 2, 3, 1);
        Activity home = MeSettingActivityTest.meTab();
        assertEquals(MyClassActivity.class.getName(), opened(home, "我的班级").getComponent().getClassName());
        assertEquals(RankListActivity.class.getName(), opened(home, "排行榜").getComponent().getClassName());
        assertTrue(opened(home, "智慧币").getStringExtra("url").contains("/app/views/coin/coin.html"));
        assertTrue(opened(home, "配音").getStringExtra("url").contains("star-honour.html"));
        // Each textbook's row opens the choice of that subject's book.
        assertEquals(2, opened(home, "英语课本").getIntExtra("SUBJECT_ID_KEY", 0));
        assertEquals(3, opened(home, "语文课本").getIntExtra("SUBJECT_ID_KEY", 0));
        assertTrue(opened(home, "护眼").getStringExtra("URL").contains("/app/views/eyeshield/eyeshield.html"));
        // 客服, at the page's foot, opens the customer service's page that the server's setting names.
        assertTrue(opened(home, "客服").getStringExtra("URL").contains("/app/views/service/index.html"));
    }

    @Test
    public void aClassmatesPraiseOnTheRanksIsSentWhenTheListIsPulled() throws Exception {
        signInToClass("13600000072", 1);
        Activity home = MeSettingActivityTest.meTab();
        FragmentActivity ranks = Robolectric.buildActivity(RankListActivity.class, opened(home, "排行榜")).setup().get();
        // On the 勤奋 tab, 小红's praise count is tapped: it counts her praise, kept until the list is pulled.
        RecyclerView board = ((ShadowListLayout) ranks.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(id(ranks, "sl_circle_list"))).getRecyclerView();
        // The pupil waits for the screen's loads to come in: an answer coming in during the pull stops its refresh unsent.
        OpServer.awaitAnswers();
        Screens.await(ranks, "小红");
        // The board's rows stand one a line: its header and the three pupils' rows lie whole within the window at once.
        assertEquals(4, board.getChildCount());
        for (int i = 0; i < board.getChildCount(); i++) {
            Rect seen = new Rect();
            assertTrue("row " + i + " whole within the window", board.getChildAt(i).getGlobalVisibleRect(seen) && seen.height() == board.getChildAt(i).getHeight());
        }
        View row = Screens.shown(board, "小红");
        while (row.getParent() != board) {
            row = (View) row.getParent();
        }
        View praise = Screens.shown(row, "0");
        assertTrue("the praise within the window", praise.getGlobalVisibleRect(new Rect()));
        praise.performClick();
        OpServer.pass(100);
        assertEquals(0, praiseCount(9001));

        // A finger pulls the list down from its top and lets go: the praise is sent and the list reloaded.
        int[] at = new int[2];
        board.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            ranks.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(down, down + 30 * step, action, at[0] + 100, at[1] + 20 + 40 * Math.min(step, 9), 0));
        }
        Screens.drawn(ranks);
        OpServer.await("the praise kept", () -> praiseCount(9001) == 1);
        Screens.await(ranks, "1");
    }

    /** The praises that the classmate's week rank counts, as the server answers. */
    private static int praiseCount(int uid) {
        for (Object one : (List<?>) RequestSender.sendNow(RequestFactory.create(444)).getData()) {
            if (((ClassmateRankEntity) one).uid == uid) {
                return ((ClassmateRankEntity) one).praise_count;
            }
        }
        return -1;
    }

    /** What the me tab's entry opens when tapped, scrolled into the window. */
    private static Intent opened(Activity home, String entry) throws InterruptedException {
        Screens.tapText(home, entry);
        Intent[] started = {null};
        OpServer.await("what " + entry + " opens", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        return started[0];
    }

    private static CourseResourceEntity resource(int catalogId, int moduleId) {
        CourseResourceEntity resource = new CourseResourceEntity();
        resource.homework_id = 5011;
        resource.homework_item_type = 10;
        resource.catalog_id = catalogId;
        resource.module_id = moduleId;
        resource.spend_time = 30;
        return resource;
    }
}
