package com.pelbelor.tsdvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A recorded pen track replayed in time, with its page events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZHLTrackViewTest {

    private ZHLTrackView track;
    private final List<String> heard = new ArrayList<>();

    private static TsdBezierPointEntity point(long time, int pTag) {
        TsdBezierPointEntity point = new TsdBezierPointEntity();
        point.timePoint = time;
        point.x = 100 + time;
        point.y = 200;
        point.strokeWidth = 3;
        point.color = 0xFF000000L;
        point.pTag = pTag;
        point.pNO = 1;
        return point;
    }

    @Before
    public void setUp() {
        TsdBezierPointEntity pageTurn = point(300, 0);
        pageTurn.doAction = true;
        pageTurn.pageTurning = true;
        pageTurn.pNO = 2;
        track = new ZHLTrackView(RuntimeEnvironment.getApplication());
        track.layout(0, 0, 670, 1191);
        track.setPoints(Arrays.asList(point(0, 0), point(100, 1), point(200, 2), pageTurn));
        track.setPointActionListener(new ZHLTrackView.PointActionListener() {
            @Override
            public void onPageTurn(TsdBezierPointEntity point) {
                heard.add("page " + point.pNO);
            }

            @Override
            public void onSwitchAnswer(TsdBezierPointEntity point) {
                heard.add("switch");
            }

            @Override
            public void onPointReplayed(TsdBezierPointEntity point) {
                heard.add(String.valueOf(point.timePoint));
            }
        });
    }

    @Test
    public void replayReachesEachPointInTurnAndThePageTurn() {
        track.startReplay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("[0, 100]", heard.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[0, 100, 200, page 2, 300]", heard.toString());
    }

    @Test
    public void seekDrawsUpToTheTimeAtOnceAndPastTheEndDoesNothing() {
        track.seekTo(150);
        assertEquals("[100]", heard.toString());

        track.seekTo(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[100]", heard.toString());
    }
}
