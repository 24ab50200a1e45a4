package com.pelbelor.xxxx.aphone.english.activity.abctime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * ABC Time's picture books: the levels come from the server, the level the screen was opened with
 * is shown with its scenes, one a page; another level picked from the level list loads its own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ABCBookListActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void openedLevelShowsItsScenesAndAnotherLevelLoadsItsOwn() throws Exception {
        // Signed in as the sign-in screen leaves the pupil: with the memberships asked (none).
        UserEntity pupil = Pupil.signInAt("13300000002", 2, 2, 1);
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        Application app = RuntimeEnvironment.getApplication();
        ABCBookListActivity.start(app, 5);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ABCBookListActivity books = Robolectric.buildActivity(ABCBookListActivity.class, intent).setup().get();
        TextView level = books.findViewById(id(books, "tv_book_level"));
        OpServer.await("the level's scenes", () -> level.getText().toString().startsWith("Level B"));
        assertEquals("Level B   二年级", level.getText().toString());
        // Level B's books stand in two scenes, one a page.
        ViewPager pager = books.findViewById(id(books, "vp_book_list"));
        assertEquals(2, pager.getAdapter().getCount());
        // Its locked book stands whole in the window: its cover, the lock on the cover's corner, its name under it.
        View name = Screens.await(books, "Where Is My Cat?");
        Screens.intoWindow(name, "Where Is My Cat?");
        Rect cover = Screens.whole(((View) name.getParent()).findViewById(id(books, "iv_book_cover")), "the cover");
        assertTrue("the lock on the cover", cover.contains(Screens.whole(((View) name.getParent()).findViewById(id(books, "iv_book_bg_lock")), "the lock")));
        assertTrue("the name under the cover", Screens.whole(name, "the name").top >= cover.bottom);
        View border = ((View) name.getParent()).findViewById(id(books, "iv_book_bg"));
        assertEquals("the border over the cover", cover, Screens.whole(border, "the border"));
        Bitmap frame = ((BitmapDrawable) border.getBackground()).getBitmap();
        assertEquals("the cover seen through its border", 0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        // Its scene's books stand side by side in a row of the shelf, each whole within the window.
        View beside = Screens.await(books, "The Happy Dog");
        int[] cat = new int[2], dog = new int[2];
        name.getLocationInWindow(cat);
        beside.getLocationInWindow(dog);
        assertTrue("The Happy Dog beside Where Is My Cat?", dog[1] == cat[1] && dog[0] >= cat[0] + name.getWidth());
        Screens.whole(beside, "The Happy Dog");
        // Its locked book offers the level.
        Screens.tapText(books, "Where Is My Cat?");
        ABCTimeQuizActivityTest.offer(books, "Level B包年阅读");

        // The level label opens the level list.
        books.findViewById(id(books, "ll_book_level")).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView levels = popup.getContentView().findViewById(id(books, "rv_book_level_list"));
        // The popup is drawn with the next frame; its first level is tapped by its words.
        OpServer.await("the levels drawn", () -> Screens.shown(levels, "Level A   一年级") != null);
        View first = levels.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Level A   一年级", ((TextView) first.findViewById(id(books, "tv_book_level"))).getText().toString());
        View label = Screens.shown(levels, "Level A   一年级");
        assertTrue("Level A within the popup's window", label.getGlobalVisibleRect(new Rect()));
        first.performClick();
        OpServer.await("the other level's scenes", () -> level.getText().toString().startsWith("Level A"));
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(popup.isShowing());
    }

    private static int id(ABCBookListActivity books, String name) {
        return books.getResources().getIdentifier(name, "id", books.getPackageName());
    }
}
