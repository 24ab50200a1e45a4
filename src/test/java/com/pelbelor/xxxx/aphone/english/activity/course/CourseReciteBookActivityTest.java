package com.pelbelor.xxxx.aphone.english.activity.course;

import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.id;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.openEntry;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.openModule;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.recordAndGoOn;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.ui.book.BookImageClickView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** A unit's text recited group by group, from the module of 同步辅导's 巩固 against the API server stand-in, up to the speech engine and its stars. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseReciteBookActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textIsRecitedUpToTheSpeechEngine() throws Exception {
        Activity units = openEntry("13100000102", "巩固");
        ListView list = units.findViewById(id(units, "zlv_units"));
        OpServer.await("the units", () -> list.getAdapter().getCount() > 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity guide = open(shadowOf(units).getNextStartedActivity());
        OpServer.await("the modules", () -> shows(guide.getWindow().getDecorView(), "Recite the text"));
        Intent started = openModule(guide, "Recite the text");
        assertEquals(CourseReciteBookActivity.class.getName(), started.getComponent().getClassName());
        Activity recite = open(started);
        // The unit's text downloaded, on its pages: recitation starts (the recorder waits for the pupil's tap).
        ViewPager pages = recite.findViewById(id(recite, "vp_container"));
        OpServer.await("the text's pages", () -> { OpServer.pass(100); return pages.getAdapter() != null && pages.getAdapter().getCount() > 0; });
        // What reads 背诵课文 starts it; until the page's regions are read, it only says there is no text to recite.
        View screen = recite.getWindow().getDecorView();
        OpServer.await("the recitation", () -> {
            OpServer.pass(200);
            Screens.layOut(screen);
            View start = Screens.shown(screen, "背诵\n课文");
            if (start != null) {
                start.performClick();
            }
            return Screens.shown(screen, "退出\n背诵") != null;
        });
        // The page was set up once, its regions under the highlight.
        assertEquals("init", pages.getChildAt(0).getTag());
        // Recitation starts at the text's first group.
        BookImageClickView page = (BookImageClickView) pages.getChildAt(0);
        assertEquals(1, page.getCurrentBoookEntity().sort);
        // The pupil's tap on the recorder: the text goes to the speech engine, whose stand-in has none, and the screen offers a retry;
        // 继续 goes on to the text's next group.
        recordAndGoOn(recite, page, 2);
        // 再背一遍 beside the text starts the recitation again at its first group.
        find(recite.getWindow().getDecorView(), "再背一遍").performClick();
        OpServer.await("the first group again", () -> { OpServer.pass(100); return page.getCurrentBoookEntity() != null && page.getCurrentBoookEntity().sort == 1; });
        recordAndGoOn(recite, page, 2);
        // The next group's recording reaches the speech engine too; 继续 after the last ends the recitation with its stars.
        recordAndGoOn(recite, page, 0);
        OpServer.await("the stars", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再背一遍"));
    }
}
