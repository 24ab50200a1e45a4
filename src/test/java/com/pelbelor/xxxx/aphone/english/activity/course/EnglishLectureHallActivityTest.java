package com.pelbelor.xxxx.aphone.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.util.MessageJumper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The lecture hall, opened from a home message against the API server stand-in: a free course shows
 * its pages under the hall's name; one for members only stays closed to a pupil without a membership.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EnglishLectureHallActivityTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13200000003", 2, 3, 1);
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freeCourseShowsItsPages() throws Exception {
        MessageJumper.jumpByOp(home, lecture(46, "1"), false);
        Activity hall = Robolectric.buildActivity(EnglishLectureHallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pages = hall.findViewById(hall.getResources().getIdentifier("vp_pager", "id", hall.getPackageName()));
        OpServer.await("the course's pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals("英语大讲堂", ((TextView) hall.findViewById(hall.getResources().getIdentifier("title", "id", hall.getPackageName()))).getText().toString());
    }

    @Test
    public void membersCourseStaysClosedWithoutMembership() {
        MessageJumper.jumpByOp(home, lecture(45, "0"), false);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static JumpOpEntity lecture(int id, String free) {
        JumpOpEntity op = new JumpOpEntity();
        op.op_type = 82;
        op.source_id = id;
        op.remark = free;
        return op;
    }
}
