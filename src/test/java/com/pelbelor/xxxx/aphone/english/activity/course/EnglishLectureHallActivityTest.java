package com.pelbelor.xxxx.aphone.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.service.BookReadService;
import com.pelbelor.xxxx.aphone.dialog.LectureHallDownloadDialog;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.JsonEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The lecture hall, opened from a home message against the API server stand-in: a free course shows
 * its pages under the hall's name and plays its lecture, its bar across its row between the start and
 * end times, paused and played on; one for members only
 * stays closed to a pupil without a membership.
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
        ShadowMediaPlayer.setMediaInfoProvider(audio -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        // The book-reading service that ZHL Time leaves running, which pauses its reading when another screen plays.
        Robolectric.buildService(BookReadService.class).create();
        MessageJumper.jumpByOp(home, lecture(46, "1"), false);
        Activity hall = Robolectric.buildActivity(EnglishLectureHallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pages = hall.findViewById(hall.getResources().getIdentifier("vp_pager", "id", hall.getPackageName()));
        OpServer.await("the course's pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals("英语大讲堂", ((TextView) hall.findViewById(hall.getResources().getIdentifier("title", "id", hall.getPackageName()))).getText().toString());

        // Its lecture plays; 播放 pauses it and plays it on: the pause art is shown again and the time goes on.
        ImageView play = Screens.view(hall, "bt_play");
        TextView time = Screens.view(hall, "tv_start_time");
        OpServer.await("the lecture playing", () -> art(play, "audio_pause") && time.length() > 0 && !"00:00".contentEquals(time.getText()));
        // The bar takes what its row leaves, between the start time before it and the end time after it.
        Screens.layOut(hall.getWindow().getDecorView());
        SeekBar bar = Screens.view(hall, "sb_progress");
        TextView end = Screens.view(hall, "tv_end_time");
        Rect start = Screens.whole(time, "the start time"), across = Screens.whole(bar, "the bar"), after = Screens.whole(end, "the end time");
        assertTrue("the start time, the bar and the end time in a line: " + start + " " + across + " " + after,
                start.right <= across.left && across.right <= after.left
                        && across.contains(across.centerX(), start.centerY()) && across.contains(across.centerX(), after.centerY()));
        assertEquals("the bar's width", ((View) bar.getParent()).getWidth() - play.getWidth() - time.getWidth() - end.getWidth(), bar.getWidth());
        Screens.intoWindow(play, "播放");
        play.performClick();
        assertTrue("the play art shown once paused", art(play, "audio_start"));
        // A finger's pause lasts: the time's timer sees it.
        Thread.sleep(300);
        String paused = time.getText().toString();
        play.performClick();
        OpServer.await("the pause art shown again and the time going on from " + paused,
                () -> art(play, "audio_pause") && !paused.contentEquals(time.getText()));
    }

    /**
     * The download dialog, as the hall shows it, over a lecture whose audio and courseware video are kept already
     * (fetched in the meantime): it reports them downloaded, and the hall closes it.
     */
    @Test
    public void theDownloadDialogReportsFilesKeptAlreadyAsDownloaded() throws Exception {
        CourseResourceEntity course = new CourseResourceEntity();
        MaterialEntity lecture = new MaterialEntity();
        lecture.audio_url = "http://127.0.0.1/lecture.mp3";
        course.content = new ArrayList<>(Collections.singletonList(lecture));
        JsonEntity ware = new JsonEntity();
        ware.video_url = "http://127.0.0.1/ware.mp4";
        course.course_ware_info.add(ware);
        for (String path : new String[] {ResourceDownloader.getLocalPath(2, 0L, lecture.audio_url), ResourceDownloader.getLocalPath(3, 0L, ware.video_url)}) {
            new File(path).getParentFile().mkdirs();
            assertTrue(path, new File(path).createNewFile());
        }
        FragmentActivity hall = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LectureHallDownloadDialog dialog = LectureHallDownloadDialog.newInstance(course);
        boolean[] downloaded = new boolean[1];
        dialog.showDialog(hall);
        dialog.setListener(new LectureHallDownloadDialog.DownloadDialogListener() {
            @Override
            public void onDownloaded() {
                downloaded[0] = true;
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        OpServer.pass(500);
        assertTrue("reported downloaded", downloaded[0]);
        assertTrue("closed", hall.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** Whether the button shows the drawable of the name, after a frame's time. */
    private static boolean art(ImageView button, String drawable) {
        OpServer.pass(100);
        return button.getDrawable() != null && shadowOf(button.getDrawable()).getCreatedFromResId()
                == button.getResources().getIdentifier(drawable, "drawable", button.getContext().getPackageName());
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
