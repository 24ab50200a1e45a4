package com.pelbelor.xxxx.aphone.english.activity.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.phatware.android.Service.RecognizerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Previewing words against the API server stand-in: the first unit of the pupil's English book is
 * opened, its words are shown one a page, and dictation starts with those words and the unit after it,
 * up to the handwriting engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WordPreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13100000004", 2, 3, 1);
    }

    @After
    public void tearDown() {
        // Signing out after each test keeps one test's pupil and session from carrying over to the
        // next test's sign-in.
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unitWordsArePagedAndHandedToDictation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WordPreviewActivity.start(app);
        // start only queues the intent on the application's shadow, so the screen is built from
        // that intent and receives the same extras the app would send.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WordPreviewActivity preview = Robolectric.buildActivity(WordPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(id(preview, "vp_words"));
        // No unit chosen before: the book's first unit.
        OpServer.await("the first word", () -> shows(pager, "hello"));

        // Passing false jumps without a smooth scroll, so the scroll offset that shows compares
        // against is set at once.
        pager.setCurrentItem(1, false);
        OpServer.await("the second word", () -> shows(pager, "hi"));

        preview.findViewById(id(preview, "btn_start_dictation")).performClick();
        // Reading the next started activity removes it from the queue; it is null if the button
        // started nothing.
        Intent dictation = shadowOf(preview).getNextStartedActivity();
        assertEquals(WordHandwritingActivity.class.getName(), dictation.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ReciteWordEntity> words = (List<ReciteWordEntity>) dictation.getSerializableExtra(WordHandwritingActivity.KEY_WORD_LIST);
        // The second word in the list is the pager's second page, so the list keeps the preview's
        // order.
        assertEquals(4, words.size());
        assertEquals("hi", words.get(1).english_text);
        assertEquals("Unit 2 My School", ((CourseCatalogEntity) dictation.getSerializableExtra(WordHandwritingActivity.KEY_NEXT_UNIT)).catalog_en_text);

        // Dictation: the word is written on the pad, and the handwriting engine's stand-in recognizes nothing,
        // so checking it asks for the word to be written.
        // The screen binds the recognizer service, as the system would.
        Intent recognizer = new Intent(app, RecognizerService.class);
        // Without this mapping the screen's bindService call would not connect; here it gets the
        // binder that a created RecognizerService returns from onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(recognizer, recognizer.getComponent(),
                Robolectric.buildService(RecognizerService.class).create().get().onBind(recognizer));
        WordHandwritingActivity writing = Robolectric.buildActivity(WordHandwritingActivity.class, dictation).setup().get();
        // Lets the main thread run work posted during setup, such as the service connection,
        // before the pad is touched.
        OpServer.pass(500);
        View pad = writing.findViewById(id(writing, "ink_view"));
        // Down, move and up share one down time and follow at 0, 10 and 20 ms, so together they
        // make a single stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 20, 0));
        writing.findViewById(id(writing, "btn_next")).performClick();
        assertEquals("你还没有写下单词哦", ShadowToast.getTextOfLatestToast());
        // The total of four matches the word list handed over above.
        assertEquals(" / 4", ((TextView) writing.findViewById(id(writing, "tv_total_page"))).getText().toString());
    }

    private static int id(android.app.Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Whether the pager's current page shows the text. */
    private static boolean shows(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is in view when its left edge equals the pager's scroll offset. For example,
            // with pages w pixels wide, page 1 lies at w, and after setCurrentItem(1) scrollX is
            // w.
            if (page.getLeft() - pager.getScrollX() == 0 && contains(page, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        // contentEquals needs the whole text to match, so "hi" does not match a view reading
        // "hello".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
