package com.pelbelor.xxxx.aphone.common.activity;

import static com.pelbelor.xxxx.aphone.english.activity.course.AssignmentExplainListActivityTest.described;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.activity.homework.AllHomeworkActivity;
import com.pelbelor.xxxx.aphone.common.activity.homework.FillHomeworkActivity;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.dialog.LessonResultDialog;
import com.pelbelor.xxxx.aphone.dialog.NewsListDialog;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeQuestionActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPaperInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionPractiseActivity;
import com.pelbelor.xxxx.aphone.english.activity.question.QuestionResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.CatalogHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QStateEntity;
import com.pelbelor.xxxx.aphone.event.QuestionActionEvent;
import com.pelbelor.xxxx.aphone.english.activity.study.LessonHomeworkResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.NewReadBookHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.math.activity.QuestionWebViewActivity;
import com.pelbelor.xxxx.aphone.math.activity.VideoActivity;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkEntity;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkWithCountEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingResultEntity;
import com.pelbelor.xxxx.aphone.entity.HandwritingScoreEntity;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionJsBridge;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebView;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;
import com.pelbelor.xxxx.aphone.ui.book.BookImageClickView;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * The teacher's homework on home's English page: the current homework is listed, the overdue one
 * counted and listed to be made up; a homework opens with its tips and one row per unit, lesson or paper of
 * each item, and an unfinished unit opens its exercise.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeworkActivityTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    /** Signs a pupil with a book of the subject in at the stand-in, in a class. */
    public static void signInToClass(String phone, int subjectId) throws Exception {
        SoLoader.setInTestMode();
        UserEntity user = Pupil.signInAt(phone, subjectId, 3, 1);
        // The stand-in's chosen book names no exercise book; a real one names "" then.
        user.books.get(0).exercise_name = "";
        OwnApplicationLike.loginUser(user);
        Pupil.joinClass();
    }

    @Test
    public void homeListsTheHomeworkAndAnUnfinishedUnitOpensItsExercise() throws Exception {
        signInToClass("13600000001", 2);
        Activity home = homePage(0);
        RecyclerView list = ((ShadowListLayout) home.findViewById(id(home, "sl_homework_list"))).getRecyclerView();
        BaseQuickAdapter<?, ?> homework = (BaseQuickAdapter<?, ?>) list.getAdapter();
        OpServer.await("the homework list", () -> homework.getData().size() > 0);

        // The two current English homework; the overdue one is counted to be made up.
        assertEquals(2, homework.getData().size());
        assertEquals("按时完成奖励3个智慧币", text(row(list, 1, home, "tv_homework_summary")));
        View toMakeUp = row(list, 0, home, "tv_undo_homework_summary");
        assertEquals("还有1个作业待补做", text(toMakeUp));
        Screens.tapText(home, "还有1个作业待补做");
        Activity late = Robolectric.buildActivity(FillHomeworkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<?, ?> overdue = (BaseQuickAdapter<?, ?>) ((ShadowListLayout) late.findViewById(id(late, "sl_fill_homework_list"))).getRecyclerView().getAdapter();
        OpServer.await("the homework to make up", () -> overdue.getData().size() > 0);
        assertEquals(5003, ((SimpleHomeworkEntity) overdue.getData().get(0)).homework_id);
        Screens.await(late, "课文朗读");

        // Both homework show at once, each by its items' kinds; the first opens by a tap on its own.
        showAtOnce(home, "同步课程", "单词听写");
        // The first's tags, 同步课程, 试卷练习, 课文朗读 and 共4项, each read on what lies behind it, apart from the next.
        ViewGroup tags = (ViewGroup) Screens.shown(home.getWindow().getDecorView(), "同步课程").getParent().getParent();
        assertEquals(4, tags.getChildCount());
        Rect last = null;
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = tags.getChildAt(i).findViewById(id(home, "tv_item"));
            Rect drawn = Screens.whole(tag, tag.getText() + "");
            ChineseSynchronizeFragmentTest.readable(tag);
            assertTrue(tag.getText() + " apart from the tag before it", last == null || drawn.left > last.right || drawn.top > last.bottom);
            last = drawn;
        }
        Screens.tapText(home, "同步课程");
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = opened.findViewById(id(opened, "rv_homework"));
        OpServer.await("the homework's items", () -> rows.getAdapter().getItemCount() > 0);
        // Its items show several at once under its tips: the units, then the paper.
        showAtOnce(opened, "先读课文，再做练习", "Unit 1 Hello", "Unit 2 My school", "共有4道题目");
        assertEquals("x3", text(opened.findViewById(id(opened, "tv_gold"))));
        // Tips, the two units, the paper, the two lessons to read and the one to recite.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("先读课文，再做练习", text(row(rows, 0, opened, "tv_comment_content")));
        assertEquals("Unit 1 Hello", text(row(rows, 1, opened, "tv_name")));
        assertEquals("共有4道题目", text(row(rows, 3, opened, "tv_name")));

        tapToFinish(opened, "Unit 2 My school");
        Intent exercise = shadowOf(opened).getNextStartedActivity();
        assertEquals(CatalogHomeworkActivity.class.getName(), exercise.getComponent().getClassName());
        CatalogHomeworkActivity unit = Robolectric.buildActivity(CatalogHomeworkActivity.class, exercise).setup().get();
        OpServer.await("the unit's modules", () -> shows(unit.getWindow().getDecorView(), "课后练习"));
        CourseCatalogEntity sent = extra(exercise, CourseCatalogEntity.class);
        assertEquals(302, sent.catalog_id);
        assertEquals(5001, sent.homework_id);

        // The exercise: the unit's questions of the book, the gap filled wrong and the words put in order; handed in,
        // it marks the unit.
        ((View) find(unit.getWindow().getDecorView(), TextView.class, "课后练习").getParent()).findViewById(id(unit, "iv_guide_chapter")).performClick();
        OpServer.await("the exercise", () -> { OpServer.pass(100); return shadowOf(unit).peekNextStartedActivity() != null; });
        View questions = Robolectric.buildActivity(PracticeQuestionActivity.class, shadowOf(unit).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        find(questions, EditText.class, "").setText("my");
        find(questions, TextView.class, "检查").performClick();
        find(questions, TextView.class, "下一题").performClick();
        OpServer.pass(1000);
        for (String word : new String[]{"We", "have", "a", "library"}) {
            find(questions, TextView.class, word).performClick();
        }
        find(questions, TextView.class, "检查").performClick();
        find(questions, TextView.class, "提交").performClick();
        OpServer.await("the exercise handed in", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜你，课后练习作业已提交成功！"));
        HomeworkActivity again = Robolectric.buildActivity(HomeworkActivity.class, opened.getIntent()).setup().get();
        RecyclerView reloaded = again.findViewById(id(again, "rv_homework"));
        OpServer.await("the homework again", () -> reloaded.getAdapter().getItemCount() > 0);
        assertEquals("50分", text(row(reloaded, 2, again, "tv_score")));
        // Unit 1's map: its 课后练习, not reached till 课文视频 is done, shows its lock over it (tapped half a second
        // after Unit 2 by the wall clock, as the program filters taps).
        Thread.sleep(510);
        tapToFinish(again, "Unit 1 Hello");
        CatalogHomeworkActivity first = Robolectric.buildActivity(CatalogHomeworkActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        OpServer.await("the first unit's modules", () -> shows(first.getWindow().getDecorView(), "课后练习"));
        SynchronizeFragmentTest.lockedOver(first, "课后练习");
        // The robot stands on the chapter reached, 课文视频, within the map, and no 下一关提示 is drawn before it walks.
        Screens.layOut(first.getWindow().getDecorView());
        View reached = ((View) find(first.getWindow().getDecorView(), TextView.class, "课文视频").getParent()).findViewById(id(first, "iv_guide_chapter"));
        assertTrue("the robot on 课文视频's chapter", Rect.intersects(Screens.whole(first.findViewById(id(first, "iv_robot")), "the robot"), Screens.whole(reached, "课文视频's chapter")));
        assertFalse("no 下一关提示 before the robot walks", first.findViewById(id(first, "iv_study_guide_tip")).isShown());
    }

    @Test
    public void theEnglishPagesBarCountsTheHomeworkAndOpensTheOverdue() throws Exception {
        signInToClass("13600000011", 2);
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewFlipper bar = home.findViewById(id(home, "viewFlipper"));
        OpServer.await("the homework bar", () -> bar.getChildCount() == 2);
        // The overdue homework, then the two to do by their end.
        assertEquals("1 份待补做作业", text(bar.getChildAt(0).findViewById(id(home, "tv_number"))) + text(bar.getChildAt(0).findViewById(id(home, "tv_english_notify_info"))));
        assertEquals("2 份待完成作业", text(bar.getChildAt(1).findViewById(id(home, "tv_number"))) + text(bar.getChildAt(1).findViewById(id(home, "tv_english_notify_info"))));
        bar.getChildAt(0).performClick();
        ViewPager pages = home.findViewById(id(home, "view_pager"));
        assertEquals("老师作业", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
    }

    @Test
    public void aWatchedVideoAndAnAnsweredExerciseOfTheMathsHomeworkAreKeptAndScored() throws Exception {
        signInToClass("13600000002", 1);
        Activity home = homePage(2);
        RecyclerView list = ((ShadowListLayout) home.findViewById(id(home, "sl_homework_list"))).getRecyclerView();
        BaseQuickAdapter<?, ?> homework = (BaseQuickAdapter<?, ?>) list.getAdapter();
        OpServer.await("the homework list", () -> homework.getData().size() > 0);
        assertEquals(5011, ((SimpleHomeworkEntity) homework.getData().get(0)).homework_id);

        Screens.tapText(home, "数学课时练");
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = opened.findViewById(id(opened, "rv_homework"));
        OpServer.await("the homework's items", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals("1.2 数一数", text(row(rows, 2, opened, "tv_name")));
        tapToFinish(opened, "1.2 数一数");
        OpServer.await("the lesson's video", () -> shadowOf(opened).peekNextStartedActivity() != null);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(opened).getNextStartedActivity()).setup().get();
        video.onExerciseClick();
        OpServer.pass(1000);

        // Back on the homework, the watched lesson is done with full marks; the other isn't.
        HomeworkActivity again = Robolectric.buildActivity(HomeworkActivity.class, opened.getIntent()).setup().get();
        RecyclerView reloaded = again.findViewById(id(again, "rv_homework"));
        OpServer.await("the homework again", () -> reloaded.getAdapter().getItemCount() > 0);
        assertEquals("100分", text(row(reloaded, 2, again, "tv_score")));
        assertEquals(View.GONE, row(reloaded, 1, again, "tv_score").getVisibility());

        // The other lesson's exercise (its button's taps half a second apart by the wall clock, as the program filters
        // them): its questions, as its exercise page gets them, answered with one mistake.
        Thread.sleep(510);
        tapToFinish(again, "1.1 认识图形");
        Activity ready = Screens.next(again);
        Screens.await(ready, "本次作业共2题");
        Screens.tap(ready, "tv_question_go");
        Activity exercise = Screens.next(ready);
        assertTrue(QuestionWebViewActivity.defaultUrl.contains("长方形有几条边？"));
        // Opened without its title bar, the exercise shows none of the title's views; once the page shows the bar,
        // what reads 充值记录 asks the page for the charge record.
        assertNull(Screens.shown(exercise.getWindow().getDecorView(), "充值记录"));
        assertNull(Screens.shown(exercise.getWindow().getDecorView(), "返回"));
        ((QuestionWebViewActivity) exercise).setTitleBarStatus(null, true);
        Screens.tapText(exercise, "充值记录");
        assertEquals("javascript:goChargeRecord()",
                shadowOf((android.webkit.WebView) ((MathQuestionWebView) Screens.view(exercise, "webView")).getView()).getLastLoadedUrl());
        Field bridge = MathQuestionWebView.class.getDeclaredField("questionBridge");
        bridge.setAccessible(true);
        ((MathQuestionJsBridge) bridge.get(Screens.view(exercise, "webView"))).submitMathQuestion(new String[]{"2", "1"}, new int[]{1, 0}, 5000, 30);
        // Scored, and the homework done by its end wins its gold.
        Activity result = Screens.next(exercise);
        Screens.await(result, "50分");
        Screens.await(result, "+2");
        HomeworkActivity done = Robolectric.buildActivity(HomeworkActivity.class, opened.getIntent()).setup().get();
        RecyclerView marked = done.findViewById(id(done, "rv_homework"));
        OpServer.await("the homework done", () -> marked.getAdapter().getItemCount() > 0);
        assertEquals("50分", text(row(marked, 2, done, "tv_score")));
        // The gold is the pupil's, once: 我的 reads the 2 智慧币 won, none more for the homework listed again.
        Screens.await(home, "我的").performClick();
        Screens.await(home, "已完成作业");
        OpServer.await("the gold won on 我的", () -> "2".equals(text(Screens.view(home, "tv_me_wisdom_coin"))));
    }

    @Test
    public void aLessonReadFromItsItemIsHandedInAndItsReportShown() throws Exception {
        signInToClass("13600000009", 2);
        Application app = RuntimeEnvironment.getApplication();
        HomeworkActivity.startWithSubject(app, 5001, 2);
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = opened.findViewById(id(opened, "rv_homework"));
        OpServer.await("the homework's items", () -> rows.getAdapter().getItemCount() > 0);
        HomeworkActivity again = readAndHandIn(opened, 5, "Unit 2 My School （1遍）");
        assertEquals(View.GONE, row(again.findViewById(id(again, "rv_homework")), 4, again, "tv_score").getVisibility());
        // After that report, which downloads the lesson's book, the overdue homework's lesson is found on its page too
        // (tapped half a second later by the wall clock, as the program filters taps).
        HomeworkActivity.startWithSubject(app, 5003, 2);
        HomeworkActivity overdue = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("the overdue homework's items", () -> ((RecyclerView) overdue.findViewById(id(overdue, "rv_homework"))).getAdapter().getItemCount() > 0);
        Thread.sleep(510);
        readAndHandIn(overdue, 1, "Unit 1 Hello! （1遍）");
    }

    @Test
    public void theEntryNamingNoSubjectOpensTheEnglishHomework() throws Exception {
        signInToClass("13600000014", 2);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HomeworkActivity.start(screen, 5001);
        ActivityController<HomeworkActivity> homework = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        HomeworkActivity opened = homework.get();
        RecyclerView rows = opened.findViewById(id(opened, "rv_homework"));
        OpServer.await("the homework's items", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals("Unit 1 Hello", text(row(rows, 1, opened, "tv_name")));
        homework.pause().stop().destroy();
    }

    @Test
    public void aReadingsStartGuideClosedStaysClosedWhenTheLessonOpensAgain() throws Exception {
        signInToClass("13600000012", 2);
        Application app = RuntimeEnvironment.getApplication();
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(downloads.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));
        HomeworkActivity.startWithSubject(app, 5001, 2);
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("the homework's items", () -> ((RecyclerView) opened.findViewById(id(opened, "rv_homework"))).getAdapter().getItemCount() > 0);
        // Opened with no round read, the lesson shows its start guide; closed by a tap, it stays closed the next time.
        // Each tap comes half a second after the one before it by the wall clock, as the program filters taps.
        for (boolean first : new boolean[] {true, false}) {
            Thread.sleep(510);
            tapItem(opened, "Unit 2 My School （1遍）");
            ActivityController<NewReadBookHomeworkActivity> reading = Robolectric.buildActivity(NewReadBookHomeworkActivity.class,
                    shadowOf(opened).getNextStartedActivity()).setup();
            Activity lesson = reading.get();
            described(lesson, "开始");
            OpServer.pass(200);
            View guide = lesson.findViewById(id(lesson, "iv_image_guide"));
            assertEquals("the start guide shown: " + first, first, guide != null && guide.isShown());
            if (first) {
                guide.performClick();
            }
            reading.pause().stop().destroy();
        }
    }

    /**
     * Reads the lesson of the homework's row, opened from its item, up to the speech engine and hands it in; then the
     * homework shows it kept and it opens its report. Answers the homework opened again.
     */
    private static HomeworkActivity readAndHandIn(HomeworkActivity opened, int position, String item) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The book's page of the lesson is downloaded through FileDownloader, whose service the system binds.
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(downloads.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));
        tapItem(opened, item);
        ActivityController<NewReadBookHomeworkActivity> reading = Robolectric.buildActivity(NewReadBookHomeworkActivity.class,
                shadowOf(opened).getNextStartedActivity()).setup();
        Activity lesson = reading.get();
        ViewPager pages = lesson.findViewById(id(lesson, "vp_container"));
        // The page bound (tagged "init") with its two sentences' regions.
        OpServer.await("the lesson's page", () -> { OpServer.pass(100); return pages.getChildCount() > 0 && "init".equals(pages.getChildAt(0).getTag())
                && ((BookImageClickView) pages.getChildAt(0)).getRegions().size() == 2; });
        lesson.findViewById(id(lesson, "tv_submit")).performClick();
        assertEquals("请至少熟读一遍", ShadowToast.getTextOfLatestToast());

        // A round, started from its button over the page: each sentence recorded in turn up to the speech engine, whose
        // stand-in has none, and passed over (0).
        View round = described(lesson, "开始");
        while (!round.hasOnClickListeners()) {
            round = (View) round.getParent();
        }
        round.performClick();
        assertNull("the round's guide reads no placeholder", Screens.shown(lesson.getWindow().getDecorView(), "引导"));
        for (int sentence = 0; sentence < 2; sentence++) {
            lesson.findViewById(id(lesson, "rv_micphone")).performClick();
            OpServer.await("the retry", () -> ShadowDialog.getLatestDialog().isShowing()
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录音失败，是否重试？"));
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "继续").performClick();
            OpServer.pass(1000);
        }
        // The round kept, the one reading asked for is done; handed in.
        OpServer.await("the round kept", () -> { OpServer.pass(100); return !lesson.findViewById(id(lesson, "tv_right_retry")).isShown(); });
        lesson.findViewById(id(lesson, "tv_submit")).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确认提交").performClick();
        OpServer.await("the lesson handed in", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜你，熟读课文作业已提交成功！"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        reading.pause().stop().destroy();

        HomeworkActivity again = Robolectric.buildActivity(HomeworkActivity.class, opened.getIntent()).setup().get();
        RecyclerView reloaded = again.findViewById(id(again, "rv_homework"));
        OpServer.await("the homework again", () -> reloaded.getAdapter().getItemCount() > 0);
        // A homework done gets the teacher's comment, a row ahead of its items.
        int done = position + reloaded.getAdapter().getItemCount() - ((RecyclerView) opened.findViewById(id(opened, "rv_homework"))).getAdapter().getItemCount();
        assertEquals("0分", text(row(reloaded, done, again, "tv_score")));

        // The round's seconds passed on the main thread's clock alone: the item is tapped again half a second later by
        // the wall clock, as the program filters taps.
        Thread.sleep(510);
        tapItem(again, item);
        LessonHomeworkResultActivity report = Robolectric.buildActivity(LessonHomeworkResultActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ViewPager reported = report.findViewById(id(report, "vp_container"));
        OpServer.await("the report's page", () -> { OpServer.pass(100); return reported.getAdapter() != null && reported.getAdapter().getCount() == 1; });
        // Its 总分 opens the reading's sentences.
        Screens.tapText(report, "总分0分");
        OpServer.await("the reading's sentences", () -> report.getSupportFragmentManager().getFragments().stream().anyMatch(shown -> shown instanceof LessonResultDialog));
        return again;
    }

    @Test
    public void aChineseLessonFromItsItemIsReadAndScored() throws Exception {
        SoLoader.setInTestMode();
        OwnApplicationLike.loginUser(Pupil.signInAt("13600000102", 3, 3, 1));
        // The homework is set in the class: out of one, the pupil has none.
        assertEquals(0, ((SimpleHomeworkWithCountEntity) RequestSender.sendNow(RequestFactory.create(452, 0, 0, 0, 3))
                .getData()).homework_list.size());
        Activity home = homePage(1);
        RecyclerView list = ((ShadowListLayout) home.findViewById(id(home, "sl_homework_list"))).getRecyclerView();
        BaseQuickAdapter<?, ?> homework = (BaseQuickAdapter<?, ?>) list.getAdapter();
        OpServer.await("the homework list", () -> homework.getData().size() > 0);
        assertEquals(5021, ((SimpleHomeworkEntity) homework.getData().get(0)).homework_id);
        Screens.tapText(home, "课文朗读");
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = opened.findViewById(id(opened, "rv_homework"));
        OpServer.await("the homework's items", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals("1 秋天 （1遍）", text(row(rows, 1, opened, "tv_name")));

        // The lesson not read yet opens the reading screen on the Chinese book's page of the lesson.
        readAndHandIn(opened, 1, "1 秋天 （1遍）");
    }

    @Test
    public void writtenWordsAreMarkedAgainstTheWordsSet() throws Exception {
        signInToClass("13600000010", 2);
        // The words written by hand, as the handwriting screen sends them, all taken as right; one is misspelt.
        HandwritingScoreEntity written = new HandwritingScoreEntity();
        written.homework_id = 5002;
        written.homework_item_type = 4;
        written.resultList = new ArrayList<>();
        String[] results = {"hello", "hii", "name"};
        for (int i = 0; i < results.length; i++) {
            HandwritingResultEntity word = new HandwritingResultEntity();
            word.id = 1 + i;
            word.result = results[i];
            word.isCorrect = true;
            written.resultList.add(word);
        }
        RequestSender.sendNow(RequestFactory.create(233, written));

        Application app = RuntimeEnvironment.getApplication();
        HomeworkActivity.startWithSubject(app, 5002, 2);
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = opened.findViewById(id(opened, "rv_homework"));
        OpServer.await("the homework's items", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals("66分", text(row(rows, 0, opened, "tv_score")));
        // The offline item (口算练习), which the pupil does on paper, has no score: nothing reads 分数.
        View offline = (View) row(rows, 1, opened, "tv_title").getParent();
        assertEquals("口算练习", text(row(rows, 1, opened, "tv_title")));
        assertNull(Screens.shown(offline, "分数"));
        tapItem(opened, "共有3个单词");
        OpServer.await("the words' report", () -> shadowOf(opened).peekNextStartedActivity() != null);
        HandwritingScoreEntity report = extra(shadowOf(opened).getNextStartedActivity(), HandwritingScoreEntity.class);
        assertEquals(2, report.right_count);
        assertEquals("hi", report.resultList.get(1).answer);
        assertEquals("hii", report.resultList.get(1).result);
    }

    @Test
    public void aPaperHandedInIsScoredAndItsAnswersShown() throws Exception {
        signInToClass("15000000005", 2);
        Application app = RuntimeEnvironment.getApplication();
        HomeworkActivity.startWithSubject(app, 5001, 2);
        HomeworkActivity opened = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = opened.findViewById(id(opened, "rv_homework"));
        OpServer.await("the homework's items", () -> rows.getAdapter().getItemCount() > 0);
        tapToFinish(opened, "共有4道题目");
        OpServer.await("the paper's questions", () -> shadowOf(opened).peekNextStartedActivity() != null);
        QuestionPaperInfoActivity info = Robolectric.buildActivity(QuestionPaperInfoActivity.class, shadowOf(opened).getNextStartedActivity()).setup().get();
        info.findViewById(id(info, "btn_do")).performClick();
        QuestionPractiseActivity practice = Robolectric.buildActivity(QuestionPractiseActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // The questions not shown yet answered as their views would keep them, the last one right; then handed in as
        // the last question does.
        Field questions = QuestionPractiseActivity.class.getDeclaredField("questionList");
        questions.setAccessible(true);
        for (QInfoEntity question : (List<QInfoEntity>) questions.get(practice)) {
            question.getUserAnswer().answer = "";
        }
        ((List<QInfoEntity>) questions.get(practice)).get(3).getUserAnswer().if_right = 1;
        EventBus.getDefault().post(new QuestionActionEvent(QuestionActionEvent.QuestionAction.QUESTION_SUBMIT, new QStateEntity()));
        OpServer.await("the paper handed in", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜你，作业已提交成功！"));

        HomeworkActivity again = Robolectric.buildActivity(HomeworkActivity.class, opened.getIntent()).setup().get();
        RecyclerView reloaded = again.findViewById(id(again, "rv_homework"));
        OpServer.await("the homework again", () -> reloaded.getAdapter().getItemCount() > 0);
        assertEquals("25分", text(row(reloaded, 3, again, "tv_score")));
        tapItem(again, "共有4道题目");
        OpServer.await("the paper's answers", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(QuestionResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allHomeworkListsEachSubjectsAndOpensOneWithItsSubject() throws Exception {
        signInToClass("15000000002", 2);
        // Home's news dialog (its eye button) opens it from its entry of the homework to do.
        Activity home = homePage(0);
        home.findViewById(id(home, "eye_button")).performClick();
        OpServer.await("the news dialog's homework entry", () -> news(home) != null && shows(news(home), "老师作业"));
        // Its entries (老师作业, 签到, 活动, 客服) stand apart: each icon and each tip with room before the next one's.
        RecyclerView entries = news(home).findViewById(id(home, "header_recyclerView"));
        for (int i = 1; i < entries.getChildCount(); i++) {
            for (String part : new String[] {"iv_pic", "tv_tip"}) {
                View before = entries.getChildAt(i - 1).findViewById(id(home, part)), after = entries.getChildAt(i).findViewById(id(home, part));
                int[] end = new int[2], start = new int[2];
                before.getLocationInWindow(end);
                after.getLocationInWindow(start);
                int room = start[0] - end[0] - before.getWidth();
                assertTrue(part + " of entry " + i + " apart from the one before it (" + room + " px between)", room >= 8);
            }
        }
        ((View) Screens.shown(news(home), "老师作业").getParent()).performClick();
        Activity all = Robolectric.buildActivity(AllHomeworkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = ((ShadowListLayout) all.findViewById(id(all, "sl_homework_list"))).getRecyclerView();
        BaseQuickAdapter<?, ?> homework = (BaseQuickAdapter<?, ?>) list.getAdapter();
        OpServer.await("all the homework", () -> homework.getData().size() > 0);
        // The current English, maths and Chinese homework; one overdue of each to make up. Nothing beside the title reads 正确.
        assertEquals(4, homework.getData().size());
        assertNull(Screens.shown(all.getWindow().getDecorView(), "正确"));
        assertEquals("还有3个作业待补做", text(row(list, 0, all, "tv_undo_homework_summary")));
        dragTo(all, list, "数学课时练");
        Screens.tapText(all, "数学课时练");
        assertEquals(1, shadowOf(all).getNextStartedActivity().getIntExtra(HomeworkActivity.EXTRA_SUBJECT_ID, 0));
    }

    /** The window of home's news dialog, once it shows. */
    private static View news(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsListDialog && ((NewsListDialog) fragment).getDialog() != null) {
                return ((NewsListDialog) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Home opened on the subject's tab (its place in the bottom bar) and its "老师作业" page, the pupil in a class. */
    public static Activity homePage(int tab) throws Exception {
        return homePage(tab, "老师作业");
    }

    /** Home opened on the subject's tab (its place in the bottom bar) and the page of the title, the pupil in a class. */
    static Activity homePage(int tab, String page) throws Exception {
        // In the class before home opens: home's own account refresh, answered whenever the network lets it, reads it too.
        Pupil.joinClass();
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, tab, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("home's subject page", () -> shows(home.getWindow().getDecorView(), page));
        OpServer.pass(500);
        Screens.tapText(home, page);
        // The pager slides to the page as the screen draws its frames.
        View root = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            Screens.layOut(root);
            root.draw(frame);
            OpServer.pass(16);
        }
        return home;
    }

    /** Drags the list up, as a finger does, a half list at a time, until the screen shows the text. */
    static void dragTo(Activity activity, RecyclerView list, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        Screens.layOut(root);
        for (int drag = 0; drag < 20 && Screens.shown(root, text) == null; drag++) {
            list.scrollBy(0, list.getHeight() / 2);
            Screens.layOut(root);
        }
    }

    /** Taps the homework's item of the name (its row), the list dragged to it. */
    public static void tapItem(Activity homework, String item) throws InterruptedException {
        dragTo(homework, homework.findViewById(id(homework, "rv_homework")), item);
        Screens.tapText(homework, item);
    }

    /** Taps 去完成 in the row of the homework's item of the name, the list dragged to it and the row within the window. */
    public static void tapToFinish(Activity homework, String item) throws InterruptedException {
        dragTo(homework, homework.findViewById(id(homework, "rv_homework")), item);
        View name = Screens.await(homework, item);
        name.requestRectangleOnScreen(new Rect(0, 0, name.getWidth(), name.getHeight()), true);
        showAtOnce(homework, item);
        Screens.tapIn(homework, item, "去完成");
    }

    /** Asserts that the screen shows each text whole within the window at once, as drawn. */
    static void showAtOnce(Activity activity, String... texts) throws InterruptedException {
        for (String text : texts) {
            Screens.await(activity, text);
        }
        for (String text : texts) {
            View view = Screens.shown(activity.getWindow().getDecorView(), text);
            Rect seen = new Rect();
            assertTrue("\"" + text + "\" shown whole at once", view != null && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight());
        }
    }

    /** The row's view, the list scrolled to it. */
    static View row(RecyclerView list, int position, Activity activity, String view) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id(activity, view));
    }

    static <T> T extra(Intent intent, Class<T> type) {
        for (String key : intent.getExtras().keySet()) {
            if (type.isInstance(intent.getExtras().get(key))) {
                return type.cast(intent.getExtras().get(key));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Whether the view or one inside it shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The innermost view of the type that shows the text; null if none. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T inner = find(((ViewGroup) view).getChildAt(i), type, text);
            if (inner != null) {
                return inner;
            }
        }
        return type.isInstance(view) && shows(view, text) ? type.cast(view) : null;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
