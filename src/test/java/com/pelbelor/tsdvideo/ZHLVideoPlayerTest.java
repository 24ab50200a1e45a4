/*
 * Robolectric tests for ZHLVideoPlayer, which plays an audio track while it replays a timed list
 * of pen points, driven through a ZHLDYVideoPlayerController. setUp registers 3000 ms of audio for
 * the address, builds the player in an activity, attaches the controller and passes in three
 * points at 0, 100 and 200 ms. The player reports each point it replays to onPointReplayed, which
 * adds that point's time to drawn, and the controller's listener adds each play state to states.
 * Each test advances the main looper's clock to move both the audio and the drawing forward, then
 * compares the two lists.
 */
package com.pelbelor.tsdvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A TSD video: its audio plays with the pen track drawn in step, through the program's controls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZHLVideoPlayerTest {

    private static final String AUDIO = "http://127.0.0.1/lesson.mp3";

    private ZHLVideoPlayer player;
    private ZHLDYVideoPlayerController controls;
    private final List<Integer> states = new ArrayList<>();
    private final List<Long> drawn = new ArrayList<>();

    /**
     * x is offset by the time, so each point has its own x: time 100 gives (200, 200); pTag is
     * passed through as given.
     */
    private static TsdBezierPointEntity point(long time, int pTag) {
        TsdBezierPointEntity point = new TsdBezierPointEntity();
        point.timePoint = time;
        point.x = 100 + time;
        point.y = 200;
        point.pTag = pTag;
        return point;
    }

    @Before
    public void setUp() {
        // 3000 ms of audio with a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new ZHLVideoPlayer(activity);
        activity.setContentView(player);
        controls = new ZHLDYVideoPlayerController(activity);
        player.setController(controls);
        controls.setPlayStateListener(states::add);
        // The points are in ascending time order: 0, 100, 200.
        player.setPointsAndUrl(Arrays.asList(point(0, 0), point(100, 1), point(200, 2)), AUDIO);
        // Only replayed points are recorded; page turns and answer switches do nothing here.
        player.setPointActionListener(new ZHLTrackView.PointActionListener() {
            @Override
            public void onPageTurn(TsdBezierPointEntity point) {
            }

            @Override
            public void onSwitchAnswer(TsdBezierPointEntity point) {
            }

            @Override
            public void onPointReplayed(TsdBezierPointEntity point) {
                drawn.add(point.timePoint);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playDrawsTheTrackInStepAndPauseHoldsBoth() {
        controls.startPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("[1, 2, 3]", states.toString());
        assertEquals("[0, 100]", drawn.toString());

        player.pause();
        // A whole second while paused: neither audio nor drawing moves, so the list stays the
        // same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ZHLVideoPlayer.STATE_PAUSED, player.getState());
        assertEquals("[0, 100]", drawn.toString());
        assertEquals(View.VISIBLE, controls.findViewById(R.id.btn_play).getVisibility());

        player.resume();
        // Five seconds is longer than the 3000 ms of audio, so playback completes and the point at
        // 200 has been drawn by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[0, 100, 200]", drawn.toString());
        assertEquals(ZHLVideoPlayer.STATE_COMPLETED, player.getState());
    }

    @Test
    public void startAtDrawsTheTrackUpToThatTimeAndResumeAfterTheEndStartsOver() {
        controls.startPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        drawn.clear();

        // Of the points at 0, 100 and 200, the first one drawn after the jump to 150 is the one at
        // 100.
        player.startAt(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(100L, (long) drawn.get(0));
        assertEquals(ZHLVideoPlayer.STATE_COMPLETED, player.getState());

        drawn.clear();
        // Resume after completion starts over: the player is playing again and the first point
        // drawn is the one at 0.
        player.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(ZHLVideoPlayer.STATE_PLAYING, player.getState());
        assertEquals(0L, (long) drawn.get(0));
    }
}
