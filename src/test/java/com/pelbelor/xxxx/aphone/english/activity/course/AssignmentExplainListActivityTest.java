package com.pelbelor.xxxx.aphone.english.activity.course;

import static com.pelbelor.tsdvideo.TsdVideoPlayViewTest.anchorViews;
import static com.pelbelor.xxxx.aphone.english.fragment.AssignmentCollectBookFragmentTest.icons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.tsdvideo.ZHLVideoPlayer;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMainActivityTest;
import com.pelbelor.xxxx.aphone.english.adapter.VideoPlayPagerAdapter;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.RspAssignmentCollectVideoEntity;
import com.pelbelor.xxxx.aphone.entity.RspVideoPlay;
import com.xiao.zhlvideoplayer.NiceVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * Homework explanations against the API server stand-in: a unit's questions are listed by part; a
 * question's video plays among its unit's own, and the watch the screen reports counts in the unit's
 * plays; a unit of TSD videos plays each in the TSD player, its pen drawing over its page, paused by a
 * tap and played on at 播放, where an anchor offers another video and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssignmentExplainListActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void questionVideoPlaysAndCountsInThePlays() throws Exception {
        Pupil.signInAt("13200000004", 2, 3, 1).books.get(0).exercise_name = "";
        // Opened from the English page's homework-explanation icon with the resource that the homework part tops.
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("the English page's tools", () -> icons(home.getWindow().getDecorView()) != null);
        AssignmentExplainListActivity list = open(home);
        OpServer.await("the unit", () -> text(list, "tv_video_count").equals("3个讲解视频"));
        assertEquals("0次播放", text(list, "tv_play_count"));
        assertTrue("3个讲解视频 and 0次播放 apart", Screens.whole(list.findViewById(id(list, "tv_video_count")), "3个讲解视频").right
                < Screens.whole(list.findViewById(id(list, "tv_play_count")), "0次播放").left);
        // 返回 stands apart from the cover, its art read against the bar drawn around it.
        ImageView back = (ImageView) described(list, "返回");
        assertFalse("返回 apart from the cover", Rect.intersects(Screens.whole(back, "返回"), Screens.whole(list.findViewById(id(list, "iv_icon")), "the cover")));
        readsOnItsBar(back, "返回", ClassMainActivityTest.blankArt(back));

        // Under the header, both parts stand in the list, the listening part's questions first, each part's name above
        // its tiles, each tile's number read against its tile.
        RecyclerView parts = list.findViewById(id(list, "rc_list"));
        assertEquals(2, parts.getChildCount());
        for (int i = 0; i < 2; i++) {
            View part = parts.getChildAt(i);
            ViewGroup row = part.findViewById(id(list, "flex_box_layout"));
            assertTrue("the part's name above its tiles", Screens.whole(part.findViewById(id(list, "tv_page_num")), "the part's name").bottom
                    <= Screens.whole(row, "the tiles").top);
            ChineseSynchronizeFragmentTest.readable((TextView) row.getChildAt(0).findViewById(id(list, "tv_order")));
        }
        // The list dragged up as a finger does collapses the header into its bar: the unit's title beside 返回 (its other art), both read.
        Rect drag = new Rect();
        assertTrue("the list shown", parts.getGlobalVisibleRect(drag));
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            list.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, drag.centerX(), drag.bottom - 10 - 20 * i, 0));
        }
        Screens.drawn(list);
        TextView title = (TextView) Screens.await(list, "Unit 1 作业讲解 三年级上册");
        assertEquals("the title whole, not cut off", 0, title.getLayout().getEllipsisCount(0));
        readsOnItsBar(title, "the title", title.getCurrentTextColor());
        readsOnItsBar(back, "the collapsed 返回", ClassMainActivityTest.blankArt(back));
        ViewGroup tiles = parts.findViewHolderForAdapterPosition(0).itemView.findViewById(id(list, "flex_box_layout"));
        tiles.getChildAt(1).performClick();
        Intent video = shadowOf(list).getNextStartedActivity();
        VerticalViewPager pager = videos(video);
        // The unit's own videos, the tapped one shown; none of the next unit's or another subject's.
        assertEquals(Arrays.asList("q601-1", "q601-2", "q601-3"), guids(pager));
        assertEquals(1, pager.getCurrentItem());
        // The skin button opens the skins to choose from; 收藏 makes the shown video a favourite, which the stand-in keeps.
        Activity screen = (Activity) pager.getContext();
        Screens.drawn(screen);
        // Over the video, a top bar: 关闭, 换肤 and 收藏; a bottom bar: 播放 or 暂停 (one at a time, in one place), the seek bar and 全屏.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        View play = page.findViewById(id(list, "btn_play"));
        View pause = page.findViewById(id(list, "btn_pause"));
        assertTrue("one of play and pause shown", play.isShown() != pause.isShown());
        Rect top = sideBySide("the top bar", Screens.await(screen, "关闭"), described(screen, "换肤"), described(screen, "收藏"));
        Rect bottom = sideBySide("the bottom bar", play.isShown() ? play : pause, page.findViewById(id(list, "tsd_seek_bar")), described(screen, "全屏"));
        assertTrue("the top bar above the bottom bar", top.bottom <= bottom.top);
        described(screen, "换肤").performClick();
        PopupWindow skins = shadowOf(app).getLatestPopupWindow();
        assertTrue(skins.isShowing());
        assertEquals(2, ((RecyclerView) skins.getContentView().findViewById(id(list, "recycleView"))).getAdapter().getItemCount());
        skins.dismiss();
        described(screen, "收藏").performClick();
        described(screen, "已收藏");
        assertEquals("q601-2", ((RspAssignmentCollectVideoEntity) favourites().get(0)).ques_guid);
        // Opened again, the video reads as the favourite it is (and plays: a second watch).
        ActivityController<AssignmentExplainVideoActivity> reopened = Robolectric.buildActivity(AssignmentExplainVideoActivity.class, video).setup();
        described(reopened.get(), "已收藏");
        reopened.pause().stop().destroy();
        // 已收藏 takes it back.
        described(screen, "已收藏").performClick();
        described(screen, "收藏");
        assertTrue(favourites().isEmpty());
        // The player's 全屏 moves the video into the whole screen; its 关闭 brings it back.
        NiceVideoPlayer player = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(id(list, "niceVideoPlayer"));
        described(screen, "全屏").performClick();
        assertTrue(player.isFullScreen());
        described(screen, "退出全屏").performClick();
        assertTrue(player.isNormal());
        OpServer.pass(5000);

        AssignmentExplainListActivity again = open(home);
        OpServer.await("the plays counted", () -> text(again, "tv_play_count").equals("2次播放"));

        // Turned with the phone, the video screen is made again from the state it saved: the same videos, at the same one.
        tiles = ((RecyclerView) again.findViewById(id(again, "rc_list"))).findViewHolderForAdapterPosition(0).itemView.findViewById(id(again, "flex_box_layout"));
        tiles.getChildAt(1).performClick();
        videos(shadowOf(again).getNextStartedActivity());
        opened.recreate();
        VerticalViewPager turned = opened.get().findViewById(id(opened.get(), "viewPager"));
        OpServer.await("the videos again", () -> turned.getAdapter() != null);
        assertEquals(Arrays.asList("q601-1", "q601-2", "q601-3"), guids(turned));
        assertEquals(1, turned.getCurrentItem());
        opened.pause().stop().destroy();
    }

    @Test
    public void tsdVideosDrawTheirPenOverTheirPage() throws Exception {
        // Opened from the maths page's homework-explanation icon: the unit's questions are explained in TSD videos.
        Pupil.signInAt("13200000014", 1, 1, 1);
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 2, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("the maths page's tools", () -> icons(home.getWindow().getDecorView()) != null);
        AssignmentExplainListActivity list = open(home);
        OpServer.await("the unit", () -> text(list, "tv_video_count").equals("2个讲解视频"));
        RecyclerView parts = list.findViewById(id(list, "rc_list"));
        ViewGroup tiles = parts.findViewHolderForAdapterPosition(0).itemView.findViewById(id(list, "flex_box_layout"));
        tiles.getChildAt(0).performClick();
        VerticalViewPager pager = videos(shadowOf(list).getNextStartedActivity());
        ActivityController<?> first = opened;
        assertEquals(Arrays.asList("q711-1", "q711-2"), guids(pager));

        // Each video, slid to (the pager's frames drawn), plays in the TSD player rather than the MP4 one: its page shown, its pen drawing.
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(i);
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            TsdVideoPlayView tsd = page.findViewById(id(list, "tsd_play_view"));
            assertEquals(View.GONE, page.findViewById(id(list, "niceVideoPlayer")).getVisibility());
            assertEquals(View.VISIBLE, tsd.getVisibility());
            OpServer.await("the video's files", () -> tsd.getZhlVideoPlayer().getState() == ZHLVideoPlayer.STATE_PLAYING);
            OpServer.pass(1500);
            OpServer.await("the page", () -> pageWidth(tsd) == 2 * 670);
            assertTrue("the pen drew", inked(tsd.getZhlVideoPlayer().getChildAt(0)) > 0);
            Screens.drawn((Activity) pager.getContext());
            // A tap on the picture pauses the video and shows 播放, which plays it on from there.
            ZHLVideoPlayer player = tsd.getZhlVideoPlayer();
            tapMiddle(tsd);
            assertEquals(ZHLVideoPlayer.STATE_PAUSED, player.getState());
            int paused = player.getCurrentPosition();
            tapMiddle(described((Activity) pager.getContext(), "播放"));
            OpServer.pass(1000);
            assertEquals("playing on after 播放", ZHLVideoPlayer.STATE_PLAYING, player.getState());
            assertTrue("played on from " + paused, player.getCurrentPosition() > paused);
            // At its end 播放 shows again, and plays the video anew.
            OpServer.pass(10000);
            assertEquals(ZHLVideoPlayer.STATE_COMPLETED, player.getState());
            tapMiddle(described((Activity) pager.getContext(), "播放"));
            OpServer.pass(1000);
            assertEquals("playing anew after the end", ZHLVideoPlayer.STATE_PLAYING, player.getState());
        }

        // The first video's question page has an anchor to another unit's video: 取消 keeps the player, 确定 opens that video.
        pager.setCurrentItem(0);
        Screens.drawn((Activity) pager.getContext());
        TsdVideoPlayView tsd = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(id(list, "tsd_play_view"));
        List<ImageView> anchors = anchorViews(tsd, new ArrayList<>());
        assertEquals("the anchor on its page", 1, anchors.size());
        assertTrue("the anchor within the window", anchors.get(0).getGlobalVisibleRect(new Rect()));
        anchors.get(0).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("您是否要观看“看图列式”视频?", ((TextView) popup.getContentView().findViewById(id(list, "tv_content"))).getText().toString());
        // The popup is drawn with the next frame; its buttons are tapped by their words.
        OpServer.await("the popup drawn", () -> Screens.shown(popup.getContentView(), "取消") != null);
        // The question stands above 取消 and 确定, each read against the popup's own card.
        TextView question = popup.getContentView().findViewById(id(list, "tv_content"));
        TextView cancel = (TextView) Screens.shown(popup.getContentView(), "取消");
        TextView ok = (TextView) Screens.shown(popup.getContentView(), "确定");
        assertTrue("the question above 取消 and 确定", Screens.whole(question, "the question").bottom
                <= Math.min(Screens.whole(cancel, "取消").top, Screens.whole(ok, "确定").top));
        for (TextView words : new TextView[] {question, cancel, ok}) {
            ChineseSynchronizeFragmentTest.readable(words);
        }
        Screens.shown(popup.getContentView(), "取消").performClick();
        assertFalse(popup.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        anchors.get(0).performClick();
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        OpServer.await("the popup drawn again", () -> Screens.shown(again.getContentView(), "确定") != null
                && again.getContentView().getRootView().getWidth() > 0);
        Screens.shown(again.getContentView(), "确定").performClick();
        VerticalViewPager anchored = videos(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("q712-1", "q712-2"), guids(anchored));
        // 关闭 closes the video screen.
        Activity screen = (Activity) anchored.getContext();
        Screens.await(screen, "关闭").performClick();
        assertTrue(screen.isFinishing());
        opened.pause().stop().destroy();

        // Back on the list (its files cached), the second tile plays its video alone, not the first one's above it too.
        Screens.await(first.get(), "关闭").performClick();
        first.pause().stop().destroy();
        tiles.getChildAt(1).performClick();
        VerticalViewPager second = videos(shadowOf(list).getNextStartedActivity());
        OpServer.await("the second video playing", () -> tsdPlayer(second, 1).getState() == ZHLVideoPlayer.STATE_PLAYING);
        OpServer.pass(1000);
        assertEquals("the first video still", ZHLVideoPlayer.STATE_IDLE, tsdPlayer(second, 0).getState());
    }

    private static ZHLVideoPlayer tsdPlayer(VerticalViewPager pager, int page) {
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        return ((TsdVideoPlayView) view.findViewById(id((Activity) pager.getContext(), "tsd_play_view"))).getZhlVideoPlayer();
    }

    /** Asserts that the view, drawn in the colour, reads against the bar drawn around it (at its top left). */
    private static void readsOnItsBar(View view, String name, int colour) {
        Rect at = Screens.whole(view, name);
        Bitmap shot = Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        view.getRootView().draw(new Canvas(shot));
        double contrast = ColorUtils.calculateContrast(colour, shot.getPixel(at.left + 1, at.top + 1));
        assertTrue(name + " reads against its bar (contrast " + contrast + ")", contrast >= 4.5);
    }

    /** Asserts that the views stand whole within the window, side by side on one line, none over another; answers the last one's place. */
    private static Rect sideBySide(String bar, View... views) {
        List<Rect> drawn = new ArrayList<>();
        for (View view : views) {
            String name = bar + "'s " + view.getResources().getResourceEntryName(view.getId());
            Rect place = Screens.whole(view, name);
            for (Rect other : drawn) {
                assertFalse(name + " apart from the others", Rect.intersects(place, other));
                assertTrue(name + " on one line with the others", place.centerY() > other.top && place.centerY() < other.bottom);
            }
            drawn.add(place);
        }
        return drawn.get(drawn.size() - 1);
    }

    /** Taps the view's middle as a finger does, through its window, and lets a single tap be told from a double one. */
    public static void tapMiddle(View view) {
        Rect at = Screens.whole(view, "the view tapped");
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * action, action, at.centerX(), at.centerY(), 0));
        }
        OpServer.pass(400);
    }

    /** The view that its description names, once it is shown within the window. */
    public static View described(Activity screen, String description) throws InterruptedException {
        View[] found = {null};
        OpServer.await("the view described " + description, () -> {
            OpServer.pass(20);
            Screens.layOut(screen.getWindow().getDecorView());
            return (found[0] = describedIn(screen.getWindow().getDecorView(), description)) != null;
        });
        return found[0];
    }

    private static View describedIn(View view, String description) {
        if (view.isShown() && description.contentEquals(String.valueOf(view.getContentDescription())) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = describedIn(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pupil's favourite videos of the first unit, as the stand-in lists them. */
    private static List<?> favourites() {
        return (List<?>) RequestSender.sendNow(RequestFactory.create(620, 2, 701, 0, 20)).getData();
    }

    /** The video screen opened last. */
    private static ActivityController<AssignmentExplainVideoActivity> opened;

    /** Opens the video screen, once its pager has its videos. */
    private static VerticalViewPager videos(Intent intent) throws Exception {
        opened = Robolectric.buildActivity(AssignmentExplainVideoActivity.class, intent).setup();
        Activity videos = opened.get();
        VerticalViewPager pager = videos.findViewById(id(videos, "viewPager"));
        OpServer.await("the videos", () -> pager.getAdapter() != null);
        return pager;
    }

    private static List<String> guids(VerticalViewPager pager) {
        List<String> guids = new ArrayList<>();
        for (RspVideoPlay video : ((VideoPlayPagerAdapter) pager.getAdapter()).getVideos()) {
            guids.add(video.ques_guid);
        }
        return guids;
    }

    /** How many of the view's pixels are drawn (by the TSD player's pen view: its strokes and its pencil). */
    private static int inked(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int inked = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                inked += shot.getPixel(x, y) >>> 24 == 0 ? 0 : 1;
            }
        }
        return inked;
    }

    /** The width of the page that the TSD player shows (its picture is doubled), 0 while none. */
    private static int pageWidth(View view) {
        int width = view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            width = Math.max(width, pageWidth(((ViewGroup) view).getChildAt(i)));
        }
        return width;
    }

    private static AssignmentExplainListActivity open(Activity home) throws Exception {
        BaseQuickAdapter<?, ?> icons = icons(home.getWindow().getDecorView());
        for (int i = 0; i < icons.getData().size(); i++) {
            if ("作业讲解".equals(((IconConfigEntity.DetailBeanX.DetailBean) icons.getData().get(i)).title)) {
                icons.getOnItemClickListener().onItemClick(icons, null, i);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        OpServer.await("the explanations", () -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(AssignmentExplainListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
