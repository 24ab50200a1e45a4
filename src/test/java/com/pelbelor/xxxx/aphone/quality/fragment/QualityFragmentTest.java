package com.pelbelor.xxxx.aphone.quality.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.quality.entity.CourseEntity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * The quality tab: the chosen courses first, a tab for each category of the server and the
 * pupil's own courses last; a course opens its lesson page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QualityFragmentTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCategoriesAreTabsAndAChosenCourseOpensItsLessons() throws Exception {
        UserEntity pupil = Pupil.signInAt("13300000006", 2, 3, 1);
        // The English book as the book screen leaves it: with its exercise book chosen.
        pupil.books.get(0).exercise_name = "同步练习";
        OwnApplicationLike.loginUser(pupil);
        // Home, on its quality tab.
        FragmentActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        Screens.await(home, "素质").performClick();
        Screens.await(home, "音乐");
        ViewPager pages = null;
        for (Object tab : home.getSupportFragmentManager().getFragments()) {
            pages = tab instanceof QualityFragment ? ((QualityFragment) tab).getView().findViewById(id(home, "view_pager")) : pages;
        }
        ViewPager tabs = pages;
        OpServer.await("the categories", () -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 5);
        assertEquals("精选", pages.getAdapter().getPageTitle(0));
        assertEquals("音乐", pages.getAdapter().getPageTitle(2));
        assertEquals("我的课程", pages.getAdapter().getPageTitle(4));
        assertNull("the quality tab shows no stray label", Screens.shown(home.getWindow().getDecorView(), "标签"));

        // A chosen course shows on the tab as it opens, and opens its lessons.
        View course = Screens.await(home, "唱英文儿歌");
        assertTrue("the course within the window", course.getGlobalVisibleRect(new Rect()));
        while (!(course.getParent() instanceof RecyclerView)) {
            course = (View) course.getParent();
        }
        assertEquals("共3节课", ((TextView) course.findViewById(id(home, "tv_lesson_count"))).getText().toString());
        Screens.tapText(home, "唱英文儿歌");
        Intent lesson = shadowOf(home).getNextStartedActivity();
        assertTrue(lesson.getDataString() + " " + lesson.getExtras(), String.valueOf(lesson.getExtras()).contains("course_id=201"));
    }

    @Test
    public void myCoursesPageOnAndRefreshFromTheFirstPage() throws Exception {
        UserEntity pupil = Pupil.signInAt("13300000016", 2, 3, 1);
        pupil.books.get(0).exercise_name = "同步练习";
        OwnApplicationLike.loginUser(pupil);
        FragmentActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        Screens.await(home, "素质").performClick();
        Screens.await(home, "我的课程");
        View root = home.getWindow().getDecorView();
        String op = "teaching.course.getusercourselist";
        OpServer server = new OpServer().on(op, "[]");
        try {
            // None yet; back on the tab after a first course, a full page of 20, then the next page of 20.
            Screens.tapText(home, "我的课程");
            OpServer.awaitAnswers();
            RecyclerView list = Screens.view(home, "rv_my_class");
            View page = (View) list.getParent();
            Screens.layOut(root);
            assertNotNull(Screens.shown(page, "暂无资源"));
            server.on(op, courses(1));
            Screens.tapText(home, "美术");
            Screens.tapText(home, "我的课程");
            Screens.await(home, "课程1");
            server.on(op, courses(21));
            dragToEnd(root, list, server, op, 3);
            List<?> listed = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            assertEquals("40: 课程1 … 课程40", listed.size() + ": " + ((CourseEntity) listed.get(0)).name + " … " + ((CourseEntity) listed.get(listed.size() - 1)).name);
            assertEquals(2, server.calls(op).get(2).get("page_no").getAsInt());
            // An empty third page ends the list, under its courses.
            server.on(op, "[]");
            dragToEnd(root, list, server, op, 4);
            Screens.await(home, "没有更多了");
            assertNull(Screens.shown(page, "暂无资源"));
            // Back on the tab, the refresh asks the first page again; refused, it ends its loading.
            server.off(op);
            Screens.tapText(home, "美术");
            Screens.tapText(home, "我的课程");
            OpServer.awaitAnswers();
            Screens.layOut(root);
            assertEquals(1, server.calls(op).get(4).get("page_no").getAsInt());
            assertNull(Screens.shown(page, "正在加载，请稍候..."));
        } finally {
            server.stop();
        }
    }

    /** Twenty courses, named from the number given on. */
    private static String courses(int first) {
        StringBuilder json = new StringBuilder("[");
        for (int i = first; i < first + 20; i++) {
            json.append(i > first ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"课程").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    /** Drags the list up, as a finger does, until the screen has asked the given number of pages and had them answered. */
    private static void dragToEnd(View root, RecyclerView list, OpServer server, String op, int asked) throws Exception {
        OpServer.await("page " + asked, () -> {
            list.scrollBy(0, list.getHeight() / 2);
            Screens.layOut(root);
            OpServer.pass(20);
            return server.calls(op).size() >= asked;
        });
        OpServer.awaitAnswers();
        Screens.layOut(root);
    }

    private static int id(FragmentActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
