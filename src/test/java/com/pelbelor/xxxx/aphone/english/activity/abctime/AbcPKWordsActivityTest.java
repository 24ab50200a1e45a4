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
import com.pelbelor.xxxx.aphone.english.entity.abctime.WordResultEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCPkWordCard;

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

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A picture book's word PK: from the book's page, an opponent is matched by the server (the book's earlier reader,
 * who answers each word right after three seconds), then the timed game: the pupil takes the first word right, lets
 * the opponent take the second and picks the third wrong, so the game ends lost, one to two, and is sent.
 * A sentence PK comes, after the opponent's recording of the first page, to the pupil's page, recorded by holding 录音
 * down (the speech engine is a stand-in, so it fails there), on two books.
 * The system's sound loading is reported as done where the screens wait for it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AbcPKWordsActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aWordPkPlayedToItsEnd() throws Exception {
        UserEntity pupil = Pupil.signInAt("13900000001", 2, 2, 1);
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        Activity prepare = matched(51, "The Little Seed", R.id.iv_words_sel);
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.rl_pk_match).getVisibility());
        prepare.findViewById(R.id.tv_pk_start).performClick();
        Activity pk = open(prepare, AbcPKWordsActivity.class);
        // The game's end buttons wait for its end.
        assertNull(Screens.shown(pk.getWindow().getDecorView(), "确定"));

        loaded(pk, "countdownSound", R.raw.countdownmp3);
        ABCPkWordCard mine = pk.findViewById(R.id.right_card);
        play("the first word", () -> mine.card1View.isEnabled());
        mine.card1View.performClick();
        TextView me = pk.findViewById(R.id.tv_score_blue);
        TextView opponent = pk.findViewById(R.id.tv_score_red);
        play("the first word scored", () -> "1".contentEquals(me.getText()));
        // The answer keeps the time the pupil took, though the timer is read twice for it.
        List<WordResultEntity> answers = ReflectionHelpers.getField(pk, "answers");
        assertTrue("the first word's time", answers.get(0).use_time != 0);
        play("the second word", () -> mine.card1View.isEnabled());
        play("the opponent's answer", () -> "1".contentEquals(opponent.getText()));
        play("the third word", () -> mine.card1View.isEnabled());
        mine.card1View.performClick();
        play("the third word scored", () -> "2".contentEquals(opponent.getText()));
        play("the result sent", () -> ReflectionHelpers.getField(pk, "loseSound") != null);
        loaded(pk, "loseSound", R.raw.youlosemp3);
        TextView lost = pk.findViewById(R.id.pk_word_score_lose);
        play("the lost game's score", () -> lost.getVisibility() == View.VISIBLE);
        assertEquals("1", lost.getText().toString());
        play("the result kept", () -> ReflectionHelpers.<Boolean>getField(pk, "resultSubmitted"));
        // Outside homework the game ends on 确定 alone (再来一组 and 提交 are the homework's), which closes it.
        View root = pk.getWindow().getDecorView();
        assertNull(Screens.shown(root, "再来一组"));
        assertNull(Screens.shown(root, "提交"));
        Screens.tapText(pk, "确定");
        assertTrue(pk.isFinishing());
    }

    @Test
    public void aSentencePkComesToThePupilsPageAndItsRecordingFailsAtTheEngine() throws Exception {
        UserEntity pupil = Pupil.signInAt("13900000005", 2, 2, 1);
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        // The device's player reads the opponent's recordings as a second long.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        readAgainst(51, "The Little Seed", "The rain falls.");
        readAgainst(52, "My Busy Day", "I go to school.");
    }

    /**
     * The book's sentence PK up to the pupil's page, after the opponent's recording of the first: held down, what reads
     * 录音 records it; the speech engine is a stand-in that scores nothing, so the page waits to be read again.
     */
    private static void readAgainst(int bookId, String name, String sentence) throws Exception {
        Activity prepare = matched(bookId, name, R.id.iv_sentence_sel);
        prepare.findViewById(R.id.tv_pk_start).performClick();
        Activity pk = open(prepare, AbcPKSentencesActivity.class);

        loaded(pk, "countdownSoundPool", R.raw.countdownmp3);
        View speak = Screens.await(pk, "录音");
        TextView content = pk.findViewById(R.id.tv_pk_read_content);
        play("the pupil's page", () -> sentence.contentEquals(content.getText()) && speak.isEnabled());
        // The opponent's button, which a tap leaves alone, reads no 左.
        assertNull(Screens.shown(pk.getWindow().getDecorView(), "左"));
        long down = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        play("the engine's refusal", () -> "录音失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(speak.isEnabled());
        assertEquals(sentence, content.getText().toString());
    }

    /** The book's PK screen, with the game of the choice (words or sentences) chosen and an opponent matched. */
    private static Activity matched(int bookId, String name, int choice) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ABCTimeBookInfoActivity.startWithType(app, bookId, 1);
        Activity book = Robolectric.buildActivity(ABCTimeBookInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView title = book.findViewById(R.id.tv_title);
        OpServer.await("the book", () -> name.contentEquals(title.getText()));
        // The book's games show once its package is downloaded.
        TextView start = book.findViewById(R.id.tv_start);
        Screens.tapText(book, "Download");
        OpServer.await("the book's package", () -> "START".contentEquals(start.getText()));
        Screens.tapText(book, "PK");
        Activity prepare = open(book, PkPrepareActivity.class);
        prepare.findViewById(choice).performClick();
        OpServer.pass(3000);
        OpServer.await("an opponent", () -> ReflectionHelpers.getField(prepare, "soundPool") != null);
        loaded(prepare, "soundPool", R.raw.matchmp3);
        return prepare;
    }

    /** The system reports a screen's sound loaded. */
    private static void loaded(Activity screen, String pool, int sound) {
        shadowOf(ReflectionHelpers.<SoundPool>getField(screen, pool)).notifyResourceLoaded(sound, true);
    }

    /** The game's clock runs on (animations, the countdown, the opponent's replay) until the condition holds. */
    private static void play(String what, BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 600 && !condition.getAsBoolean(); step++) {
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
