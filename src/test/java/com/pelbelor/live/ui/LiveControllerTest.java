/*
 * Drives the overlays of LiveController under Robolectric's paused main looper. wait advances the
 * looper clock so that posted ticks run, and shows walks the view tree looking for a visible
 * TextView with an exact text. One test covers the countdown to the start and how it ends. The
 * other covers a timed question's options and timer, followed by a ranking message.
 */
package com.pelbelor.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import livemodel.RankingInfo;

/** The notices and messages laid over a live room as its state changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveControllerTest {

    private LiveController controller;

    @Before
    public void setUp() {
        controller = new LiveController(RuntimeEnvironment.getApplication());
        controller.initController();
    }

    private boolean shows(View view, String text) {
        // An invisible view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private void wait(Duration duration) {
        // Runs every main-looper task due within the duration and advances the clock;
        // Duration.ZERO runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void countDownToTheStartEndsWhenTheWarmUpDoes() {
        // 65 seconds shows as 00:01:05 in hours, minutes and seconds.
        controller.showStartCountDown(65);
        wait(Duration.ZERO);
        assertTrue(shows(controller, "距离直播开始还有 00:01:05"));
        // 66 seconds runs past the 65-second countdown, and the second notice takes its place.
        wait(Duration.ofSeconds(66));
        assertTrue(shows(controller, "直播即将开始"));

        controller.endWarmUp();
        // endWarmUp hides that notice at once, with no looper idling.
        assertEquals(false, shows(controller, "直播即将开始"));
    }

    @Test
    public void timedQuestionShowsItsOptionsItsTimeLeftAndThenTheRanking() {
        LiveMessage question = new LiveMessage(LiveMessage.TYPE_TIMED_QUESTION, "Which one?");
        // Three options show as the letters A, B and C, two spaces apart, on the line below the
        // question text.
        question.optionCount = 3;
        controller.addLiveMessage(question);
        controller.startTimedQuestion(10);
        wait(Duration.ZERO);
        assertTrue(shows(controller, "Which one?\nA  B  C"));
        assertTrue(shows(controller, "答题剩余 10 秒"));

        // 11 seconds runs past the 10-second limit, so even the last remaining-time text, 1
        // second, is gone.
        wait(Duration.ofSeconds(11));
        assertEquals(false, shows(controller, "答题剩余 1 秒"));

        LiveMessage ranking = new LiveMessage(LiveMessage.TYPE_RANKING, "排行榜");
        ranking.rankingInfo = new RankingInfo();
        ranking.rankingInfo.rankList = Arrays.asList(rank("Lily", "1"), rank("Tom", "2"));
        ranking.rankingInfo.selfRank = rank("Me", "未上榜");
        controller.addLiveMessage(ranking);
        // Each ranked entry is shown as "place. name" on its own line, followed by the user's own
        // entry as name, a full-width colon and the place text.
        assertTrue(shows(controller, "排行榜\n1. Lily\n2. Tom\nMe：未上榜"));
    }

    private static RankingInfo.RankItem rank(String name, String place) {
        RankingInfo.RankItem item = new RankingInfo.RankItem();
        item.nickName = name;
        item.rank = place;
        return item;
    }
}
