/*
 * Builds a TsdVideoPlayView inside a Robolectric activity with a ZHLDYVideoPlayerController, an
 * audio source registered with ShadowMediaPlayer, and pen points that each carry a time, a page
 * and whether the page is a question or an answer. Each test starts playback, advances the main
 * looper and then counts the anchors shown, found as ImageViews whose drawable is an
 * AnimationDrawable. One test follows the pen from page 0 to page 1 and taps that page's anchor
 * through its popup. Another checks that an answer to page 0 removes the question page's anchor,
 * and a third checks that leaving full screen restores the page's size.
 */
package com.pelbelor.tsdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbelor.tsdvideo.entity.AnchorEntity;
import com.pelbelor.tsdvideo.entity.RspSkin;
import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.entity.TsdVideoEntity;
import com.pelbelor.xxxx.aphone.chinese.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A TSD video shows the page its pen is on, with that page's anchors to other videos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TsdVideoPlayViewTest {

    /**
     * ShadowMediaPlayer answers this data source from the MediaInfo registered for it, so the
     * audio is never fetched.
     */
    private static final String AUDIO = "http://127.0.0.1/explain.mp3";

    /**
     * Every point sits at 50, 50, and only its time, answer flag and page differ.
     */
    private static TsdBezierPointEntity point(long time, boolean answer, int page) {
        TsdBezierPointEntity point = new TsdBezierPointEntity();
        point.timePoint = time;
        point.x = 50;
        point.y = 50;
        point.showAnswerOrQuestion = answer;
        point.pNO = page;
        return point;
    }

    /**
     * Every anchor is of the question type and sits at 100, 100; only its name and page differ.
     */
    private static AnchorEntity anchor(String name, int page) {
        AnchorEntity anchor = new AnchorEntity();
        anchor.name = name;
        anchor.content_answer = TsdVideoPlayView.TYPE_QUESTION;
        anchor.page = page;
        anchor.position_x = 100;
        anchor.position_y = 100;
        return anchor;
    }

    /** The player's anchors shown (its only animated pictures). */
    public static List<ImageView> anchorViews(View view, List<ImageView> found) {
        // Views are collected whatever their visibility, so a hidden view holding such a drawable
        // still counts.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof AnimationDrawable) {
            found.add((ImageView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            anchorViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void shownPageFollowsThePenAndItsAnchorOffersItsVideo() {
        // Registers a 3000 ms duration with no preparation delay for the audio's data source, so
        // playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TsdVideoPlayView video = new TsdVideoPlayView(activity);
        activity.setContentView(video);
        ZHLDYVideoPlayerController controls = new ZHLDYVideoPlayerController(activity);
        video.setVideoPlayerController(controls);
        TsdVideoEntity entity = new TsdVideoEntity();
        entity.print_content_width = 335;
        entity.print_content_height = 595;
        // Two question pictures and one answer picture; the points refer to question pages 0 and 1
        // and to answer page 0.
        entity.subjectList = Arrays.asList("q0.png", "q1.png");
        entity.answerList = Arrays.asList("a0.png");
        entity.audioPath = AUDIO;
        // The pen is on question page 0 at time 0, on question page 1 at 100 and on answer page 0
        // at 2000.
        entity.points = Arrays.asList(point(0, false, 0), point(100, false, 1), point(2000, true, 0));
        RspSkin skin = new RspSkin();
        skin.id = -1;
        skin.back_img_color = "#FFFFFF";
        video.setData(entity, skin);
        AnchorEntity fractions = anchor("分数加法", 1);
        video.setAnchor(new ArrayList<>(Arrays.asList(anchor("认识钟表", 0), fractions)));
        List<AnchorEntity> chosen = new ArrayList<>();
        video.setAnchorPopupWindowListener(chosen::add);
        // Before playback only page 0 is shown, so only one of the two anchors is present.
        assertEquals(1, anchorViews(video, new ArrayList<>()).size());

        controls.startPlayback();
        // After 50 ms the single anchor shown is page 1's, and the popup below confirms it is the
        // fractions anchor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<ImageView> shown = anchorViews(video, new ArrayList<>());
        assertEquals(1, shown.size());
        shown.get(0).performClick();
        // The popup is read as the application's latest PopupWindow through Robolectric's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The confirmation text quotes the anchor's name.
        assertEquals("您是否要观看“分数加法”视频?",
                ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString());
        popup.getContentView().findViewById(R.id.bt_ok).performClick();
        // Confirming hands the listener the same anchor object that was set, checked by identity.
        assertSame(fractions, chosen.get(0));

        // At 2 s the pen's point at time 2000 moves to the answer page, and no anchor there is of
        // the answer type, so none is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, anchorViews(video, new ArrayList<>()).size());
    }

    /**
     * Same setup as the first test, but with template 1, one question picture, one answer picture
     * and the caller's points; the audio is registered again for each view.
     */
    private static TsdVideoPlayView shownWith(Activity activity, ZHLDYVideoPlayerController controls, TsdBezierPointEntity... points) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        TsdVideoPlayView video = new TsdVideoPlayView(activity);
        activity.setContentView(video);
        video.setVideoPlayerController(controls);
        TsdVideoEntity entity = new TsdVideoEntity();
        entity.template = 1;
        entity.print_content_width = 335;
        entity.print_content_height = 595;
        entity.subjectList = Arrays.asList("q0.png");
        entity.answerList = Arrays.asList("a0.png");
        entity.audioPath = AUDIO;
        entity.points = Arrays.asList(points);
        RspSkin skin = new RspSkin();
        skin.id = -1;
        skin.back_img_color = "#FFFFFF";
        video.setData(entity, skin);
        return video;
    }

    /** The pen's first answer, to the question's first page, takes the place of that page and its anchor. */
    @Test
    public void theAnswerToTheFirstPageReplacesTheQuestion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZHLDYVideoPlayerController controls = new ZHLDYVideoPlayerController(activity);
        // The pen is on question page 0 at time 0, then on its answer at time 100.
        TsdVideoPlayView video = shownWith(activity, controls, point(0, false, 0), point(100, true, 0));
        video.setAnchor(new ArrayList<>(Arrays.asList(anchor("认识钟表", 0))));
        assertEquals(1, anchorViews(video, new ArrayList<>()).size());

        controls.startPlayback();
        // One second runs past time 100, so the answer replaces page 0 and that page's anchor is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, anchorViews(video, new ArrayList<>()).size());
    }

    /** 退出全屏 gives the page and its player back the room they had before 全屏. */
    @Test
    public void leavingFullScreenShowsThePageAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZHLDYVideoPlayerController controls = new ZHLDYVideoPlayerController(activity);
        controls.showFullScreenButton();
        TsdVideoPlayView video = shownWith(activity, controls, point(0, false, 0));
        View window = activity.getWindow().getDecorView();
        tap(window, "全屏");
        tap(window, "退出全屏");
        // Lays the window out again so the sizes read below are the ones after leaving full
        // screen.
        Screens.layOut(window);
        // The page is taken as the first child of the controller's parent.
        View page = ((ViewGroup) controls.getParent()).getChildAt(0);
        // Requiring a height above 0 stops the equal-size checks from passing on two empty views.
        assertTrue(video.getHeight() > 0);
        assertEquals(video.getWidth(), page.getWidth());
        assertEquals(video.getHeight(), page.getHeight());
    }

    /** Taps the shown, sized view that says the words (its content description). */
    private static void tap(View window, String words) {
        // Lays the window out first so the width and height checks below see real sizes.
        Screens.layOut(window);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any description that contains the words, ignoring case, so the
        // exact contentEquals check below keeps only full matches, and the first one that is shown
        // and has a size is tapped.
        window.findViewsWithText(found, words, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && words.contentEquals(view.getContentDescription())) {
                view.performClick();
                return;
            }
        }
        // Fails the test when no matching view is both shown and sized.
        throw new AssertionError("no " + words + " shown");
    }
}
