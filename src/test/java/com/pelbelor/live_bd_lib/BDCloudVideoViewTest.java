/*
 * Checks that BDCloudVideoView holds on to a start() requested before the stream is prepared and
 * plays once the main looper has run the preparation. It also checks that a path the view cannot
 * open reports an error instead of playing. The listeners record prepared and error events into
 * heard, in the order they arrive.
 */
package com.pelbelor.live_bd_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A live stream in the view: asked to play before it is ready, it plays once it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDCloudVideoViewTest {

    private BDCloudVideoView video;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        video = new BDCloudVideoView(RuntimeEnvironment.getApplication());
        video.setOnPreparedListener(player -> heard.add("prepared"));
        video.setOnErrorListener((player, what, extra) -> heard.add("error " + what));
    }

    @Test
    public void startBeforeTheStreamIsReadyPlaysOnceItIs() {
        video.setVideoPath("rtmp://live.example/room-1");
        video.start();
        // Not playing yet, because preparation completes only when the main looper runs.
        assertFalse(video.isPlaying());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper completes preparation, and the earlier start() takes effect.
        assertTrue(video.isPlaying());
        video.pause();
        assertFalse(video.isPlaying());
        // Exactly one prepared event and no error.
        assertEquals("[prepared]", heard.toString());
    }

    @Test
    public void streamThatCannotOpenReportsAnErrorAndDoesNotPlay() {
        video.setVideoPath("ftp://live.example/room-1");
        // Idling first lets the failure be reported before start() is called, and start()
        // afterwards must not play.
        shadowOf(Looper.getMainLooper()).idle();
        video.start();

        assertFalse(video.isPlaying());
        assertEquals("[error 1]", heard.toString());
    }
}
