package com.pelbelor.xxxx.aphone.chinese.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.dialog.StrokeOrderUnitDialog;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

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
import org.robolectric.shadows.ShadowToast;


/**
 * Stroke order, from the 语文 tab's 笔顺: the new characters of the first lesson of the pupil's
 * Chinese book are listed and the first is chosen; a tapped character is looked up, each one's
 * downloaded stroke animation plays, and 更多释义 opens its meanings in the dictionary; a searched
 * character without stroke data is shown plain, with no stroke count, and the dictionary finds
 * nothing for it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StrokeOrderActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lessonCharactersAreListedAndLookedUp() throws Exception {
        Pupil.signInAt("13400000005", 3, 2, 1);
        hostAnimations();
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        Screens.tapText(home, "笔顺");
        StrokeOrderActivity screen = (StrokeOrderActivity) Screens.next(home);
        RecyclerView chars = screen.findViewById(id(screen, "rc_unit_chars"));
        Screens.await(screen, "当前：天地人");
        OpServer.await("the lesson's characters", () -> chars.getAdapter() != null && chars.getAdapter().getItemCount() == 6);
        // The first character has strokes: its stroke count is shown.
        Screens.await(screen, "天 共4画");
        // Its downloaded animation plays after the pinyin is read, naming each stroke as it is drawn, to the last.
        awaitStroke(screen, "捺");
        // 更多释义 opens its meanings in the dictionary, with its reading in brackets, closed each time.
        Screens.tapText(screen, "更多释义");
        Activity meanings = Screens.next(screen);
        Screens.await(meanings, "[ tiān ]");
        assertNull("a reading left open", Screens.shown(meanings.getWindow().getDecorView(), "[ tiān "));

        // The second character, tapped, has its strokes too.
        Screens.tapText(screen, "地");
        Screens.await(screen, "地 共6画");
        // Once its animation is there, 发音 plays it (its first stroke's sound, set off as the animation
        // came in on the first frame, took the one player from the pinyin).
        LottieAnimationView animation = screen.findViewById(id(screen, "lottieAnimationView"));
        OpServer.await("地's animation", () -> {
            OpServer.pass(100);
            return animation.getComposition() != null && animation.getMaxFrame() > 40;
        });
        TextView sound = Screens.view(screen, "bt_fayin");
        ChineseSynchronizeFragmentTest.readable(sound);
        Screens.tapText(screen, "发音");
        // It reads 暂停发音 as the strokes play, against what lies behind it as 发音 did.
        ChineseSynchronizeFragmentTest.readable(sound);
        awaitStroke(screen, "竖弯钩");
        // 更多释义 opens the character's meanings in the dictionary.
        Screens.tapText(screen, "更多释义");
        Screens.await(Screens.next(screen), "地");
        // The fourth, a character to know, has its strokes too, in place of 地's.
        Screens.tapText(screen, "你");
        Screens.await(screen, "你 共7画");
        // Its strokes run down to the next row at the ends of the first two rows, each path down under its stroke's middle.
        ViewGroup grid = screen.findViewById(id(screen, "flex_box_layout"));
        OpServer.await("你's strokes", () -> {
            OpServer.pass(20);
            Screens.layOut(grid.getRootView());
            return Screens.shown(grid, "点") != null;
        });
        int paths = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View down = grid.getChildAt(i).findViewById(id(screen, "iv_bottom"));
            if (down.isShown()) {
                paths++;
                assertEquals("the path down under its stroke", middle(grid.getChildAt(i).findViewById(id(screen, "rl_item"))), middle(down), 3);
            }
        }
        assertEquals("paths down", 2, paths);
        TextView plain = screen.findViewById(id(screen, "tv_no_animation"));
        assertFalse(plain.isShown());
        // 搜索 opens the search box, closed till then. A character that the stand-in doesn't know has no
        // stroke data: it is shown plain, without the animation, the strokes, their count or a pinyin
        // (a searched character comes without), and its 更多释义 finds nothing.
        TextView search = screen.findViewById(id(screen, "search_edit"));
        assertFalse(search.isShown());
        screen.findViewById(id(screen, "iv_search")).performClick();
        assertTrue(search.isShown());
        search.setText("好");
        OpServer.await("the plain character", () -> plain.isShown() && "好".contentEquals(plain.getText()));
        assertFalse(animation.isShown());
        assertFalse(screen.findViewById(id(screen, "flex_box_layout")).isShown());
        assertFalse(screen.findViewById(id(screen, "tv_stroke_count")).isShown());
        assertFalse(screen.findViewById(id(screen, "tv_show_pinyin")).isShown());
        assertFalse(screen.findViewById(id(screen, "iv_play_pinyin")).isShown());
        Screens.tapText(screen, "更多释义");
        OpServer.await("the dictionary's answer", () -> {
            OpServer.pass(20);
            return "没有找到“好”".equals(ShadowToast.getTextOfLatestToast());
        });
        // A character that it knows, searched, has its strokes, shown again in place of the plain one.
        search.setText("山");
        Screens.await(screen, "山 共3画");
        assertTrue(animation.isShown());
        assertFalse(plain.isShown());
        // 取消 closes the box.
        Screens.tapText(screen, "取消");
        assertFalse(search.isShown());
    }

    @Test
    public void theUnitListStaysFilledWhenThePhoneTurns() throws Exception {
        Pupil.signInAt("13400000015", 3, 2, 1);
        hostAnimations();
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        home.findViewById(19).performClick();
        Screens.tapText(home, "笔顺");
        ActivityController<StrokeOrderActivity> screen = Robolectric.buildActivity(StrokeOrderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The current lesson, tapped, lists the book's units.
        Screens.tapText(screen.get(), "当前：天地人");
        awaitInUnitList(screen.get(), "第一单元");

        screen.recreate();
        awaitInUnitList(screen.get(), "第一单元");
    }

    private static void awaitInUnitList(StrokeOrderActivity screen, String text) throws InterruptedException {
        OpServer.await("\"" + text + "\" in the unit list", () -> {
            OpServer.pass(20);
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StrokeOrderUnitDialog && ((StrokeOrderUnitDialog) fragment).getDialog() != null) {
                    View sheet = ((StrokeOrderUnitDialog) fragment).getDialog().getWindow().getDecorView();
                    Screens.layOut(sheet);
                    return Screens.shown(sheet, text) != null;
                }
            }
            return false;
        });
    }

    /**
     * Does what the phone does for the screen's animations: binds the service of their downloader, which runs in its
     * own process, and gives the players the pinyin's length (it is read before the animation plays).
     */
    public static void hostAnimations() {
        Application app = RuntimeEnvironment.getApplication();
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(downloads.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Lets the clock run until the playing animation names the stroke. */
    public static void awaitStroke(StrokeOrderActivity screen, String name) throws InterruptedException {
        TextView stroke = screen.findViewById(id(screen, "tv_current_stroke"));
        OpServer.await("the stroke " + name, () -> {
            OpServer.pass(100);
            return name.contentEquals(stroke.getText());
        });
    }

    private static float middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] + view.getWidth() / 2f;
    }

    private static int id(StrokeOrderActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
