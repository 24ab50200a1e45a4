package com.pelbelor.xxxx.aphone.english.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCBookListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.CourseReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.EnglishLectureHallActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.StudyGuideActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.mclass.ClassMainActivityTest;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivityTest;
import com.pelbelor.xxxx.aphone.ui.book.BookImageClickView;
import com.pelbelor.xxxx.aphone.ui.question.QuestionView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.util.DataSource;

/**
 * 同步辅导 on home's English tab, against the API server stand-in: an entry's units, a unit's
 * modules, and a module studied to its gold; its banners open ABC Time and the lecture hall.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SynchronizeFragmentTest {

    @After
    public void signOut() throws Exception {
        // Answers still on their way (a result sent as its score shows) are handled before the pupil leaves.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            OpServer.pass(50);
        }
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
        // The page downloads kept by page id go, as home's closing lets them go: the next test's pupil starts without
        // the files, under the same page ids.
        ResourceDownloader.release();
        DownloadTask.release();
    }

    @Test
    public void morningReadingUnitsWordsAreStudiedForGold() throws Exception {
        Activity units = openEntry("13100000001", "早读");
        TextView title = units.findViewById(id(units, "tv_title"));
        assertEquals("早读", title.getText().toString());
        ListView list = units.findViewById(id(units, "zlv_units"));
        // Under the header, the book's units.
        OpServer.await("the units", () -> list.getAdapter().getCount() > 2);
        assertEquals("Unit 2 My School", ((CourseCatalogEntity) list.getItemAtPosition(2)).catalog_en_text);

        // The second unit: its catalog's modules.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Activity guide = open(shadowOf(units).getNextStartedActivity());
        OpServer.await("the modules", () -> shows(guide.getWindow().getDecorView(), "Practice"));
        lockedOver(guide, "Practice");
        assertFalse("no 下一关提示 before the robot walks", guide.findViewById(id(guide, "iv_study_guide_tip")).isShown());
        Intent started = openModule(guide, "Words");
        assertEquals(WordsActivity.class.getName(), started.getComponent().getClassName());

        Activity words = open(started);
        OpServer.await("the unit's words", () -> shows(words.getWindow().getDecorView(), "school"));
        for (int i = 0; i < 4; i++) {
            words.findViewById(id(words, "bt_next")).performClick();
            OpServer.pass(500);
        }
        // The last word studied: the server gives the module its gold and the guide shows it.
        Intent[] back = new Intent[1];
        OpServer.await("the guide again", () -> (back[0] = shadowOf(words).getNextStartedActivity()) != null);
        assertEquals(StudyGuideActivity.class.getName(), back[0].getComponent().getClassName());
        assertEquals(3, ((CourseResourceEntity) back[0].getSerializableExtra(StudyGuideActivity.EXTRA_RESOURCE)).get_gold);

        // The manifest's launch mode brings the open guide back with the result, as the system does
        // (a new guide, without the unit's catalog, would close itself): the next module is open.
        ActivityInfo info = guide.getPackageManager().getActivityInfo(back[0].getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        words.finish();
        new Instrumentation().callActivityOnNewIntent(guide, back[0]);
        OpServer.pass(2000);
        Intent next = openModule(guide, "Read the text");
        assertEquals(CourseReadBookActivity.class.getName(), next.getComponent().getClassName());

        // 熟读 on the text: the recording of its first group fails at the speech engine's stand-in, 继续 goes on to the
        // second, and 再读一遍 beside the text starts the reading again at the first.
        ActivityController<CourseReadBookActivity> screen = Robolectric.buildActivity(CourseReadBookActivity.class, next).setup();
        Activity reading = screen.get();
        ViewPager pages = reading.findViewById(id(reading, "vp_container"));
        OpServer.await("the text's pages", () -> { OpServer.pass(100); return pages.getAdapter() != null && pages.getAdapter().getCount() > 0; });
        // What reads 熟读课文 starts it, once the page's regions are read.
        View text = reading.getWindow().getDecorView();
        OpServer.await("the reading", () -> {
            OpServer.pass(200);
            Screens.layOut(text);
            View start = Screens.shown(text, "熟读\n课文");
            if (start != null) {
                start.performClick();
            }
            return Screens.shown(text, "退出\n熟读") != null;
        });
        BookImageClickView page = (BookImageClickView) pages.getChildAt(0);
        assertEquals(1, page.getCurrentBoookEntity().sort);
        recordAndGoOn(reading, page, 2);
        find(reading.getWindow().getDecorView(), "再读一遍").performClick();
        OpServer.await("the first group again", () -> { OpServer.pass(100); return page.getCurrentBoookEntity() != null && page.getCurrentBoookEntity().sort == 1; });
        // Left, the screen is closed: an open one would go on taking the page downloads' events.
        screen.pause().stop().destroy();
    }

    /**
     * Taps the recorder as a finger does, once the screen, drawn, shows it within the window; waits for the speech engine's
     * failure and goes on with 继续, to the text's group of that number (0: none).
     */
    public static void recordAndGoOn(Activity screen, BookImageClickView page, int group) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        View recorder = screen.findViewById(id(screen, "rv_micphone"));
        Screens.layOut(screen.getWindow().getDecorView());
        assertTrue("the recorder shown within the window", recorder.isShown() && recorder.getWidth() > 0 && recorder.getHeight() > 0
                && recorder.getGlobalVisibleRect(new Rect()));
        recorder.performClick();
        OpServer.await("the retry", () -> ShadowDialog.getLatestDialog() != before
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录音失败，是否重试？"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        if (group > 0) {
            OpServer.await("the group", () -> { OpServer.pass(100); return page.getCurrentBoookEntity() != null && page.getCurrentBoookEntity().sort == group; });
        }
    }

    @Test
    public void theBannersOpenABCTimeAndTheLectureHall() throws Exception {
        FragmentActivity home = signInHome("13100000009");
        View page = synchronize(home).getView();
        ViewPager banners = page.findViewById(id(home, "vp_ad"));
        OpServer.await("the banners", () -> banners.getAdapter() != null && page.findViewById(id(home, "rl_ad")).isShown());
        banner(banners, "ABC Time 分级绘本").performClick();
        Intent books = shadowOf(home).getNextStartedActivity();
        assertEquals(ABCBookListActivity.class.getName(), books.getComponent().getClassName());
        assertEquals(5, books.getIntExtra("BOOK_LEVEL_ID", 0));
        banner(banners, "英语大讲堂").performClick();
        Intent hall = shadowOf(home).getNextStartedActivity();
        assertEquals(EnglishLectureHallActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals(46, hall.getIntExtra("audioId", 0));
    }

    @Test
    public void phoneticsOpenTheirPage() throws Exception {
        FragmentActivity home = signInHome("13100000011");
        Screens.tapText(home, "音标");
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/app/views/ipa/ipa.html"));
    }

    /** The row of a list (ListView) that holds the view. */
    private static View listRow(View view) {
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The picture of the banner of the title among the pager's pages. */
    private static View banner(ViewPager banners, String title) {
        for (int i = 0; i < banners.getChildCount(); i++) {
            View picture = banners.getChildAt(i).findViewById(banners.getResources().getIdentifier("sdv_img", "id", banners.getContext().getPackageName()));
            if (title.equals(((CourseAdEntity) picture.getTag()).title)) {
                return picture;
            }
        }
        throw new AssertionError("no banner " + title);
    }

    @Test
    public void readingTrainingIsScoredAndItsWrongAnswerKept() throws Exception {
        FragmentActivity home = signInHome("13100000002");
        synchronize(home).getView().findViewById(id(home, "tv_read_train")).performClick();
        Activity practices = open(shadowOf(home).getNextStartedActivity());
        Screens.tapText(practices, "Unit 1 Hello!");
        Activity guide = open(shadowOf(practices).getNextStartedActivity());
        OpServer.await("the modules", () -> shows(guide.getWindow().getDecorView(), "Reading"));
        Intent[] started = {openModule(guide, "Reading")};
        Activity questions = open(started[0]);
        View screen = questions.getWindow().getDecorView();
        OpServer.await("the passage", () -> shows(screen, "A. Hello! I'm Sam."));
        // The passage's two questions, right then wrong, then a plain one right.
        answer(screen, "A. Hello! I'm Sam.");
        answer(screen, "✔ 正确");
        answer(screen, "A. hello");

        OpServer.await("the score", () -> (started[0] = shadowOf(questions).getNextStartedActivity()) != null);
        // Two of three right, each weighing the same: 66 of 100.
        Activity score = open(started[0]);
        assertNotNull(find(score.getWindow().getDecorView(), "66"));
        destroyed(questions);

        // The wrong answer is in the wrong-question book, home's 错题集.
        icon(home, "错题集").performClick();
        Activity wrongBook = open(shadowOf(home).getNextStartedActivity());
        // One wrong question, shown with its passage.
        OpServer.await("the wrong question", () -> shows(wrongBook.getWindow().getDecorView(), "点我消灭以下1道错题"));
        View passage = find(wrongBook.getWindow().getDecorView(), "Hello! I'm Sam. Hi, Sam! I'm Amy. Nice to meet you.");
        assertNotNull(passage);
        // Its group's tip holds its words, read against what lies behind them, and its divider, above them: no 收藏,
        // no view that draws nothing; the tip above the question's row, within the window.
        Screens.layOut(wrongBook.getWindow().getDecorView());
        TextView tip = find(wrongBook.getWindow().getDecorView(), "点我消灭以下1道错题");
        ChineseSynchronizeFragmentTest.readable(tip);
        View tipRow = listRow(tip);
        assertNull("no 收藏 in the tip", MeSettingActivityTest.described(tipRow, "收藏"));
        // Nor in the question's row: the parts shown in both (the question's trunk, source, position, time and icon) apart,
        // whole within the window, their words read against what lies behind them; the question's divider across its row.
        View row = listRow(passage);
        List<Rect> places = new ArrayList<>();
        ArrayDeque<View> parts = new ArrayDeque<>(Arrays.asList(tipRow, row));
        for (View part = parts.poll(); part != null; part = parts.poll()) {
            for (int i = 0; part instanceof ViewGroup && i < ((ViewGroup) part).getChildCount(); i++) {
                parts.add(((ViewGroup) part).getChildAt(i));
            }
            if (part.isShown() && part.getWidth() > 0 && part.getHeight() > 0 && !(part instanceof ViewGroup)) {
                assertTrue(part + " in its row draws something", part instanceof TextView ? ((TextView) part).length() > 0
                        : part instanceof ImageView ? ((ImageView) part).getDrawable() != null : part.getBackground() != null);
                Rect place = Screens.whole(part, part.toString());
                for (Rect other : places) {
                    assertFalse(part + " apart from the others", Rect.intersects(place, other));
                }
                places.add(place);
                if (part instanceof TextView) {
                    ChineseSynchronizeFragmentTest.readable((TextView) part);
                }
            }
        }
        View rule = row.findViewById(id(wrongBook, "view_splite"));
        assertTrue("the question's divider across its row, thinner than its words", rule.isShown()
                && rule.getWidth() == row.getWidth() && rule.getHeight() < ((TextView) passage).getLineHeight());
        Rect tipWords = Screens.whole(tip, "the tip");
        View divider = tipRow.findViewById(id(wrongBook, "view_splite"));
        assertTrue("the divider above the tip", !divider.isShown() || Screens.whole(divider, "the divider").bottom <= tipWords.top);
        assertTrue("the tip above its question", Screens.whole(tipRow, "the tip's row").bottom <= Screens.whole(passage, "the question").top);

        // Its row's button, described 移出这道题, asks whether to take it out; the asking and its 否 and 是 drawn apart,
        // each read against what lies behind it, and 是 takes it out.
        View delete = MeSettingActivityTest.described(row, "移出这道题");
        assertNotNull("the question's icon described 移出这道题", delete);
        ClassMainActivityTest.blankArt((ImageView) delete);
        Screens.intoWindow(delete, "the question's 移出这道题");
        delete.performClick();
        OpServer.pass(100);
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.layOut(asked);
        List<Rect> drawn = new ArrayList<>();
        for (String words : new String[] {"确定移出这道题吗？", "否", "是"}) {
            View shown = Screens.shown(asked, words);
            Rect place = new Rect();
            assertTrue(words + " drawn", shown != null && shown.getGlobalVisibleRect(place));
            ChineseSynchronizeFragmentTest.readable((TextView) shown);
            for (Rect other : drawn) {
                assertFalse(words + " apart from the others", Rect.intersects(place, other));
            }
            drawn.add(place);
        }
        Screens.shown(asked, "是").performClick();
        OpServer.await("the question taken out", () -> !shows(wrongBook.getWindow().getDecorView(), "Hello! I'm Sam. Hi, Sam! I'm Amy. Nice to meet you."));
        // Opened again, 错题集 has no wrong question left: the passage stays out with its questions.
        icon(home, "错题集").performClick();
        View again = open(shadowOf(home).getNextStartedActivity()).getWindow().getDecorView();
        OpServer.await("the wrong questions", () -> shows(again, "您还没有错题哦") || shows(again, "点我消灭以下1道错题"));
        assertFalse("the passage taken out stays out", shows(again, "Hello! I'm Sam. Hi, Sam! I'm Amy. Nice to meet you."));
    }

    @Test
    public void aJudgementsRightAnswerReadsAsItsChoices() throws Exception {
        FragmentActivity home = signInHome("13100000012");
        // Each unit's reading passage: its choice right, its judgement wrong; the right answer reads as the judgement's choice does.
        String[][] units = {{"Unit 1 Hello!", "A. Hello! I'm Sam.", "✔ 正确", "正确答案：✘ 错误"},
                {"Unit 2 My School", "A. This is my school.", "✘ 错误", "正确答案：✔ 正确"}};
        for (String[] unit : units) {
            Screens.tapText(home, "阅读训练");
            Activity practices = Screens.next(home);
            Screens.tapText(practices, unit[0]);
            Activity guide = Screens.next(practices);
            OpServer.await("the modules", () -> shows(guide.getWindow().getDecorView(), "Reading"));
            Activity questions = open(openModule(guide, "Reading"));
            Screens.await(questions, unit[1]);
            answer(questions.getWindow().getDecorView(), unit[1]);
            Screens.drawn(questions);
            Screens.tapText(questions, unit[2]);
            Screens.tapText(questions, "检查");
            Screens.await(questions, "回答错误");
            Screens.await(questions, unit[3]);
            questions.finish();
            destroyed(questions);
            // What the practice started as it closed is left unopened.
            while (shadowOf(home).getNextStartedActivity() != null) {
                OpServer.pass(100);
            }
        }
    }

    /** Destroys the screen once it has finished, as the system does: open, it would go on answering the next questions' events. */
    public static void destroyed(Activity screen) throws InterruptedException {
        OpServer.await(screen.getClass().getSimpleName() + " finished", () -> {
            OpServer.pass(100);
            return screen.isFinishing();
        });
        new Instrumentation().callActivityOnDestroy(screen);
    }


    @Test
    public void listeningTrainingIsAnExamWithAScore() throws Exception {
        Activity practices = openEntry("13100000005", "听力训练");
        OpServer.await("the practices", () -> shows(practices.getWindow().getDecorView(), "Unit 2 My School"));
        ((View) find(practices.getWindow().getDecorView(), "Unit 2 My School").getParent()).performClick();
        Activity guide = open(shadowOf(practices).getNextStartedActivity());
        OpServer.await("the modules", () -> shows(guide.getWindow().getDecorView(), "Listening"));
        Intent[] started = {openModule(guide, "Listening")};
        Activity exam = open(started[0]);
        View screen = exam.getWindow().getDecorView();
        OpServer.await("the first question", () -> shows(screen, "A. classroom"));
        // The word heard, then the dialogue's two questions: right, right, wrong; then handed in.
        next(screen, "B. school", "下一题");
        next(screen, "A. school", "下一题");
        next(screen, "✘ 错误", "交卷");
        OpServer.await("the score", () -> (started[0] = shadowOf(exam).getNextStartedActivity()) != null);
        Activity score = open(started[0]);
        assertNotNull(find(score.getWindow().getDecorView(), "66"));
    }

    /** Taps the option, then its question's button, each by its words within the window, as a finger does. */
    public static void next(View screen, String option, String button) throws InterruptedException {
        View question = tapDrawn(screen, option);
        while (!(question instanceof QuestionView)) {
            question = (View) question.getParent();
        }
        OpServer.pass(100);
        tapDrawn(question, button);
        OpServer.pass(1000);
    }

    /**
     * Taps what reads the text under the view, once the window's frames, drawn as the phone draws them (a pager slides to
     * the page chosen), show it within the window, scrolled there as a finger does; answers what was tapped.
     */
    static View tapDrawn(View under, String text) throws InterruptedException {
        View window = under.getRootView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        View[] found = new View[1];
        OpServer.await("\"" + text + "\" within the window", () -> {
            Screens.layOut(window);
            window.draw(new Canvas(frame));
            OpServer.pass(16);
            ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(under));
            for (View view; (view = views.poll()) != null; ) {
                if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                        && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                    Screens.layOut(window);
                    if (view.getGlobalVisibleRect(new Rect())) {
                        found[0] = view;
                        return true;
                    }
                }
                for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
            return false;
        });
        found[0].performClick();
        return found[0];
    }

    @Test
    public void textbookIsDownloadedAndPointRead() throws Exception {
        FragmentActivity home = signInHome("13100000006");
        icon(home, "课本朗读").performClick();
        Activity reader = open(shadowOf(home).getNextStartedActivity());
        // The book downloaded: a page each unit, the first with its sentences' regions.
        ViewPager pages = reader.findViewById(id(reader, "vp_container"));
        OpServer.await("the pages", () -> { OpServer.pass(100); return pages.getAdapter() != null && pages.getAdapter().getCount() == 3; });
        ViewGroup regions = (ViewGroup) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(0);
        OpServer.await("the regions", () -> { OpServer.pass(100); return regions.getChildCount() > 2; });

        // A sentence tapped (the last region, under the highlight kept above them) is picked out while its audio plays.
        View sentence = regions.getChildAt(regions.getChildCount() - 2);
        assertFalse(sentence.isSelected());
        sentence.performClick();
        assertTrue(sentence.isSelected());

        // 阅读 shows its panel, 翻译 and 全文朗读, without 背诵's 考一考 or the exam's 再背一遍 (nor the exam result's).
        View screen = reader.getWindow().getDecorView();
        assertTrue(shown(screen, "翻译") && shown(screen, "全文\n朗读"));
        assertFalse(reader.findViewById(id(reader, "tv_right_exam")).isShown());
        assertNull(find(screen, "再背一遍"));
        assertNull(reader.findViewById(id(reader, "bt_restart")));
        // 翻译 on: each of the page's two sentences tapped shows its own translation.
        find(screen, "翻译").performClick();
        Map<BookPageDataEntity, TextView> sentences = ((BookImageClickView) pages.getChildAt(0)).getRegionViewMap();
        assertEquals(2, sentences.size());
        for (BookPageDataEntity shown : sentences.keySet()) {
            sentences.get(shown).performClick();
            assertEquals(View.VISIBLE, ((View) find(screen, shown.chinese_text).getParent()).getVisibility());
        }
        find(screen, "翻译").performClick();

        // 全文朗读 on it, each sentence two seconds long: the page's sentences one after another and, as 循环页 is
        // chosen, again from the first; with 循环课本, on to the next page's once it is downloaded (not past it).
        List<DataSource> heard = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(clip -> heard.add(clip) ? new ShadowMediaPlayer.MediaInfo(2000, 0) : null);
        TextView readAll = reader.findViewById(id(reader, "tv_right_read_all"));
        readAll.performClick();
        reader.findViewById(id(reader, "pb_media_progress")).performClick();
        OpServer.await("three sentences", () -> { OpServer.pass(100); return heard.size() > 2; });
        assertEquals(Arrays.asList(clip(9011), clip(9012), clip(9011)), heard.subList(0, 3));
        reader.findViewById(id(reader, "tv_cycle_book")).performClick();
        OpServer.await("the next page's sentences", () -> { OpServer.pass(100); return heard.contains(clip(9021)) || heard.contains(clip(9031)); });
        assertEquals(1, pages.getCurrentItem());
        assertEquals(clip(9012), heard.get(heard.indexOf(clip(9021)) - 1));
        readAll.performClick();

        // 背诵, its panel showing 考一考 in place of 阅读's 翻译, 全文朗读 and their cycles; then the book's contents, under
        // the book's grade and volume: a unit's entry opens its page, and once it is downloaded its sentences carry
        // their group numbers to recite, as the page beside it.
        reader.findViewById(id(reader, "tv_recitation")).performClick();
        OpServer.await("the recitation's panel", () -> shown(screen, "考一考") && !shown(screen, "翻译") && !shown(screen, "循环课本"));
        reader.findViewById(id(reader, "tv_directory")).performClick();
        OpServer.pass(100);
        View contents = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(contents, "三年级上册"));
        ((View) find(contents, "Unit 3 Colours").getParent()).performClick();
        OpServer.pass(100);
        assertEquals(2, pages.getCurrentItem());
        OpServer.await("the page set up", () -> { OpServer.pass(100); return "init".equals(pages.getChildAt(1).getTag()); });
        for (int i = 0; i < pages.getChildCount(); i++) {
            List<String> numbers = new ArrayList<>();
            for (TextView region : ((BookImageClickView) pages.getChildAt(i)).getRegionViewMap().values()) {
                numbers.add(region.getText().toString());
            }
            numbers.sort(null);
            assertEquals(Arrays.asList("1", "2"), numbers);
        }

        // 考一考 starts the exam on that page at its first group. The recording fails at the speech engine's stand-in,
        // 继续 goes on to the second group, and 再背一遍 starts the exam again at the first; its two groups then end it
        // with its result, which offers none of the screen's buttons, and whose 再背一遍 starts the exam again at the first.
        BookImageClickView unit = (BookImageClickView) pages.getChildAt(1);
        TextView exam = find(screen, "考一考");
        exam.performClick();
        assertEquals("退出", exam.getText().toString());
        assertEquals(1, unit.getCurrentBoookEntity().sort);
        recordAndGoOn(reader, unit, 2);
        find(screen, "再背一遍").performClick();
        assertEquals(1, unit.getCurrentBoookEntity().sort);
        recordAndGoOn(reader, unit, 2);
        recordAndGoOn(reader, unit, 0);
        OpServer.await("the result", () -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不合格"));
        assertNull(ShadowDialog.getLatestDialog().findViewById(id(reader, "tv_right_retry")));
        assertNull(ShadowDialog.getLatestDialog().findViewById(id(reader, "tv_right_translate")));
        Dialog result = ShadowDialog.getLatestDialog();
        assertNull(find(result.getWindow().getDecorView(), "目录"));
        assertNull(find(result.getWindow().getDecorView(), "更换课本"));
        find(result.getWindow().getDecorView(), "再背一遍").performClick();
        assertFalse(result.isShowing());
        assertEquals("退出", exam.getText().toString());
        assertEquals(1, unit.getCurrentBoookEntity().sort);
        assertTrue(shown(screen, "再背一遍"));
    }

    /** Whether the text is shown on the screen, its panels included. */
    private static boolean shown(View screen, String text) {
        TextView found = find(screen, text);
        return found != null && found.isShown();
    }

    /** The sentence's audio, as the reading screen plays it: the pupil's book (type 1, grade 3, volume 1) has the data's ids under its own. */
    private static DataSource clip(long audioId) {
        return DataSource.toDataSource(AppConfig.getAudioFilePath(1310000 + audioId));
    }

    @Test
    public void famousTeachersTopicsStandUnderTheirHeader() throws Exception {
        Activity topics = openEntry("13100000007", "更多名师");
        RecyclerView list = topics.findViewById(id(topics, "famous_teacher_recycleView"));
        OpServer.pass(100);
        // The header and each row as high as their content: the titles and their topics on the screen below it.
        assertNotNull(find(list, "三角函数"));
        assertNotNull(find(list, "my yy"));
        assertNotNull(find(list, "预选函数"));
    }

    /**
     * Taps the module's chapter on the study guide until its screen starts: the guide drops a tap
     * within a second of the last one (another test's), and the robot walks there first. As drawn,
     * the chapter lies in the window, and its item's parts (but the lock over a chapter not yet
     * reached) stand apart, none over another.
     */
    public static Intent openModule(Activity guide, String title) throws Exception {
        ViewGroup item = (ViewGroup) find(guide.getWindow().getDecorView(), title).getParent();
        View chapter = item.findViewById(id(guide, "iv_guide_chapter"));
        Screens.intoWindow(chapter, title + "'s chapter");
        List<View> drawn = new ArrayList<>();
        for (int i = 0; i < item.getChildCount(); i++) {
            View part = item.getChildAt(i);
            if (part.isShown() && part.getWidth() > 0 && part.getHeight() > 0 && part.getId() != id(guide, "iv_guide_chapter_lock")) {
                Rect place = new Rect();
                part.getHitRect(place);
                for (View other : drawn) {
                    Rect otherPlace = new Rect();
                    other.getHitRect(otherPlace);
                    assertFalse(title + ": " + name(part) + " apart from " + name(other), Rect.intersects(place, otherPlace));
                }
                drawn.add(part);
            }
        }
        Intent[] started = new Intent[1];
        long[] tapped = {0};
        OpServer.await(title, () -> {
            if (System.currentTimeMillis() - tapped[0] > 1100) {
                chapter.performClick();
                tapped[0] = System.currentTimeMillis();
            }
            OpServer.pass(100);
            return (started[0] = shadowOf(guide).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /**
     * The chapter of the title, not yet reached, shows its lock over it as a finger sees it: of its item's parts shown
     * at the chapter's middle, the one drawn last, over the others, is the lock.
     */
    public static void lockedOver(Activity guide, String title) {
        ViewGroup item = (ViewGroup) find(guide.getWindow().getDecorView(), title).getParent();
        View chapter = item.findViewById(id(guide, "iv_guide_chapter"));
        Screens.intoWindow(chapter, title + "'s chapter");
        Rect middle = new Rect();
        chapter.getHitRect(middle);
        View top = null;
        for (int i = 0; i < item.getChildCount(); i++) {
            Rect place = new Rect();
            item.getChildAt(i).getHitRect(place);
            if (item.getChildAt(i).isShown() && place.contains(middle.centerX(), middle.centerY())) {
                top = item.getChildAt(i);
            }
        }
        assertEquals(title + "'s chapter drawn under its lock", "iv_guide_chapter_lock", name(top));
    }

    /** The item of 同步辅导's icon grid with the title. */
    public static View icon(FragmentActivity home, String title) {
        View icon = find(synchronize(home).getView(), title);
        while (!(icon.getParent() instanceof RecyclerView)) {
            icon = (View) icon.getParent();
        }
        return icon;
    }

    /** Taps the option, checks the answer of its question and goes on to the next question. */
    static void answer(View screen, String option) throws Exception {
        View question = find(screen, option);
        question.performClick();
        while (!(question instanceof QuestionView)) {
            question = (View) question.getParent();
        }
        OpServer.pass(100);
        find(question, "检查").performClick();
        // The result, with the way on: the next question, or 提交 after the last.
        OpServer.await("the result", () -> shows(screen, "回答正确") || shows(screen, "回答错误"));
        TextView next = find(screen, "下一题");
        (next != null && next.isShown() ? next : find(screen, "提交")).performClick();
        OpServer.pass(1000);
    }

    /** Signs the phone in with a grade 3 English book and taps the entry of 同步辅导 on home's English tab that reads the words. */
    public static Activity openEntry(String phone, String entry) throws Exception {
        FragmentActivity home = signInHome(phone);
        Screens.tapText(home, entry);
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** Signs the phone in with a grade 3 English book and opens home. */
    public static FragmentActivity signInHome(String phone) throws Exception {
        Pupil.signInAt(phone, 2, 3, 1);
        FragmentActivity home = Robolectric.buildActivity(FrameHomeActivity.class).setup().get();
        OpServer.pass(500);
        return home;
    }

    static SynchronizeFragment synchronize(FragmentActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab instanceof EnglishFragment ? tab.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (page instanceof SynchronizeFragment) {
                    return (SynchronizeFragment) page;
                }
            }
        }
        throw new AssertionError("no 同步辅导");
    }

    /** Whether the view shows the text after a frame's time. */
    public static boolean shows(View view, String text) {
        OpServer.pass(20);
        return find(view, text) != null;
    }

    /** The visible text view with the text. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String name(View view) {
        return view.getResources().getResourceEntryName(view.getId());
    }

    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
