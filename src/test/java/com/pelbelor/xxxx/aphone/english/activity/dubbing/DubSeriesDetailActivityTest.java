package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthDetailActivityTest;
import com.pelbelor.xxxx.aphone.ui.DownloadVideoPlayer;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Dubbing from the dubbing page: a series' detail shows its courses, "more" opens a course's whole
 * list of clips from the server, a clip opens for dubbing with its material and the dubs that
 * pupils made of it, the best first; that dub opens with its clip, and back from the dubbing screen its voice goes on
 * where its video does. Its text is laid out with real fonts' metrics
 * (native graphics), as a phone lays it out, so that rows take the height they take on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DubSeriesDetailActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSeriesCourseClipOpensForDubbingWithItsDubs() throws Exception {
        Pupil.signInAt("13300000001", 2, 3, 1);
        Application app = RuntimeEnvironment.getApplication();
        DubHomeActivity.start(app, 1);
        Activity home = Robolectric.buildActivity(DubHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView seriesList = home.findViewById(id(home, "list_view"));
        OpServer.await("the series", () -> seriesList.getAdapter() != null && seriesList.getAdapter().getCount() > 0);
        View series = row(Screens.await(home, "动画配音"));
        // The series list takes the home's room: with no banner for dubbing, no empty banner takes half of it.
        assertTrue("the series list's room", seriesList.getHeight() > home.getWindow().getDecorView().getHeight() / 2);
        assertEquals("动画配音", text(series, "tv_title"));
        // The row's clips, two side by side: each one's picture, titles and play count drawn apart within its slot.
        assertSlot(series, "rl_item1", "Muddy Puddles");
        assertSlot(series, "rl_item2", "The Elf Games");
        tapIn(series, "查看更多");

        Activity seriesScreen = open(home, DubSeriesDetailActivity.class);
        View course = row(Screens.await(seriesScreen, "Peppa Pig"));
        assertEquals("Peppa Pig", text(course, "tv_series_title"));
        // Its clips two side by side too, each drawn apart within its slot.
        assertSlot(course, "rl_item1", "Muddy Puddles");
        assertSlot(course, "rl_item2", "Mr Dinosaur Is Lost");
        // Seven clips: "more" opens the course's whole list.
        tapIn(course, "更多");
        Activity courseScreen = open(seriesScreen, DubCourseDetailActivity.class);
        RecyclerView clips = courseScreen.findViewById(id(courseScreen, "rv_catalog"));
        OpServer.await("the course's clips", () -> clips.getAdapter().getItemCount() >= 7);
        Screens.await(courseScreen, "Muddy Puddles");
        View first = clips.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Muddy Puddles", text(first, "tv_item_title"));
        Screens.tapText(courseScreen, "Muddy Puddles");

        Intent dubbing = shadowOf(courseScreen).getNextStartedActivity();
        assertEquals(4, ((CourseCatalogEntity) dubbing.getSerializableExtra(DubActivity.KEY_CATALOG_ENTITY_EXTRA)).course_type);
        Activity clip = Robolectric.buildActivity(DubActivity.class, dubbing).setup().get();
        // Under the video, the clip's praise ranking, headed by its details and the row of the pupils who finished it:
        // two pupils of the data dubbed this clip.
        Screens.await(clip, "共有 2 人完成配音");
        Screens.await(clip, "Peppa and George jump in muddy puddles.");
        for (String list : new String[] {"lv_praise", "rv_finished"}) {
            View shown = clip.findViewById(id(clip, list));
            assertTrue(list + " shown with a size", shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }

        // The best dub, first of those who finished, opens with its clip.
        RecyclerView finished = clip.findViewById(id(clip, "rv_finished"));
        assertEquals("小红", text(finished.getChildAt(0), "tv_user_name"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Screens.tapText(clip, "小红");
        ActivityController<UserDubActivity> dubScreen = Robolectric.buildActivity(UserDubActivity.class, shadowOf(clip).getNextStartedActivity()).setup();
        Activity dub = dubScreen.get();
        TextView title = dub.findViewById(id(dub, "tv_title"));
        OpServer.await("the dub", () -> "Muddy Puddles".contentEquals(title.getText()));
        // The dub plays with its voice; 开始 opens the dubbing screen at 2.7 s, and back, play goes on with the voice where the video is.
        OpServer.await("the dub's voice", () -> AudioPlayer.getInstance().isPlaying());
        OpServer.pass(2700);
        Screens.tapText(dub, "开始");
        assertEquals(DubbingActivity.class.getName(), shadowOf(dub).getNextStartedActivity().getComponent().getClassName());
        dubScreen.pause().stop().restart().start().resume();
        JCVideoPlayer video = ((DownloadVideoPlayer) dub.findViewById(id(dub, "download_video_player"))).getPlayer();
        assertTrue("play shown", video.startButton.isShown() && video.startButton.getWidth() > 0);
        video.startButton.performClick();
        OpServer.await("the dub's voice again", () -> AudioPlayer.getInstance().isPlaying());
        assertEquals("the voice where the video is", video.getCurrentPositionWhenPlaying(), AudioPlayer.getInstance().getCurrentPosition(), 100);
        dubScreen.pause().stop().destroy();

        // Back on the clip, its ranking's rows, a dub a line, dragged up to the end: both dubs lie within the list at once,
        // each one's rank, avatar (its frame over it, clear in its middle), name, date and likes drawn apart.
        ListView praise = clip.findViewById(id(clip, "lv_praise"));
        for (int i = 0; i < 10 && praise.getLastVisiblePosition() < praise.getCount() - 1; i++) {
            MathPracticeMouthDetailActivityTest.dragUp(praise);
            Screens.layOut(praise.getRootView());
        }
        assertRankingRow(praise, 1, "小红");
        assertRankingRow(praise, 2, "小刚");
    }

    @Test
    public void aCourseAnsweredWithoutDataShowsItsEmptyPage() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        Pupil.signIn();
        OpServer server = new OpServer().on("course.inner.getdubrecordlist", "null");
        try {
            Activity courseScreen = Robolectric.buildActivity(DubCourseDetailActivity.class).setup().get();
            OpServer.awaitAnswers();
            assertTrue("the empty page's retry shown", courseScreen.findViewById(id(courseScreen, "tv_retry")).isShown());
        } finally {
            server.stop();
        }
    }

    /** The list's row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The slot shows the clip's title, and its picture, titles and play count lie within it, none over another. */
    private static void assertSlot(View row, String name, String title) {
        View slot = row.findViewById(row.getResources().getIdentifier(name, "id", row.getContext().getPackageName()));
        assertEquals(title, text(slot, "tv_item_title"));
        Rect room = new Rect();
        assertTrue(name + " drawn", slot.getGlobalVisibleRect(room));
        List<Rect> drawn = new ArrayList<>();
        for (String part : new String[] {"sdv_item_img", "tv_item_title", "tv_item_hint", "tv_play_num"}) {
            Rect place = new Rect();
            assertTrue(part + " of " + title + " drawn", slot.findViewById(id(slot, part)).getGlobalVisibleRect(place));
            assertTrue(part + " of " + title + " within its slot", room.contains(place));
            for (Rect other : drawn) {
                assertFalse(part + " of " + title + " apart from the others", Rect.intersects(place, other));
            }
            drawn.add(place);
        }
    }

    /** The ranking's row at the position lies whole within the list, its parts apart, the avatar under its frame's clear middle. */
    private static void assertRankingRow(ListView list, int position, String name) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(name + "'s row bound", row);
        assertEquals(name, text(row, "tv_user_name"));
        Rect room = new Rect();
        list.getGlobalVisibleRect(room);
        Rect place = new Rect();
        assertTrue(name + "'s row within the list", row.getGlobalVisibleRect(place) && room.contains(place) && place.height() == row.getHeight());
        List<Rect> drawn = new ArrayList<>();
        for (String part : new String[] {"tv_ranking", "iv_avatar_frame", "tv_user_name", "tv_date", "tv_like"}) {
            Rect at = new Rect();
            assertTrue(part + " of " + name + " drawn", row.findViewById(id(row, part)).getGlobalVisibleRect(at) && place.contains(at));
            for (Rect other : drawn) {
                assertFalse(part + " of " + name + " apart from the others", Rect.intersects(at, other));
            }
            drawn.add(at);
        }
        Rect avatar = new Rect();
        assertTrue(name + "'s avatar under its frame", row.findViewById(id(row, "sdv_avatar")).getGlobalVisibleRect(avatar) && drawn.get(1).contains(avatar));
        Bitmap over = ((BitmapDrawable) ((ImageView) row.findViewById(id(row, "iv_avatar_frame"))).getDrawable()).getBitmap();
        assertEquals(name + "'s frame clear over the avatar's middle", 0, Color.alpha(over.getPixel(over.getWidth() / 2, over.getHeight() / 2)));
    }

    /** Taps what the row shows with the text, scrolled into the window as a finger would. */
    private static void tapIn(View row, String text) {
        View target = Screens.shown(row, text);
        assertNotNull("\"" + text + "\" shown in its row", target);
        Screens.intoWindow(target, "\"" + text + "\"");
        target.performClick();
    }

    private static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()))).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static int id(View view, String name) {
        return view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
    }
}
