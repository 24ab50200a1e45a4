package com.pelbelor.xxxx.aphone.english.fragment;

import static com.pelbelor.xxxx.aphone.chinese.fragment.ChineseSynchronizeFragmentTest.readable;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.find;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.icon;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.id;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.open;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.shows;
import static com.pelbelor.xxxx.aphone.english.fragment.SynchronizeFragmentTest.signInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.chinese.Screens;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.english.fragment.study.ListenCourseDirectoryFragment;
import com.pelbelor.xxxx.aphone.request.BookCatalogRequest2;
import com.pelbelor.xxxx.aphone.ui.book.BookImageListenView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhl.common.request.RequestSender;

/** The listening books of 同步辅导's 听力 icon and of 教辅资源's books against the API server stand-in: their directories and pages, and the pages' answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ListeningBookTest {

    @After
    public void tearDown() throws Exception {
        OpServer.awaitAnswers();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstDirectorysPagesAreShownWithTheirAnswers() throws Exception {
        FragmentActivity home = signInHome("13100000103");
        bindDownloads();
        Screens.tapText(home, "听力");
        Activity book = Screens.next(home);
        assertEquals(ReadBookCampaignActivity.class, book.getClass());
        ViewPager pages = book.findViewById(id(book, "vp_container"));
        OpServer.await("the directory's pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);

        // The directory's questions, the page's sentences, stand in the strip by their numbers, each readable on its chip.
        readable(book, "1");
        // 答案 lays the question's answer over the page, at its place.
        View page = pages.getChildAt(0);
        assertNull(find(page, "Hello! I'm Sam."));
        Screens.tapText(book, "答案");
        OpServer.await("the answer", () -> shows(page, "Hello! I'm Sam.") && !shows(page, "Nice to meet you."));
        assertOverSentence(page, "Hello! I'm Sam.", 48, 208);
        // The second question's tab shows its page, whose 答案 is its own sentence.
        Screens.tapText(book, "2");
        Screens.drawn(book);
        readable(book, "2");
        Screens.tapText(book, "答案");
        assertTrue("the second question's page within the window", Screens.await(book, "Nice to meet you.").getGlobalVisibleRect(new Rect()));
        assertOverSentence(book.getWindow().getDecorView(), "Nice to meet you.", 248, 408);

        // Past its last page, the pager dragged on past what reads 下一个目录 opens the next directory's pages, twice.
        int first = ((BookImageListenView) page).getQuestioniEntity().page_id;
        assertEquals(first + 1, drag(book, pages, true));
        assertEquals(first + 2, drag(book, pages, true));
        // Before its first page, the pager dragged on past what reads 上一个目录 opens the previous directory's pages.
        assertEquals(first + 1, drag(book, pages, false));
    }

    /** The answer as drawn over the page's image, in the page's 640 × 480 pixels: across its sentence, x 64 to 576, y top to bottom. */
    private static void assertOverSentence(View page, String answer, int top, int bottom) {
        TextView shown = find(page, answer);
        View image = ((ViewGroup) shown.getParent()).getChildAt(0);
        float scale = image.getWidth() / 640f;
        int[] at = new int[2];
        int[] origin = new int[2];
        shown.getLocationOnScreen(at);
        image.getLocationOnScreen(origin);
        int x = at[0] - origin[0];
        int y = at[1] - origin[1];
        assertEquals(answer + "'s place on the page", new Rect(64, top, 576, bottom), new Rect(Math.round(x / scale), Math.round(y / scale),
                Math.round((x + shown.getWidth()) / scale), Math.round((y + shown.getHeight()) / scale)));
    }

    /**
     * Drags the directory's last page left (forward) or its first page right till the 下一个目录 or 上一个目录 tab shows, then on
     * past it, and answers the page id of the directory it opens.
     */
    private static int drag(Activity book, ViewPager pages, boolean forward) throws Exception {
        PagerAdapter shown = pages.getAdapter();
        pages.setCurrentItem(forward ? shown.getCount() - 1 : 0, false);
        String label = forward ? "下一个目录" : "上一个目录";
        int from = forward ? 300 : 50;
        int way = forward ? -1 : 1;
        View root = book.getWindow().getDecorView();
        assertNull(Screens.shown(root, label));
        long down = SystemClock.uptimeMillis();
        book.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 300, 0));
        book.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, from + way * 150, 300, 0));
        View tab = Screens.shown(root, label);
        assertNotNull("the tab dragged in", tab);
        book.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, from + way * (140 + tab.getWidth() + 20), 300, 0));
        OpServer.await("the directory's pages", () -> pages.getAdapter() != shown && pages.getChildCount() > 0);
        return ((BookImageListenView) pages.getChildAt(0)).getQuestioniEntity().page_id;
    }

    /** 听力's 目录 lists the pupil's book's own units: the sign-up book's, then those of the book chosen in 我的 → 英语课本. */
    @Test
    public void theChosenBooksDirectoryListsItsOwnUnits() throws Exception {
        FragmentActivity home = signInHome("13100000105");
        bindDownloads();
        List<Long> signUp = directory(home, "三年级上册");
        assertEquals(3, signUp.size());

        ((RadioButton) home.findViewById(100)).setChecked(true);
        int textbook = id(home, "view_me_english_textbook");
        OpServer.await("the me tab", () -> home.findViewById(textbook) != null && home.findViewById(textbook).isShown());
        // 我的 refreshes the account, whose answer closes a book screen then open (SkipEvent): it comes while the pupil reads 我的.
        long read = System.currentTimeMillis() + 1000;
        OpServer.await("我的 read", () -> System.currentTimeMillis() > read);
        home.findViewById(textbook).performClick();
        Activity books = open(shadowOf(home).getNextStartedActivity());
        // The grades take a tap once their books are loaded, as the screen's loading goes.
        View loading = books.findViewById(id(books, "rl_loading"));
        OpServer.await("the grades loaded", () -> !loading.isShown());
        for (String choice : new String[] {"四", "下册", "外研版", "同步练习"}) {
            OpServer.await(choice, () -> shows(books.getWindow().getDecorView(), choice));
            View row = find(books.getWindow().getDecorView(), choice);
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
        }
        find(books.getWindow().getDecorView(), "确定").performClick();
        TextView named = home.findViewById(id(home, "tv_me_english_textbook"));
        OpServer.await("the book chosen", () -> "外研版/四年级下册".contentEquals(named.getText()));

        List<Long> chosen = directory(home, "四年级下册");
        assertEquals(signUp.size(), chosen.size());
        assertTrue("the chosen book lists " + chosen, Collections.disjoint(signUp, chosen));
    }

    /** The page ids that 听力's 目录, under the heading, lists, from home's 同步辅导. */
    private static List<Long> directory(FragmentActivity home, String heading) throws Exception {
        icon(home, "听力").performClick();
        ActivityController<ReadBookCampaignActivity> book = Robolectric.buildActivity(ReadBookCampaignActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ViewPager pages = book.get().findViewById(id(book.get(), "vp_container"));
        OpServer.await("the book's pages", () -> pages.getChildCount() > 0);
        book.get().findViewById(id(book.get(), "iv_directory")).performClick();
        OpServer.pass(500);
        View units = ((ListenCourseDirectoryFragment) book.get().getSupportFragmentManager().getFragments().get(0))
                .getDialog().findViewById(id(book.get(), "tlv"));
        OpServer.await(heading, () -> shows(units, heading));
        List<Long> ids = new ArrayList<>();
        for (int i = 1; i < ((ListView) units).getCount(); i++) {
            ids.add(((ListView) units).getItemIdAtPosition(i));
        }
        book.pause().stop().destroy();
        return ids;
    }

    /**
     * 教辅资源's books with listening each list their own units in 目录, whose row opens its unit's page; a book
     * without listening has none.
     */
    @Test
    public void teachingAssistantBooksListenToTheirOwnUnits() throws Exception {
        Pupil.signInAt("13100000104", 2, 3, 1).books.get(0).exercise_name = "";
        bindDownloads();
        Application app = RuntimeEnvironment.getApplication();
        FrameHomeActivity.startWithTab(app, 0, 0);
        Activity home = Robolectric.buildActivity(FrameHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OpServer.await("home's English page", () -> shows(home.getWindow().getDecorView(), "教辅资源"));
        OpServer.pass(500);
        ((View) find(home.getWindow().getDecorView(), "教辅资源").getParent()).performClick();
        RecyclerView grid = home.findViewById(id(home, "rv_teach_assistant"));
        OpServer.await("the books", () -> grid.getAdapter() != null && ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() > 2);

        // 601's 目录: its rows show their unit's texts alone, and a tap on Unit 2 opens Unit 2's page.
        ActivityController<ReadBookCampaignActivity> first = listen(home, 601);
        ViewPager pages = first.get().findViewById(id(first.get(), "vp_container"));
        View unit1 = pages.getChildAt(0);
        first.get().findViewById(id(first.get(), "iv_directory")).performClick();
        OpServer.pass(500);
        ListView units = ((ListenCourseDirectoryFragment) first.get().getSupportFragmentManager().getFragments().get(0))
                .getDialog().findViewById(id(first.get(), "tlv"));
        TextView study = find(units, "学习");
        assertTrue(study == null || !study.isShown());
        ((View) find(units, "Unit 2 My School").getParent()).performClick();
        OpServer.await("Unit 2's page", () -> pages.getChildCount() > 0 && pages.getChildAt(0) != unit1);
        first.get().findViewById(id(first.get(), "iv_answer")).performClick();
        OpServer.await("Unit 2's answers", () -> shows(pages.getChildAt(0), "This is my school."));
        assertOverSentence(pages.getChildAt(0), "This is my school.", 48, 208);
        int page = ((BookImageListenView) pages.getChildAt(0)).getQuestioniEntity().id;
        first.pause().stop().destroy();

        // 603, the next volume's book, opens where the last book was left, on its own Unit 2's page.
        ActivityController<ReadBookCampaignActivity> next = listen(home, 603);
        ViewPager nextPages = next.get().findViewById(id(next.get(), "vp_container"));
        assertNotEquals(page, ((BookImageListenView) nextPages.getChildAt(0)).getQuestioniEntity().id);
        next.pause().stop().destroy();
        // 602 has no listening.
        assertTrue(((List<?>) RequestSender.sendNow(BookCatalogRequest2.getBookCatalog(602, 1)).getData()).isEmpty());
    }

    /** The listening of 教辅资源's book of the id, from its details' 听力, once its first page shows. */
    private static ActivityController<ReadBookCampaignActivity> listen(Activity home, int bookId) throws Exception {
        BaseQuickAdapter<?, ?> books = (BaseQuickAdapter<?, ?>) ((RecyclerView) home.findViewById(id(home, "rv_teach_assistant"))).getAdapter();
        String name = null;
        for (int i = 0; i < books.getData().size(); i++) {
            if (((CoachingBooksEntity) books.getData().get(i)).id == bookId) {
                name = ((CoachingBooksEntity) books.getData().get(i)).name;
                books.getOnItemClickListener().onItemClick(books, null, i);
            }
        }
        Activity detail = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String named = name;
        OpServer.await("the book's details", () -> shows(detail.getWindow().getDecorView(), named));
        detail.findViewById(id(detail, "book_listen_layout")).performClick();
        ActivityController<ReadBookCampaignActivity> book = Robolectric.buildActivity(ReadBookCampaignActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ViewPager pages = book.get().findViewById(id(book.get(), "vp_container"));
        OpServer.await("the book's pages", () -> pages.getChildCount() > 0);
        return book;
    }

    /** Binds FileDownloader's service, through which the screen downloads the pages' audio, as the system does. */
    private static void bindDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(downloads.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));
    }
}
