package com.pelbelor.xxxx.aphone.chinese.fragment;

import static com.pelbelor.xxxx.aphone.chinese.Screens.await;
import static com.pelbelor.xxxx.aphone.chinese.Screens.next;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tap;
import static com.pelbelor.xxxx.aphone.chinese.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseLandscapeVideoActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseVideoPlayActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordLearActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.FamousReadingActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.video.NiceVideoPlayer;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

/**
 * The 语文 tab's 开始学习: the lessons of the pupil's book, a lesson's video page (its video playing
 * again after 名家朗读), and the new characters of that lesson; the lesson studied is kept and shown as
 * the last one learnt.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChineseSynchronizeFragmentTest {

    @After
    public void signOut() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startLearningOpensALessonAndItsNewCharacters() throws Exception {
        Pupil.signInAt("13400000001", 3, 2, 1);
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        readable(home, "英语培优");
        home.findViewById(19).performClick();
        readable(home, "语文培优");
        tapText(home, "开始学习");
        assertNull("the 语文 tab shows no stray label", Screens.shown(home.getWindow().getDecorView(), "标签"));
        Activity lessons = next(home);
        assertEquals(FamousReadingActivity.class, lessons.getClass());

        tapText(lessons, "金木水火土");
        Intent opened = shadowOf(lessons).getNextStartedActivity();
        assertEquals(ChineseVideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ChineseVideoPlayActivity> shown = Robolectric.buildActivity(ChineseVideoPlayActivity.class, opened).setup();
        Activity lesson = shown.get();
        await(lesson, "金木水火土");
        // The lesson's video, stopped by 名家朗读's as it started, plays again at a tap once 名家朗读 is left.
        NiceVideoPlayer video = Screens.view(lesson, "download_video_player");
        OpServer.await("the lesson's video", () -> video.getState() == NiceVideoPlayer.STATE_PLAYING);
        tapText(lesson, "名家朗读");
        shown.pause();
        ActivityController<ChineseLandscapeVideoActivity> famous = Robolectric.buildActivity(ChineseLandscapeVideoActivity.class,
                shadowOf(lesson).getNextStartedActivity()).setup();
        shown.stop();
        famous.get().onBackPressed();
        famous.pause();
        shown.restart().start().resume();
        famous.stop().destroy();
        Screens.layOut(lesson.getWindow().getDecorView());
        AssignmentExplainListActivityTest.tapMiddle(video);
        assertEquals("the lesson's video playing after 名家朗读", NiceVideoPlayer.STATE_PLAYING, video.getState());
        tapText(lesson, "生字");
        Activity words = next(lesson);
        assertEquals(ChineseWordLearActivity.class, words.getClass());
        await(words, "水");
        await(words, "土");
        readable(words, "形近字");
        assertNull("生字 shows no stray label", Screens.shown(words.getWindow().getDecorView(), "标签"));
        // 多音字 and 同音字 are web pages, each given the room below the tabs (the host draws a web view itself 0 px, so its frame is measured).
        for (String tab : new String[] {"多音字", "同音字"}) {
            tapText(words, tab);
            Screens.drawn(words);
            ViewPager pager = Screens.view(words, "viewPager");
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
            assertTrue(tab + "'s page has room", ((View) page.findViewById(Screens.id(words, "webView")).getParent()).getHeight() > 100);
        }

        // The lesson studied is the last one learnt on the tab.
        await(home, "上次学到:金木水火土");

        // 返回 leaves the lessons.
        tap(lessons, "tv_back");
        assertTrue(lessons.isFinishing());
    }

    @Test
    public void aLessonsPageKeepsItsLessonWhenThePhoneTurns() throws Exception {
        Pupil.signInAt("13400000031", 3, 2, 1);
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        tapText(home, "开始学习");
        Activity lessons = next(home);
        tapText(lessons, "金木水火土");
        ActivityController<ChineseVideoPlayActivity> shown = Robolectric.buildActivity(ChineseVideoPlayActivity.class,
                shadowOf(lessons).getNextStartedActivity()).setup();
        await(shown.get(), "金木水火土");
        // Turned, the page is made anew from what it saved.
        await(shown.recreate().get(), "金木水火土");
    }

    /**
     * Each title of the tab strip that shows the tab reads against the first opaque colour behind its middle (its own
     * chip's or a background's further back), and the selected title's colour is none of the others'.
     */
    public static void readable(Activity screen, String tab) throws InterruptedException {
        View strip = await(screen, tab);
        while (!(strip instanceof SlidingTabLayout)) {
            strip = (View) strip.getParent();
        }
        ViewGroup tabs = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        Set<Integer> selected = new HashSet<>();
        Set<Integer> others = new HashSet<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = tabs.getChildAt(i).findViewById(Screens.id(screen, "tv_tab_title"));
            readable(title);
            (tabs.getChildAt(i).isSelected() ? selected : others).add(title.getCurrentTextColor());
        }
        assertEquals("one selected tab", 1, selected.size());
        assertTrue("the selected tab told apart from the others", !others.isEmpty() && !others.containsAll(selected));
    }

    /** The title reads against the first opaque colour behind it, its own background's or one further back, within its window. */
    public static void readable(TextView title) {
        int behind = behind(title);
        assertEquals(title.getText() + " drawn on a background of its window's own", 255, Color.alpha(behind));
        double contrast = ColorUtils.calculateContrast(title.getCurrentTextColor(), behind);
        assertTrue(title.getText() + " reads against what lies behind it (contrast " + contrast + ")", contrast >= 4.5);
    }

    /**
     * The first opaque colour behind the title's middle, from its own background out to its window's; clear where
     * none is, as the title is then drawn straight over what lies under its window.
     */
    public static int behind(TextView title) {
        int behind = Color.TRANSPARENT;
        for (View view = title; view != null && Color.alpha(behind = colourUnder(view, title)) < 255; ) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return behind;
    }

    /**
     * The colour that the view's background (in its present state) lays under the title: its colour, its shape's fill, or the pixel of its
     * picture under the title that the title's words read worst against (a word drawn in it, say); clear where it has none.
     */
    private static int colourUnder(View view, TextView title) {
        Drawable background = view.getBackground() == null ? null : view.getBackground().getCurrent();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        if (background instanceof GradientDrawable) {
            ColorStateList fill = ((GradientDrawable) background).getColor();
            return fill == null ? Color.TRANSPARENT : fill.getDefaultColor();
        }
        int worst = Color.TRANSPARENT;
        if (background instanceof BitmapDrawable) {
            Bitmap picture = ((BitmapDrawable) background).getBitmap();
            int[] from = new int[2];
            int[] at = new int[2];
            view.getLocationInWindow(from);
            title.getLocationInWindow(at);
            for (int x = Math.max(0, at[0] - from[0]); x < Math.min(view.getWidth(), at[0] - from[0] + title.getWidth()); x++) {
                for (int y = Math.max(0, at[1] - from[1]); y < Math.min(view.getHeight(), at[1] - from[1] + title.getHeight()); y++) {
                    int pixel = picture.getPixel(x * picture.getWidth() / view.getWidth(), y * picture.getHeight() / view.getHeight());
                    if (Color.alpha(pixel) == 255 && (worst == Color.TRANSPARENT || ColorUtils.calculateContrast(title.getCurrentTextColor(), pixel)
                            < ColorUtils.calculateContrast(title.getCurrentTextColor(), worst))) {
                        worst = pixel;
                    }
                }
            }
        }
        return worst;
    }
}
