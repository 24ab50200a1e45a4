package com.pelbelor.xxxx.aphone.english.activity.course;

import static com.pelbelor.xxxx.aphone.english.fragment.AssignmentCollectBookFragmentTest.icons;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Homework explanations against the API server stand-in: a unit's questions are listed by part; a
 * question's video plays, and the watch the screen reports counts in the unit's plays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AssignmentExplainListActivityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000004", 2, 3, 1).books.get(0).exercise_name = "";
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void questionVideoPlaysAndCountsInThePlays() throws Exception {
        // Opened from the English page's homework-explanation icon with the resource that the homework part tops.
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("the English page's tools", () -> icons(home.getWindow().getDecorView()) != null);
        AssignmentExplainListActivity list = open(home);
        OpServer.await("the unit", () -> text(list, "tv_video_count").equals("3个讲解视频"));
        assertEquals("0次播放", text(list, "tv_play_count"));

        // Under the header, both parts stand in the list, the listening part's questions first.
        RecyclerView parts = list.findViewById(id(list, "rc_list"));
        assertEquals(2, parts.getChildCount());
        ViewGroup tiles = parts.findViewHolderForAdapterPosition(0).itemView.findViewById(id(list, "flex_box_layout"));
        tiles.getChildAt(1).performClick();
        Intent video = shadowOf(list).getNextStartedActivity();
        Robolectric.buildActivity(AssignmentExplainVideoActivity.class, video).setup();
        OpServer.pass(5000);

        AssignmentExplainListActivity again = open(home);
        OpServer.await("the play counted", () -> text(again, "tv_play_count").equals("1次播放"));
    }

    private static AssignmentExplainListActivity open(Activity home) throws Exception {
        BaseQuickAdapter<?, ?> icons = icons(home.getWindow().getDecorView());
        for (int i = 0; i < icons.getData().size(); i++) {
            if ("作业讲解".equals(((IconConfigEntity.DetailBeanX.DetailBean) icons.getData().get(i)).title)) {
                icons.getOnItemClickListener().onItemClick(icons, null, i);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        OpServer.await("the explanations", () -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(AssignmentExplainListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
