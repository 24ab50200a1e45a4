package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

/**
 * Dubbing from a series: each course shows its first six videos, a tapped one opens for dubbing;
 * "more" opens the course's whole list from the server, whose videos open the same way.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DubSeriesDetailActivityTest {

    private static final String LIST = "course.inner.getdubrecordlist";

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Pupil.signIn();
        server = new OpServer().on(LIST, "{\"total_num\":1,\"course_catalogs\":["
                + "{\"catalog_id\":88,\"catalog_en_text\":\"Muddy Puddles\",\"catalog_zh_text\":\"泥坑\",\"lock\":1}]}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void seriesVideosAndACoursesWholeListOpenForDubbing() throws Exception {
        CourseSerieEntity series = new CourseSerieEntity();
        series.series_name = "动画配音";
        series.series_type = 4;
        series.course_info = new ArrayList<>();
        CourseEntity course = new CourseEntity();
        course.course_id = 12;
        course.title = "Peppa Pig";
        for (int i = 1; i <= 7; i++) {
            CourseCatalogEntity video = new CourseCatalogEntity();
            video.catalog_id = i;
            video.catalog_en_text = "Video " + i;
            video.lock = 1;
            course.course_catalog_list.add(video);
        }
        series.course_info.add(course);
        // Tapped on the dubbing page of the home screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DubSeriesDetailActivity.start(home, series);
        Activity seriesScreen = Robolectric.buildActivity(DubSeriesDetailActivity.class, opened(home, DubSeriesDetailActivity.class)).setup().get();
        assertEquals("动画配音", ((TextView) seriesScreen.findViewById(id(seriesScreen, "tv_title"))).getText().toString());

        ListView courses = seriesScreen.findViewById(id(seriesScreen, "lv_series"));
        View row = courses.getAdapter().getView(0, null, courses);
        assertEquals("Peppa Pig", ((TextView) row.findViewById(id(seriesScreen, "tv_series_title"))).getText().toString());
        View second = row.findViewById(id(seriesScreen, "rl_item2"));
        assertEquals("Video 2", ((TextView) second.findViewById(id(seriesScreen, "tv_item_title"))).getText().toString());
        second.performClick();
        CourseCatalogEntity dubbed = catalog(opened(seriesScreen, DubActivity.class));
        assertEquals(2, dubbed.catalog_id);
        assertEquals("乐配音", dubbed.fromWhere);

        // Seven videos: "more" shows and opens the course's whole list.
        View more = row.findViewById(id(seriesScreen, "tv_more"));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Activity courseScreen = Robolectric.buildActivity(DubCourseDetailActivity.class, opened(seriesScreen, DubCourseDetailActivity.class)).setup().get();
        assertEquals("Peppa Pig", ((TextView) courseScreen.findViewById(id(courseScreen, "tv_title"))).getText().toString());
        RecyclerView videos = courseScreen.findViewById(id(courseScreen, "rv_catalog"));
        OpServer.await("the course's videos", () -> videos.getAdapter().getItemCount() > 0 && !server.calls(LIST).isEmpty());
        JsonObject sent = server.calls(LIST).get(0);
        assertEquals(12, sent.get("course_id").getAsInt());
        assertEquals(4, sent.get("series_type").getAsInt());
        assertEquals(0, sent.get("page_no").getAsInt());

        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 1920);
        View first = videos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Muddy Puddles", ((TextView) first.findViewById(id(courseScreen, "tv_item_title"))).getText().toString());
        first.performClick();
        dubbed = catalog(opened(courseScreen, DubActivity.class));
        assertEquals(88, dubbed.catalog_id);
        // Each video keeps the series it was listed in.
        assertEquals(4, dubbed.course_type);
    }

    private static Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static CourseCatalogEntity catalog(Intent intent) {
        return (CourseCatalogEntity) intent.getSerializableExtra(DubActivity.KEY_CATALOG_ENTITY_EXTRA);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
