package com.pelbelor.xxxx.aphone.english.activity.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.config.ExamMode;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonResultEntity;
import com.pelbelor.xxxx.aphone.english.oral.request.LessonPkRequest;
import com.pelbelor.xxxx.aphone.english.oral.request.PkResultSubmit;
import com.pelbelor.xxxx.aphone.english.oral.request.WholeOralTestSubmit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import zhl.common.request.RequestSender;
import zhl.server.ApiServer;

/**
 * Spoken practice against the API server stand-in: the book's lessons are shown with the stars of
 * the challenge the pupil sent, a lesson's sentences open in practice, and the lesson's board ranks
 * the pupil by the score sent; a PK the pupil fought is won by the better reading, counted on its
 * lesson and kept in the pupil's PK record; a self-challenge records up to the speech engine and
 * ends in its result.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpokenMainActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lessonsOpenInPracticeAndRankTheChallengeSent() throws Exception {
        FragmentActivity home = SynchronizeFragmentTest.signInHome("13200000001");
        LessonResultEntity challenge = new LessonResultEntity();
        challenge.lesson_id = 7101;
        challenge.last_score = 8600;
        challenge.star = 2;
        challenge.last_score_urls = "a.mp3,b.mp3";
        challenge.audio_span_times = "3,4";
        assertTrue(RequestSender.sendNow(WholeOralTestSubmit.submitWholeOralTest(challenge, ExamMode.Emigrated, 100)).isSuccess());

        // Opened from what reads 口语 on the English page.
        Screens.tapText(home, "口语");
        Activity main = Screens.next(home);
        ViewPager lessons = main.findViewById(id(main, "vp_spoken_list"));
        OpServer.await("the lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 3);
        OpServer.pass(1000);
        View first = page(lessons, "Lesson 1 Hello");
        assertEquals(2f, ((android.widget.RatingBar) first.findViewById(id(main, "rb_oral_stars"))).getRating(), 0f);

        // The third lesson, locked until the second has stars, offers none of the lesson's buttons, only its lock.
        lessons.setCurrentItem(2, false);
        View third = page(lessons, "Lesson 3 At school");
        tap(third, "未解锁");
        assertEquals("还没有闯关到这里哦！", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.shown(third, "口语练习"));
        // The second lesson, unlocked by the first one's stars, opens in practice with its sentences, two shown at once.
        lessons.setCurrentItem(1, false);
        tap(page(lessons, "Lesson 2 My family"), "口语练习");
        Activity screen = Screens.next(main);
        assertEquals(SpokenPracticeActivity.class, screen.getClass());
        Screens.await(screen, "This is my father.");
        View sentences = screen.getWindow().getDecorView();
        ListView list = screen.findViewById(id(screen, "lv_practice_container"));
        for (String sentence : new String[] {"This is my father.", "She is my mother."}) {
            View row = Screens.shown(list, sentence);
            assertTrue(sentence, row != null && row.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        // No radio button stands on the screen without words.
        assertEquals(0, unlabelledRadioButtons(sentences));
        // The setting's 中文 shows the sentences in Chinese alone, its 中英文 in both languages.
        for (String shown : new String[] {"中文", "中英文"}) {
            screen.findViewById(id(screen, "ib_setting")).performClick();
            View setting = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            OpServer.await(shown, () -> { OpServer.pass(20); return Screens.shown(setting, shown) != null; });
            Screens.shown(setting, shown).performClick();
            // One choice at a time: 英文, checked at first, is no longer.
            assertFalse(((RadioButton) setting.findViewById(id(screen, "rb_show_en"))).isChecked());
            Screens.await(screen, "这是我的爸爸。");
            assertEquals(shown.equals("中英文"), Screens.shown(sentences, "This is my father.") != null);
        }
        // 播放 plays the whole lesson with the pupil's own buttons slid off the window and 播放一次 left
        // in reach; 播放 again stops it and brings them back.
        Screens.tapText(screen, "知道了");
        View recorder = screen.findViewById(id(screen, "rv_recorder"));
        View play = screen.findViewById(id(screen, "ib_play"));
        for (boolean playing : new boolean[] {true, false}) {
            assertTrue("播放 shown", play.isShown() && play.getWidth() > 0 && "播放".contentEquals(play.getContentDescription()));
            play.performClick();
            OpServer.pass(500);
            Screens.layOut(sentences);
            assertEquals("the recorder within the window while the lesson plays: " + playing, !playing, recorder.getGlobalVisibleRect(new android.graphics.Rect()));
            assertNotNull(Screens.shown(sentences, "播放一次"));
        }
        // A reading is recorded; the scoring engine isn't available, so the reading is left unscored
        // and another may be recorded at once.
        recorder.performClick();
        Thread.sleep(300);
        OpServer.pass(300);
        recorder.performClick();
        Thread.sleep(300);
        OpServer.pass(1000);
        recorder.performClick();
        assertNotEquals("当前正在打分，请稍等一下", ShadowToast.getTextOfLatestToast());
        recorder.performClick();

        // The first lesson's PK排行榜 ranks the pupil by the challenge sent.
        lessons.setCurrentItem(0, false);
        tap(first, "PK排行榜");
        Activity board = Screens.next(main);
        Screens.await(board, "1  小明  8600分");
    }

    /** Taps what shows the text on the page, as Screens.tapText does on a screen: it lies within the window. */
    private static void tap(View page, String text) {
        OpServer.pass(100);
        Screens.layOut(page.getRootView());
        View view = Screens.shown(page, text);
        assertNotNull("\"" + text + "\" shown", view);
        assertTrue("\"" + text + "\" within the window", view.getGlobalVisibleRect(new android.graphics.Rect()));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The radio buttons shown on the screen that read nothing. */
    private static int unlabelledRadioButtons(View view) {
        int count = view instanceof RadioButton && view.isShown() && ((RadioButton) view).getText().length() == 0 ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += unlabelledRadioButtons(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void pkAgainstTheRobotIsRecordedAndCounted() throws Exception {
        Pupil.signInAt("13200000009", 2, 3, 1);
        // Home loads the pupil's membership on start: none.
        UserSessionSync.loadMemberInfo(null);
        OpServer.await("the membership", () -> OwnApplicationLike.getUserInfo().memberInfo != null);
        // The pupil passed the second lesson's challenge; no one else has read it, so the robot
        // reads against the pupil, as well as the pupil's best, and the pupil reads better.
        LessonResultEntity challenge = new LessonResultEntity();
        challenge.lesson_id = 7102;
        challenge.last_score = 8000;
        challenge.star = 2;
        challenge.last_score_urls = "a.mp3,b.mp3";
        challenge.audio_span_times = "3,4";
        assertTrue(RequestSender.sendNow(WholeOralTestSubmit.submitWholeOralTest(challenge, ExamMode.Emigrated, 100)).isSuccess());
        LessonPKInfoEntity pk = (LessonPKInfoEntity) RequestSender.sendNow(LessonPkRequest.lessonOralPk(7102, 0L, 1)).getData();
        assertEquals("口语小机器人", pk.be_pk_user_name);
        assertEquals(8000, pk.total_score);
        LessonPKResultEntity fought = new LessonPKResultEntity();
        fought.pk_id = pk.pk_id;
        fought.lesson_id = 7102;
        fought.pk_score = 8800;
        fought.pk_perfect_gold = 300;
        fought.audio_urls = "c.mp3,d.mp3";
        fought.audio_span_timeStr = "3,3";
        assertTrue(RequestSender.sendNow(PkResultSubmit.submitLessonPkResult(fought)).isSuccess());

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SpokenMainActivity.start(home);
        SpokenMainActivity main = Robolectric.buildActivity(SpokenMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager lessons = main.findViewById(id(main, "vp_spoken_list"));
        OpServer.await("the lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 3);
        OpServer.pass(1000);
        OpServer.await("the PK counted", () -> contains(page(lessons, "Lesson 2 My family"), "已有1人参与PK"));

        // The PK screen, the PK sent, opens its result.
        SpokenPkResultActivity.launch(main, pk.pk_id, OwnApplicationLike.getUserId(), true, pk.be_pk_uid);
        Activity result = Robolectric.buildActivity(SpokenPkResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        OpServer.await("the PK's result", () -> contains(result.getWindow().getDecorView(), "胜利 +3")
                && contains(result.getWindow().getDecorView(), "88 分") && contains(result.getWindow().getDecorView(), "80 分"));

        main.findViewById(id(main, "tv_pk_record")).performClick();
        Activity record = Robolectric.buildActivity(SpokenPkRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        OpServer.await("the PK won", () -> contains(record.getWindow().getDecorView(), "你挑战了口语小机器人")
                && contains(record.getWindow().getDecorView(), "+3"));
    }

    @Test
    public void selfChallengeRecordsUpToTheSpeechEngineAndShowsItsResult() throws Exception {
        Pupil.signInAt("13800000101", 2, 3, 1);
        // The pupil's best challenge of the first lesson, sent as the challenge screen joins its recordings.
        String files = ApiServer.start().getUrl() + "/files/practice/";
        LessonResultEntity challenge = new LessonResultEntity();
        challenge.lesson_id = 7101;
        challenge.last_score = 8000;
        challenge.star = 2;
        challenge.last_score_urls = files + "a.mp3￥" + files + "b.mp3";
        challenge.audio_span_times = "3￥4";
        assertTrue(RequestSender.sendNow(WholeOralTestSubmit.submitWholeOralTest(challenge, ExamMode.Emigrated, 100)).isSuccess());
        // The best's recordings, fetched for the self-challenge, play for a second each on this host.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SpokenMainActivity.start(home);
        SpokenMainActivity main = Robolectric.buildActivity(SpokenMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager lessons = main.findViewById(id(main, "vp_spoken_list"));
        OpServer.await("the lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 3);
        // The self-challenge of a lesson, as the pupil's PK record and the challenge's result start it.
        LessonEntity lesson = new LessonEntity();
        lesson.lesson_id = 7101;
        lesson.star = 1;
        main.lessonHelper.start(lesson, 4);
        OpServer.await("the self-challenge", () -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<SpokenChallengeSelfActivity> selfChallenge = Robolectric.buildActivity(SpokenChallengeSelfActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SpokenChallengeSelfActivity self = selfChallenge.get();
        // In each round the pupil's sentence is recorded for the speech engine, whose stand-in has none, and the pupil goes on.
        View recorder = self.findViewById(id(self, "rv_talk_recorder"));
        for (int round = 0; round < 2; round++) {
            play("the pupil's turn", recorder::isShown);
            recorder.performClick();
            play("the retry", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录音失败，是否重试？"));
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        }
        play("the result", () -> shadowOf(self).peekNextStartedActivity() != null);
        Activity result = Robolectric.buildActivity(SpokenChallengeSelfResultActivity.class, shadowOf(self).getNextStartedActivity()).setup().get();
        assertTrue(find(result.getWindow().getDecorView(), "80.0 分") != null && find(result.getWindow().getDecorView(), "0.0 分") != null);
        // Covered by its result, the challenge, whose back key is refused, closes itself.
        selfChallenge.pause();
        OpServer.pass(2000);
        assertTrue(self.isFinishing());
    }

    /** Lets real time and the main thread's clock run on together until the condition holds. */
    private static void play(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 300) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
            OpServer.pass(200);
        }
    }

    /** The lesson page that shows the lesson's name. */
    private static View page(ViewPager pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (contains(pager.getChildAt(i), name)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page of " + name);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
