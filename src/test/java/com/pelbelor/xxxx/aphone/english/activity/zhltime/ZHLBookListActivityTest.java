package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import static com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivityTest.described;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.service.BookReadService;
import com.pelbelor.xxxx.aphone.english.activity.famousteacher.FamousTeacherTopicActivity;
import com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Picture books from the English tab's "more": the shelves, a book's menu, its package downloaded
 * and unpacked, and the book read page by page from the package; back from it, 课本 plays the synopsis.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ZHLBookListActivityTest.SeekingPlayer.class)
public class ZHLBookListActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aShelvedBookDownloadsAndReadsFromItsPackage() throws Exception {
        FragmentActivity home = SynchronizeFragmentTest.signInHome("13300000003");
        UserEntity pupil = OwnApplicationLike.getUserInfo();
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        Application app = RuntimeEnvironment.getApplication();
        // 同步辅导's 更多名师 opens the famous teachers' topics, its 更多绘本 the picture books' shelves.
        Screens.tapText(home, "更多名师");
        Intent topics = shadowOf(home).getNextStartedActivity();
        assertEquals(FamousTeacherTopicActivity.class.getName(), topics.getComponent().getClassName());
        // A topic's title row shows its title alone; each of its entries its words and 点赞, as drawn.
        Activity teachers = Robolectric.buildActivity(FamousTeacherTopicActivity.class, topics).setup().get();
        View topic = Screens.await(teachers, "三角函数");
        ViewGroup titleRow = (ViewGroup) topic.getParent();
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            View each = titleRow.getChildAt(i);
            assertTrue("the title row shows its title alone", each == topic || !each.isShown() || each.getWidth() == 0 || each.getHeight() == 0);
        }
        View agree = described((View) Screens.await(teachers, "很好的").getParent(), "点赞");
        assertNotNull("点赞 in the entry's row", agree);
        assertTrue("点赞 within the window", agree.getGlobalVisibleRect(new Rect()));
        // The taps' debouncing lets the next one through once the main thread has run on.
        OpServer.pass(100);
        Screens.tapText(home, "更多绘本");
        Activity shelves = open(home, ZHLBookListActivity.class);
        TextView firstShelf = shelves.findViewById(id(shelves, "tv_lv1"));
        OpServer.await("the shelves", () -> "A".contentEquals(firstShelf.getText()));
        TextView secondShelf = shelves.findViewById(id(shelves, "tv_lv2"));
        assertEquals("B", secondShelf.getText().toString());
        toldApart(firstShelf, secondShelf);
        RecyclerView books = shelves.findViewById(id(shelves, "book_list_recycleView"));
        OpServer.await("the books", () -> books.getAdapter().getItemCount() > 1);
        // The shelves' levels stand over the books, whose shelf (its header, then its books) fills the rest.
        assertTrue("the level B within the window", Screens.await(shelves, "B").getGlobalVisibleRect(new Rect()));
        Screens.layOut(shelves.getWindow().getDecorView());
        // The shelf's header row names its level and shows none of a book row's images.
        ViewGroup header = (ViewGroup) books.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A", ((TextView) header.findViewById(id(shelves, "tv_header"))).getText().toString());
        for (int i = 0; i < header.getChildCount(); i++) {
            assertFalse("an image shown in the header row", header.getChildAt(i) instanceof ImageView && header.getChildAt(i).isShown());
        }
        View cover = books.findViewHolderForAdapterPosition(1).itemView;
        assertTrue("the first book within the window", cover.isShown() && cover.getHeight() > 0 && cover.getGlobalVisibleRect(new Rect()));
        cover.performClick();

        Activity menu = open(shelves, ZHLBookMenuEnglishActivity.class);
        TextView title = menu.findViewById(id(menu, "tv_title"));
        OpServer.await("the book", () -> "The Little Seed".contentEquals(title.getText()));
        Screens.await(menu, "下载").performClick();
        TextView progress = menu.findViewById(id(menu, "tv_book_loading"));
        OpServer.await("the package unpacked", () -> "下载完成".contentEquals(progress.getText()));

        menu.findViewById(id(menu, "iv_read")).performClick();
        Activity info = open(menu, ZHLBookInfoActivity.class);
        // The device's player reads each page's clip as two and a half seconds long, and the book's whole audio
        // (after its synopsis's 3 ms) as the three together.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(
                ReflectionHelpers.<String>getField(clip, "dataSource").endsWith("/books/51.mp3") ? 7503 : 2500, 0));
        // The reading screen binds the program's reading service, as the system would.
        Intent service = new Intent(app, BookReadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(BookReadService.class).create().get().onBind(service));
        // An English book: its 阅读, not the Chinese books' one.
        assertEquals(id(info, "book_en_read"), Screens.await(info, "阅读").getId());
        Screens.await(info, "阅读").performClick();
        OpServer.await("ZHLBookReadActivity", () -> shadowOf(info).peekNextStartedActivity() != null);
        ActivityController<ZHLBookReadActivity> read = Robolectric.buildActivity(ZHLBookReadActivity.class,
                shadowOf(info).getNextStartedActivity()).setup();
        Activity reading = read.get();
        TextView page = reading.findViewById(id(reading, "tv_page_indicator"));
        // Three pages, built from the package's lrc.
        OpServer.await("the first page", () -> "1/3".contentEquals(page.getText()));
        // Its words show, a line of the package's lrc, under the reading tools.
        Screens.await(reading, "The seed is small.\n");
        // Its free pages (two) turn and read; the page past them asks the pupil to join, and the page stays.
        ViewPager pager = reading.findViewById(id(reading, "read_view_pager"));
        pager.setCurrentItem(1);
        OpServer.await("the second page", () -> "2/3".contentEquals(page.getText()));
        Screens.await(reading, "The rain falls.\n");
        assertNull("加入会员 asked over a free page", joinAsked());
        pager.setCurrentItem(2);
        OpServer.pass(100);
        View join = joinAsked();
        assertNotNull("加入会员 asked past the free pages", join);
        assertEquals("2/3", page.getText().toString());
        Screens.shown(join, "继续体验").performClick();

        // Its settings: what reads 手动翻页 turns the pages' following of the audio off (the screen's switchOn, which
        // turnToPage reads), and 自动翻页 on again.
        reading.findViewById(id(reading, "iv_set")).performClick();
        View settings = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup is drawn with the next frame.
        OpServer.await("the settings drawn", () -> Screens.shown(settings, "手动翻页") != null);
        // 手动翻页 has the room its words need, within the popup.
        View manual = settings.findViewById(id(reading, "switch_close"));
        int wanted = manual.getWidth();
        manual.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue("手动翻页 " + wanted + " px wide of " + manual.getMeasuredWidth() + ", in a popup of " + settings.getWidth(),
                wanted >= manual.getMeasuredWidth() && manual.getRight() <= settings.getWidth());
        Field autoTurn = ZHLBookReadActivity.class.getDeclaredField("switchOn");
        autoTurn.setAccessible(true);
        Screens.shown(settings, "手动翻页").performClick();
        assertFalse(autoTurn.getBoolean(reading));
        Screens.shown(settings, "自动翻页").performClick();
        assertTrue(autoTurn.getBoolean(reading));
        // Read aloud from the first page, the pages turn with the audio up to the last free one; at the next the pupil
        // is asked to join, and the audio stops there.
        pager.setCurrentItem(0);
        OpServer.await("the second page read to", () -> { OpServer.pass(20); return "2/3".contentEquals(page.getText()); });
        OpServer.await("加入会员 asked as the audio reaches the third page", () -> { OpServer.pass(20); return joinAsked() != null; });
        assertEquals("the play art", R.drawable.book_info_play, shadowOf(Screens.<ImageView>view(reading, "iv_voice").getDrawable()).getCreatedFromResId());
        assertEquals("2/3", page.getText().toString());
        Screens.shown(joinAsked(), "继续体验").performClick();

        // Back from the reading (which released the shared player), 课本 plays the book's synopsis with its playing art.
        reading.finish();
        read.pause().stop().destroy();
        OpServer.pass(100);
        ImageView voice = info.findViewById(id(info, "book_voice"));
        Screens.intoWindow(voice, "课本");
        voice.performClick();
        OpServer.pass(100);
        assertEquals("课本's playing art", R.drawable.book_info_playing,
                voice.getDrawable() == null ? 0 : shadowOf(voice.getDrawable()).getCreatedFromResId());
        // 课本 again pauses it, with the play art.
        voice.performClick();
        OpServer.pass(100);
        assertEquals("课本's play art", R.drawable.book_info_play, shadowOf(voice.getDrawable()).getCreatedFromResId());

        // Past four levels, the shelves' 更多级别 opens every level; the fifth, picked there, brings its shelf into the
        // window, whose first book opens.
        View more = described(shelves.getWindow().getDecorView(), "更多级别");
        assertNotNull("更多级别 shown", more);
        Screens.intoWindow(more, "更多级别");
        more.performClick();
        Fragment[] levels = new Fragment[1];
        OpServer.await("the levels", () -> (levels[0] = ((FragmentActivity) shelves).getSupportFragmentManager().findFragmentByTag("tag")) != null);
        View dialog = ((DialogFragment) levels[0]).getDialog().getWindow().getDecorView();
        OpServer.await("the levels drawn", () -> Screens.shown(dialog, "E") != null);
        toldApart((TextView) Screens.shown(dialog, "A"), (TextView) Screens.shown(dialog, "E"));
        View fifth = Screens.shown(dialog, "E");
        Screens.intoWindow(fifth, "the level E");
        while (!(fifth.getParent() instanceof RecyclerView)) {
            fifth = (View) fifth.getParent();
        }
        fifth.performClick();
        Screens.await(shelves, "E");
        RecyclerView.ViewHolder[] first = new RecyclerView.ViewHolder[1];
        OpServer.await("the level E's books laid out", () -> {
            Screens.layOut(shelves.getWindow().getDecorView());
            return (first[0] = books.findViewHolderForAdapterPosition(books.getAdapter().getItemCount() - 2)) != null;
        });
        View book = first[0].itemView;
        assertTrue("the level E's first book within the window", book.isShown() && book.getGlobalVisibleRect(new Rect()));
        book.performClick();
        Activity fifthMenu = open(shelves, ZHLBookMenuEnglishActivity.class);
        TextView fifthTitle = fifthMenu.findViewById(id(fifthMenu, "tv_title"));
        OpServer.await("the level E's book", () -> "The Moon Trip".contentEquals(fifthTitle.getText()));
    }

    /** The latest dialog, laid out as drawn, when it is shown and asks the pupil to join (加入会员); else null. */
    private static View joinAsked() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest == null || !latest.isShowing()) {
            return null;
        }
        View decor = latest.getWindow().getDecorView();
        Screens.layOut(decor);
        return Screens.shown(decor, "加入会员") == null ? null : decor;
    }

    /** The level shown is drawn unlike another, each read against what lies behind it. */
    private static void toldApart(TextView selected, TextView other) {
        ChineseSynchronizeFragmentTest.readable(selected);
        ChineseSynchronizeFragmentTest.readable(other);
        assertTrue(selected.getText() + " selected", selected.isSelected() && !other.isSelected());
        assertNotEquals("the level shown drawn unlike the others", selected.getCurrentTextColor(), other.getCurrentTextColor());
    }

    private static Activity open(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] started = new Intent[1];
        OpServer.await(screen.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The device's player, which reports a seek's place as soon as it is asked for, as the platform's does, not once it completes. */
    @Implements(MediaPlayer.class)
    public static class SeekingPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getCurrentPosition() {
            return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
        }
    }
}
