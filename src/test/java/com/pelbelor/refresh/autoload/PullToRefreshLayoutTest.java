/*
 * Pulls a PullToRefreshLayout with synthetic touch events and checks the refresh count, the head
 * text and whether the head closes. setUp places a PullableListView inside the layout in a real
 * activity and idles the looper so the layout gets measured. The head's text view is read as child
 * 1 of the layout's child 0.
 */
package com.pelbelor.refresh.autoload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Pulling the list down past the head refreshes it; the result shows, then the head closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {

    private PullToRefreshLayout layout;
    private TextView headText;
    /**
     * Counts the onRefresh calls.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(screen);
        layout.addView(new PullableListView(screen),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOnRefreshListener(view -> refreshes++);
        screen.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // This lookup depends on the head being the layout's first child and its text being the
        // head's second child.
        headText = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
    }

    private void pull(float distance) {
        // A down at y 100 and a first move of 30 pixels come before the pull itself, so the finger
        // travels 30 + distance in all.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 130);
        touch(MotionEvent.ACTION_MOVE, 130 + distance);
        touch(MotionEvent.ACTION_UP, 130 + distance);
    }

    private void touch(int action, float y) {
        // Down time and event time are both 0 and x is 240; each event goes straight to the
        // layout.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 240, y, 0));
    }

    @Test
    public void pullPastTheHeadRefreshesThenShowsTheResultAndCloses() {
        pull(400);
        // A 400-pixel pull, 430 pixels of travel in all, goes past the head and starts one
        // refresh.
        assertEquals(1, refreshes);
        assertEquals("正在刷新...", headText.getText().toString());

        pull(400);
        // A second pull while the refresh is running starts no new refresh.
        assertEquals(1, refreshes);

        // Result 1 shows the failure text in the head.
        layout.refreshFinish(1);
        assertEquals("刷新失败", headText.getText().toString());
        // After 2 seconds the head has closed: its text is back to the pull prompt and the list is
        // at top 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("下拉刷新", headText.getText().toString());
        assertEquals(0, layout.getChildAt(1).getTop());
    }

    @Test
    public void shortPullOrDisabledRefreshDoesNothing() {
        // 40 pixels, 70 in all, is too short to refresh, and once refresh is disabled even a
        // 400-pixel pull is ignored.
        pull(40);
        layout.setRefreshEnabled(false);
        pull(400);

        assertEquals(0, refreshes);
    }
}
