/*
 * Follows task videos through several screens. The home screen opens on the English page, and the
 * homework explanation tool is found by searching the view tree for its tools list, then clicked
 * through the adapter's own listener. The test then sends favourite requests directly, so the
 * collections screen lists whatever those requests leave behind. That screen is moved to its last
 * page, where the books are counted. Opening a book lists its favourite videos, and opening a
 * video shows its question in the player. Because each screen is built from the intent recorded by
 * the one before it, the steps depend on this order.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import static com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivity;
import com.pelbelor.xxxx.aphone.english.adapter.VideoPlayPagerAdapter;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.ReqCollect;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectBookEntity;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;
import com.pelbelor.xxxx.aphone.personal.activity.AssignmentCollectVideoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.CollectNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Task videos: the English page's homework explanations open the pupil's book's videos, and the
 * books of the videos made favourites are listed, with their counts, among the pupil's collections.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AssignmentCollectBookFragmentTest {
    /** Texts of loading views that stand outside the tabs' RequestLoadingView and that nothing shows. */
    private static final String[] STRAY = {"加载中", "重试", "提示"};

    @After
    public void tearDown() {
        // Undoes this test's sign-in.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theBooksOfFavouriteVideosAreListed() throws Exception {
        // Facebook's SoLoader in test mode does not try to load real native libraries inside the
        // JVM.
        SoLoader.setInTestMode();
        Pupil.signInAt("13600000006", 2, 3, 1).books.get(0).exercise_name = "";
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // icons returns null until the tools list holds data, so the test polls until the tools
        // arrive.
        OpServer.await("the English page's tools", () -> icons(home.getWindow().getDecorView()) != null);
        BaseQuickAdapter<?, ?> icons = icons(home.getWindow().getDecorView());
        // Every tool titled 作业讲解 is clicked through the adapter's listener with a null view; if
        // none matches, nothing starts and the following wait never succeeds.
        for (int i = 0; i < icons.getData().size(); i++) {
            if ("作业讲解".equals(((IconConfigEntity.DetailBeanX.DetailBean) icons.getData().get(i)).title)) {
                icons.getOnItemClickListener().onItemClick(icons, null, i);
            }
        }
        OpServer.await("the explanations", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent explanations = shadowOf(app).getNextStartedActivity();
        assertEquals(AssignmentExplainListActivity.class.getName(), explanations.getComponent().getClassName());
        // The default of 0 means a missing extra fails the comparison rather than throwing.
        assertEquals(701, explanations.getIntExtra("LEARNING_RES_ID_KEY", 0));

        // Three of the book's videos made favourites, one of them taken back, one of the other book's.
        favourite(701, 9001, ReqCollect.STATUS_COLLECT);
        favourite(701, 9002, ReqCollect.STATUS_COLLECT);
        favourite(701, 9003, ReqCollect.STATUS_COLLECT);
        // Taking 9001 back leaves 9002 and 9003 for book 701 and 9101 for book 702: two books, the
        // first with a count of 2.
        favourite(701, 9001, ReqCollect.STATUS_UNCOLLECT);
        favourite(702, 9101, ReqCollect.STATUS_COLLECT);
        CollectNewActivity.start(app, 2);
        Activity collections = Robolectric.buildActivity(CollectNewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // No stray label is expected on the collections screen.
        assertNull("the collections show no stray label", Screens.shown(collections.getWindow().getDecorView(), "标签"));
        // The first pages' answers arrive before they are left for the last page, the explained questions' books.
        long settled = System.currentTimeMillis() + 1500;
        // The condition turns true only after 1.5 s, so this wait is timed and does not watch the
        // screen.
        OpServer.await("the first pages' answers", () -> System.currentTimeMillis() > settled);
        for (String stray : STRAY) {
            assertNull("试卷题目 and 生词库 show no stray " + stray, Screens.shown(collections.getWindow().getDecorView(), stray));
        }
        ((ViewPager) collections.findViewById(id(collections, "view_pager"))).setCurrentItem(3, false);
        OpServer.pass(100);
        ListView books = collections.findViewById(id(collections, "plv_books"));
        OpServer.await("the books", () -> books.getAdapter() != null && books.getAdapter().getCount() > 0);
        // The adapter's count includes the list's header and footer views, so these are taken off
        // to count only the book rows.
        assertEquals(2, books.getAdapter().getCount() - books.getHeaderViewsCount() - books.getFooterViewsCount());
        // The first book row sits right after the header views.
        RspAssignmentCollectBookEntity first = (RspAssignmentCollectBookEntity) books.getAdapter().getItem(books.getHeaderViewsCount());
        assertEquals("三年级英语上册 同步讲解", first.name);
        assertEquals(2, first.count);
        for (String stray : STRAY) {
            assertNull("英语词典 and 题目讲评 show no stray " + stray, Screens.shown(collections.getWindow().getDecorView(), stray));
        }

        // The book opens its favourite videos, named as their questions, each with its teacher and length.
        Screens.tapText(collections, "三年级英语上册 同步讲解");
        Activity videos = Robolectric.buildActivity(AssignmentCollectVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView listed = videos.findViewById(id(videos, "plv_videos"));
        OpServer.await("the videos", () -> listed.getAdapter() != null && listed.getAdapter().getCount() > listed.getHeaderViewsCount() + listed.getFooterViewsCount());
        assertEquals(2, listed.getAdapter().getCount() - listed.getHeaderViewsCount() - listed.getFooterViewsCount());
        RspAssignmentCollectVideoEntity video = (RspAssignmentCollectVideoEntity) listed.getAdapter().getItem(listed.getHeaderViewsCount());
        // 9002 comes first because 9001 was taken back.
        assertEquals(9002, video.task_video_id);
        assertEquals("听音排序", video.ques_name);
        for (String stray : STRAY) {
            assertNull("the videos show no stray " + stray, Screens.shown(videos.getWindow().getDecorView(), stray));
        }
        for (String[] row : new String[][] {{"听音排序", "时长:03:05"}, {"单项选择", "时长:04:10"}}) {
            // Each row is found as the parent of its title text, and its teacher and length views
            // are read inside that row.
            View item = (View) Screens.await(videos, row[0]).getParent();
            assertEquals("主讲老师:陈静", ((TextView) item.findViewById(id(videos, "tv_video_teacher"))).getText().toString());
            assertEquals(row[1], ((TextView) item.findViewById(id(videos, "tv_video_time"))).getText().toString());
        }

        // A favourite video opens from its row, at its question among the book's videos.
        Screens.tapText(videos, "单项选择");
        Activity played = Screens.next(videos);
        VerticalViewPager pager = played.findViewById(id(played, "viewPager"));
        OpServer.await("the video", () -> pager.getAdapter() != null);
        // favourite builds ques_guid from video % 100, so video 9003 gives "q601-3", which is the
        // question 单项选择 stands for here.
        assertEquals("q601-3", ((VideoPlayPagerAdapter) pager.getAdapter()).getVideos().get(pager.getCurrentItem()).ques_guid);
    }

    /**
     * Posts one favourite change for a video of a book, through the program's request sender.
     */
    private static void favourite(int book, int video, int status) {
        ReqCollect collect = new ReqCollect();
        collect.learning_res_id = book;
        collect.task_video_id = video;
        // For example, 9002 % 100 is 2, which gives "q601-2".
        collect.ques_guid = "q601-" + (video % 100);
        collect.status = status;
        RequestSender.sendNow(RequestFactory.create(618, collect));
    }

    /** The English page's tools, once they are listed. */
    public static BaseQuickAdapter<?, ?> icons(View view) {
        // A list counts as the tools only when its first item is a tool entry, so an empty or
        // unrelated BaseQuickAdapter is skipped and the search goes on.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter();
            if (!adapter.getData().isEmpty() && adapter.getData().get(0) instanceof IconConfigEntity.DetailBeanX.DetailBean) {
                return adapter;
            }
        }
        // The loop condition returns at once for a view that is not a group, so the search is
        // depth-first and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BaseQuickAdapter<?, ?> inner = icons(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        // No match anywhere below this view.
        return null;
    }
}
