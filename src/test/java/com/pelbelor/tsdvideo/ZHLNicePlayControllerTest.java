/*
 * Robolectric tests that drive a NiceVideoPlayer through the ZHLNicePlayController attached to it
 * inside an activity, and check the player's state, the play states the controller reports and
 * which of its views show. setUp builds a fresh activity, player and controller for each test, and
 * records each state the controller reports into one list. play() sets the address, clicks play,
 * hands the player a surface and drains the main looper, in that order, so that playback can run
 * through to its playing state. MediaPlayer here is Robolectric's shadow: an address registered
 * with addMediaInfo plays for the given duration, while the missing address used below ends in
 * error.
 */
package com.pelbelor.tsdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xiao.zhlvideoplayer.NiceVideoPlayer;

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
import java.util.List;

/** The video player driven through the program's controls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZHLNicePlayControllerTest {

    private static final String VIDEO = "http://127.0.0.1/lesson.mp4";

    private Activity activity;
    private NiceVideoPlayer player;
    private ZHLNicePlayController controls;
    /**
     * Every state the controller reports, in order; tests compare its toString, such as "[1, 2,
     * 3]".
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new NiceVideoPlayer(activity);
        activity.setContentView(player);
        controls = new ZHLNicePlayController(activity);
        controls.setPlayStateListener(states::add);
        player.setController(controls);
    }

    private void play(String url) {
        // Robolectric draws nothing, so no TextureView ever gets a surface on its own; the texture
        // callback is called by hand after the click, and idling the main looper then runs what
        // playback queued.
        player.setUp(url, null);
        controls.findViewById(R.id.btn_play).performClick();
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseAndGoOn() {
        // MediaInfo gives 60000 ms of media with a preparation delay of 0 ms, under the same data
        // source the player builds from this address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(VIDEO), null),
                new ShadowMediaPlayer.MediaInfo(60000, 0));

        play(VIDEO);
        assertTrue(player.isPlaying());
        // Exactly three states are reported, in this order, and the loading spinner is hidden once
        // the player is playing.
        assertEquals("[1, 2, 3]", states.toString());
        assertEquals(View.GONE, controls.loadingProgress.getVisibility());

        controls.pausePlayback();
        assertTrue(player.isPaused());
        assertEquals(View.VISIBLE, controls.findViewById(R.id.btn_play).getVisibility());

        // On a paused player, onPlayClick resumes it and hides the play button again.
        controls.onPlayClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, controls.findViewById(R.id.btn_play).getVisibility());
    }

    /**
     * At xxhdpi the density is 3, so 7dp is 21 pixels and the 20-pixel move below stays under that
     * distance.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void aTapOnThePictureThatMovesALittlePauses() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(VIDEO), null),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        play(VIDEO);
        // The controller must have been laid out; otherwise the midpoint would be 0, 0 and the
        // touch would miss the picture.
        assertTrue(controls.getWidth() > 0 && controls.getHeight() > 0);

        // A finger lands in the middle of the picture and moves 20 pixels (under 7dp) before it lifts.
        float x = controls.getWidth() / 2f;
        float y = controls.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        controls.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + 20, y, 0));
        // Half a second of main-looper time lets any delayed handling of the tap run before the
        // pause is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(player.isPaused());
    }

    @Test
    public void unplayableAddressEndsInError() {
        // No media info is registered for this address.
        play("http://127.0.0.1/missing.mp4");

        assertTrue(player.isError());
        // Only two states are reported: the first one, then -1.
        assertEquals("[1, -1]", states.toString());
    }

    @Test
    public void fullScreenButtonMovesThePictureIntoTheScreenAndCloseBringsItBack() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View fullScreen = controls.findViewById(R.id.tsd_full_screen);

        fullScreen.performClick();
        assertTrue(player.isFullScreen());
        // Full screen adds the player to the content view as a second child beside the activity's
        // own content.
        assertEquals(2, content.getChildCount());
        assertEquals(View.VISIBLE, controls.findViewById(R.id.tsd_view_btn_close).getVisibility());
        assertEquals(View.GONE, fullScreen.getVisibility());

        controls.findViewById(R.id.tsd_view_btn_close).performClick();
        assertTrue(player.isNormal());
        // Close puts the player back as the content view's only child, at index 0.
        assertSame(player, content.getChildAt(0));
        assertEquals(1, content.getChildCount());
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
    }
}
