package com.pelbelor.xxxx.aphone.quality.fragment;

import static org.junit.Assert.assertEquals;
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

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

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

    private static int id(FragmentActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
