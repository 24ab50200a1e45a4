package com.pelbelor.xxxx.aphone.util.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.facebook.soloader.SoLoader;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivityTest;
import com.pelbelor.xxxx.aphone.dialog.EvaluatingDialog;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPractiseActivity;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;
import com.pelbelor.xxxx.aphone.util.sentence.RecordEvaluator;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPaperInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.WordHandwritingActivity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.CatalogHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.LessonHomeworkResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.NewReadBookHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.NewReciteBookHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.UnitWordsActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.util.DurationTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A homework item, tapped on the homework screen, opens the screen of its kind (dealType) with the
 * item's data; done items open their results, and the study time of the kinds it tracks is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeworkItemHandlerTest {

    private HomeworkActivity homework;

    @Test
    public void itemsOpenTheScreenOfTheirKind() {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        homework = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        HomeworkItemHandler handler = new HomeworkItemHandler();
        handler.subjectId = 1;

        HomeworkItemCommonEntity catalog = item(1, -1);
        catalog.catalogId = 31;
        catalog.catalogEnName = "Unit 1";
        DurationTracker.DurationRecord record = handler.dispatch(homework, catalog, 0);
        CourseCatalogEntity sent = extra(opened(CatalogHomeworkActivity.class), CourseCatalogEntity.class);
        assertEquals(77, sent.homework_id);
        assertEquals(31, sent.catalog_id);
        assertEquals("Unit 1", sent.catalog_en_text);
        assertEquals(1, sent.subject_id);
        assertEquals(5, sent.homework_item_type);
        assertEquals("老师作业-做作业", record.remark);
        assertEquals(31, record.resourceId);

        HomeworkItemCommonEntity words = item(3, 90);
        assertEquals("老师作业-查看做题结果", handler.dispatch(homework, words, 0).remark);
        assertEquals(77, extra(opened(UnitWordsActivity.class), HomeworkItemCommonEntity.class).homeworkId);

        // Dubbing: a new dub from the catalogue, or the pupil's own dub once there is one.
        handler.dispatch(homework, item(5, -1), 0);
        assertEquals(77, extra(opened(DubActivity.class), CourseCatalogEntity.class).homework_id);
        HomeworkItemCommonEntity dubbed = item(5, -1);
        dubbed.dubId = 9;
        handler.dispatch(homework, dubbed, 0);
        Bundle own = opened(UserDubActivity.class).getExtras();
        assertEquals(2, own.size());
        for (String key : own.keySet()) {
            assertTrue(own.get(key).equals(9) || own.get(key).equals(77));
        }

        // Reading (6) and reciting (7) a lesson; a scored one shows its result.
        handler.dispatch(homework, item(6, -1), 0);
        assertEquals(1, extra(opened(NewReadBookHomeworkActivity.class), ReadTextEntity.class).read_type);
        handler.dispatch(homework, item(7, -1), 0);
        assertEquals(2, extra(opened(NewReciteBookHomeworkActivity.class), ReadTextEntity.class).read_type);
        handler.dispatch(homework, item(7, 85), 0);
        ReadTextEntity result = extra(opened(LessonHomeworkResultActivity.class), ReadTextEntity.class);
        assertEquals(2, result.read_type);
        assertEquals(85, result.score);

        // Mouth calculation is another app's; not installed, its web page opens, and no time is kept.
        assertNull(handler.dispatch(homework, item(8, -1), 0));
        Intent web = shadowOf(homework).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("1", web.getData().getQueryParameter("subject_id"));
    }

    /** Kinds as the class's homework on the server sets them: the words to write, fetched first, the unit's words with their test, and a picture book (a paper: HomeworkActivityTest). */
    @Test
    public void itemsOfTheClassesHomeworkOpenWithTheirContent() throws Exception {
        HomeworkActivityTest.signInToClass("15000000001", 2);
        homework = opened(5002);
        // Each item tapped by its words on the homework, half a second apart by the wall clock, as the program filters taps.
        HomeworkActivityTest.tapItem(homework, "共有3个单词");
        OpServer.await("the words to write", () -> shadowOf(homework).peekNextStartedActivity() != null);
        List<?> words = (List<?>) opened(WordHandwritingActivity.class).getSerializableExtra(WordHandwritingActivity.KEY_WORD_LIST);
        assertEquals(3, words.size());
        assertEquals("hi", ((ReciteWordEntity) words.get(1)).english_text);

        // The unit's words, named by their materials and their unit's catalogue; their test is the unit's word questions.
        Thread.sleep(510);
        HomeworkActivityTest.tapItem(homework, "共有4个单词");
        Activity unit = Robolectric.buildActivity(UnitWordsActivity.class, opened(UnitWordsActivity.class)).setup().get();
        OpServer.await("the unit's words", () -> HomeworkActivityTest.shows(unit.getWindow().getDecorView(), "school"));
        unit.findViewById(HomeworkActivityTest.id(unit, "tv_title_right")).performClick();
        OpServer.await("the words' test", () -> shadowOf(unit).peekNextStartedActivity() != null);
        Activity test = Robolectric.buildActivity(QuestionPaperInfoActivity.class, shadowOf(unit).getNextStartedActivity()).setup().get();
        OpServer.await("its questions", () -> HomeworkActivityTest.shows(test.getWindow().getDecorView(), "本次作业共5题"));

        // Its last, the speaking question: a tap on the record button (released within 300 ms by the wall clock, as
        // the button reads it) plays the button's sound and starts no recording; held, it goes on to the speech
        // engine, scoring, and its release before any recording closes that; the engine's error is told.
        test.findViewById(HomeworkActivityTest.id(test, "btn_do")).performClick();
        QuestionPractiseActivity practice = Robolectric.buildActivity(QuestionPractiseActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ((ViewPager) practice.findViewById(HomeworkActivityTest.id(practice, "vp_pager"))).setCurrentItem(4);
        QuestionView speak = ReflectionHelpers.<QuestionView[]>getField(practice, "questionViews")[4];
        View record = SynchronizeFragmentTest.find(speak, "按住 开始录音");
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
        OpServer.pass(400);
        RecordEvaluator evaluator = ReflectionHelpers.getField(speak, "evaluator");
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(evaluator, "player").isPlaying());
        assertFalse(ShadowDialog.getLatestDialog() instanceof EvaluatingDialog);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        OpServer.pass(400);
        assertTrue(HomeworkActivityTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在评测，请稍候..."));
        Thread.sleep(400);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 0, 0, 0));
        OpServer.pass(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("speech evaluation engine not available", ShadowToast.getTextOfLatestToast());

        HomeworkItemCommonEntity book = listed(homework, 9);
        Thread.sleep(510);
        HomeworkActivityTest.tapItem(homework, "The Little Seed");
        assertEquals(51, extra(opened(ABCTimeBookInfoActivity.class), HomeworkItemCommonEntity.class).abcBookId);
        assertEquals("The Little Seed", book.title);
    }

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    /** The homework's screen, its items loaded from the server. */
    private static HomeworkActivity opened(int homeworkId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeworkActivity.startWithSubject(app, homeworkId, 2);
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("the homework's items", () -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) opened.findViewById(
                HomeworkActivityTest.id(opened, "rv_homework"))).getAdapter()).getData().size() > 0);
        return opened;
    }

    /** The homework's first listed item of the kind. */
    private static HomeworkItemCommonEntity listed(HomeworkActivity homework, int dealType) {
        for (Object row : ((BaseQuickAdapter<?, ?>) ((RecyclerView) homework.findViewById(HomeworkActivityTest.id(homework, "rv_homework"))).getAdapter()).getData()) {
            if (((HomeworkItemCommonEntity) row).dealType == dealType) {
                return (HomeworkItemCommonEntity) row;
            }
        }
        throw new AssertionError("no item of kind " + dealType);
    }

    private static HomeworkItemCommonEntity item(int dealType, int score) {
        HomeworkItemCommonEntity item = new HomeworkItemCommonEntity();
        item.homeworkId = 77;
        item.itemTypeId = 5;
        item.dealType = dealType;
        item.score = score;
        return item;
    }

    private Intent opened(Class<?> screen) {
        Intent intent = shadowOf(homework).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The one extra of the given type that the opened screen gets. */
    private static <T> T extra(Intent intent, Class<T> type) {
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            if (type.isInstance(extras.get(key))) {
                return type.cast(extras.get(key));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + extras.keySet());
    }
}
