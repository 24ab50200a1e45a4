package com.pelbelor.xxxx.aphone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDataDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ContentDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.ResultEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A textbook's download from the API server stand-in, as the reader starts it: the version, resource
 * files, pages and catalogue come through the program's requests and are kept in its database,
 * where the reader finds them; a second start with the same version keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookDownloaderTest {

    private final List<ResultEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Pupil.signInAt("13100000003", 2, 3, 1);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    public void onEvent(ResultEvent event) {
        events.add(event);
    }

    @Test
    public void bookIsDownloadedOnceAndKeptForTheReader() throws Exception {
        assertFalse(BookDownloader.isCached(3, 1, 2, 0, 0, 0));
        BookDownloader.getInstance(3, 1, 2, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.SUCCESS, awaitEnd().result);
        assertTrue(BookDownloader.isCached(3, 1, 2, 0, 0, 0));

        int version = BookVersionDao.getInstance().findVersion(3, 1, 2, 0, 7).publish_version;
        List<BookPageEntity> pages = BookPageDao.getInstance().findPages(3, 1, 2, 0, 7);
        assertTrue(pages.size() >= 2);
        // A page takes its size from its picture among the book's files, and keeps its sentences' places.
        BookPageEntity page = pages.get(0);
        assertTrue(page.width > 0 && page.height > 0);
        ResourceFileEn picture = ResourceFileDao.getInstance().findByIdAndType(page.image, 1);
        assertEquals("book_3_1_2_0_7", picture.group_name);
        List<BookPageDataEntity> sentences = BookPageDataDao.getInstance().findDataByPage(page.id);
        assertFalse(sentences.isEmpty());
        assertTrue(sentences.get(0).right > sentences.get(0).left);
        assertEquals(pages.size(), ContentDao.getInstance().findContent(3, 1, 2, 0, 7).size());
        assertEquals(0, BookDownloadInfoDao.getInstance().findDownloadInfo(3, 1, 2, 0, 7).if_update);

        // The same version again: up to date, the stored book stays.
        events.clear();
        BookDownloader.getInstance(3, 1, 2, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.SUCCESS, awaitEnd().result);
        assertEquals(version, BookVersionDao.getInstance().findVersion(3, 1, 2, 0, 7).publish_version);
        assertEquals(pages.size(), BookPageDao.getInstance().findPages(3, 1, 2, 0, 7).size());
    }

    @Test
    public void anotherBookOfTheSameTermKeepsTheFirst() throws Exception {
        // The English book, then the Chinese book (type 3) of the same grade and volume.
        BookDownloader.getInstance(3, 1, 2, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.SUCCESS, awaitEnd().result);
        // The English book of another exercise type: a downloader of its own, and not yet kept.
        assertNotSame(BookDownloader.getInstance(3, 1, 2, 0, 0, 0), BookDownloader.getInstance(3, 1, 2, 1, 0, 0));
        assertFalse(BookDownloader.isCached(3, 1, 2, 1, 0, 0));
        events.clear();
        BookDownloader.getInstance(3, 1, 3, 0, 0, 0).load();
        assertEquals(ResultEvent.ResultCode.SUCCESS, awaitEnd().result);
        assertNotNull(BookVersionDao.getInstance().findVersion(3, 1, 3, 0, 7));
        assertNotNull("the English book's version", BookVersionDao.getInstance().findVersion(3, 1, 2, 0, 7));
    }

    @Test
    public void aRetryWithNoDownloadBeforeItDownloadsTheBookWhole() throws Exception {
        // The reader's retry after a request of its own failed, with no download of this book started.
        BookDownloader.getInstance(3, 1, 2, 0, 0, 0).retry();
        assertEquals(ResultEvent.ResultCode.SUCCESS, awaitEnd().result);
        assertTrue(BookDownloader.isCached(3, 1, 2, 0, 0, 0));
        assertEquals(0, BookDownloadInfoDao.getInstance().findDownloadInfo(3, 1, 2, 0, 7).if_update);
    }

    /** Runs the main thread until the download reports an end, and returns that report. */
    private ResultEvent awaitEnd() throws InterruptedException {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.isEmpty() && events.get(events.size() - 1).result != ResultEvent.ResultCode.LOADING) {
                return events.get(events.size() - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the download did not end: " + events.size() + " reports");
    }
}
