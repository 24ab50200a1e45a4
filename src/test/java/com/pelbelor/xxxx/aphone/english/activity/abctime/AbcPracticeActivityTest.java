package com.pelbelor.xxxx.aphone.english.activity.abctime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * A picture book's practice from the book's page, its package downloaded: after the countdown the other side reads the first page, then the
 * pupil's page comes up to be read aloud, held down on 录音; the speech engine is a stand-in that scores nothing, so the
 * recording ends in the practice's own error handling and the page waits to be read again. Two books.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AbcPracticeActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePupilsPageComesUpAndItsRecordingFailsAtTheEngine() throws Exception {
        UserEntity pupil = Pupil.signInAt("13900000003", 2, 2, 1);
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        // The device's player reads each page's clip as a second long.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        practise(52, "My Busy Day", "I go to school.");
        practise(51, "The Little Seed", "The rain falls.");
    }

    /** The book's practice up to its pupil's page, whose sentence is recorded by holding what reads 录音. */
    private static void practise(int bookId, String name, String sentence) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ABCTimeBookInfoActivity.startWithType(app, bookId, 1);
        Activity book = Robolectric.buildActivity(ABCTimeBookInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = book.findViewById(R.id.tv_title);
        OpServer.await("the book", () -> name.contentEquals(title.getText()));
        TextView start = book.findViewById(R.id.tv_start);
        Screens.tapText(book, "Download");
        OpServer.await("the book's package", () -> "START".contentEquals(start.getText()));
        Screens.tapText(book, "练习");
        Activity practice = open(book, AbcPracticeActivity.class);

        // The system reports the countdown's sound loaded.
        shadowOf(ReflectionHelpers.<SoundPool>getField(practice, "soundPool")).notifyResourceLoaded(R.raw.countdownmp3, true);
        View speak = Screens.await(practice, "录音");
        TextView content = practice.findViewById(R.id.tv_pk_read_content);
        play("the pupil's page", speak::isEnabled);
        // The other side's button, which a tap leaves alone, reads no 左.
        assertNull(Screens.shown(practice.getWindow().getDecorView(), "左"));
        assertEquals(sentence, content.getText().toString());

        long down = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        play("the engine's refusal", () -> "录音失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(speak.isEnabled());
        assertEquals(sentence, content.getText().toString());
    }

    private static void play(String what, BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 400 && !condition.getAsBoolean(); step++) {
            OpServer.pass(50);
            Thread.sleep(5);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static Activity open(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
